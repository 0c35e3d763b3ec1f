/*
 * Sends form-encoded POSTs to the SDK server on a two-thread pool and hands each result back
 * through OpenCallBack. post appends appId and queues a Request. Request.run does the network work
 * and records either a parsed ApiResponse or a failure code. The executor's task callback then
 * calls deliver, which picks onSuccess or onFail. Only getInstance creates the client, so every
 * caller shares one pool and one callback hookup.
 */
package com.talroto.sdk.http.api.client;

import app.executor.main.MainThreadExecutor;
import app.sdk.config.GameConfig;

import com.talroto.sdk.http.api.ApiResponse;
import com.talroto.sdk.http.api.ApiUrls;
import com.talroto.sdk.msdk.utils.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 表单 POST 到 SDK 后台; 请求在 MainThreadExecutor 上执行, 应答由任务回调在主线程交付
 */
public class FTHttpClient {
    private static FTHttpClient instance;
    private final MainThreadExecutor executor;

    public interface OpenCallBack {
        void onFail(int code, String msg);

        void onSuccess(ApiResponse response);
    }

    public static synchronized FTHttpClient getInstance() {
        if (instance == null) {
            instance = new FTHttpClient();
        }
        return instance;
    }

    private FTHttpClient() {
        // The arguments ask for two threads, a 30-second keep-alive and an unbounded
        // LinkedBlockingQueue.
        executor = new MainThreadExecutor(2, 2, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
        executor.addTaskCallback(new MainThreadExecutor.TaskCallback() {
            @Override
            public void onTaskFinished(Runnable task) {
                ((Request) task).deliver();
            }
        });
    }

    /**
     * Pairs the arguments as key, value; a trailing odd key is dropped, so params("a","1","b")
     * gives {a=1}.
     */
    public static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public void post(String path, Map<String, String> params, OpenCallBack callBack) {
        // Writes appId into the caller's map, so callers must pass a map they own; params and the
        // HttpManager methods always hand over a fresh one.
        params.put("appId", GameConfig.appId);
        executor.execute(new Request(ApiUrls.BASE_URL + path, params, callBack));
    }

    private static class Request implements Runnable {
        private final String url;
        private final Map<String, String> params;
        private final OpenCallBack callBack;
        private ApiResponse response;
        /**
         * Stays -1 unless the server answers with a non-200 status, so exceptions and malformed
         * JSON reach onFail as -1.
         */
        private int failCode = -1;

        Request(String url, Map<String, String> params, OpenCallBack callBack) {
            this.url = url;
            this.params = params;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            try {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Null values are sent as empty strings, because URLEncoder.encode throws on
                    // null.
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(value, "UTF-8"));
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
                // Any HTTP status other than 200 is recorded and the body is skipped; response
                // stays null, so deliver reports a failure.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    failCode = conn.getResponseCode();
                    return;
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                // Reads until read returns -1. The whole body is buffered first and then decoded
                // as UTF-8 in one piece, so multibyte characters split across reads stay intact.
                for (int n; (n = in.read(buf)) > 0; ) text.write(buf, 0, n);
                in.close();
                response = new ApiResponse(new JSONObject(text.toString("UTF-8")));
            } catch (Exception e) {
                // Exceptions are only logged here; deliver turns the missing response into onFail
                // with failCode as it stands.
                LogUtil.e("request " + url + " failed: " + e);
            }
        }

        /**
         * Runs after run has finished and gives exactly one of onSuccess or onFail per request.
         * onSuccess is used even when the server's own code reports an error, so callers must
         * check getCode.
         */
        void deliver() {
            if (response != null) {
                callBack.onSuccess(response);
            } else {
                callBack.onFail(failCode, "网络异常，请稍后重试");
            }
        }
    }
}
