/*
 * Hosts the SDK in a bare activity whose only view is a TextView log; the tests drive it through
 * Robolectric and read its results list. Init starts in onCreate, and login is chained inside the
 * init success callback, so login never begins before init has reported success. Each Activity
 * lifecycle, result and permission callback is passed on to the SDK after the matching super call.
 */
package com.talroto.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.talroto.sdk.msdk.api.BaseGameApi;
import com.talroto.sdk.msdk.api.SIMGameApi;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: inits the SDK, logs in once init succeeds, forwards its lifecycle, and shows
 * each result that the SDK hands it.
 */
public class ExampleGameActivity extends Activity {
    /**
     * This is read once, when the activity is constructed; SdkTestBase nulls SIMGameApi's static
     * instance field before each test and then builds a new activity.
     */
    public final BaseGameApi sdk = SIMGameApi.getInstance();
    /**
     * Public so the tests can poll it; lines are appended in arrival order and removed only when a
     * test clears the list.
     */
    public final List<String> results = new ArrayList<>();
    private TextView output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        output = new TextView(this);
        setContentView(output);
        // If init fails, no login is attempted and only the fail line is recorded.
        sdk.initSDK(this, "example-app-key", new SDKResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                show("init success");
                // The activity is passed as the context, not the anonymous listener; report labels
                // the outcome lines with "login".
                sdk.login(ExampleGameActivity.this, report("login"));
            }

            @Override
            public void onFail(int code, String msg) {
                show("init fail " + code + " " + msg);
            }
        });
    }

    /**
     * Builds a listener whose lines begin with job, which is what SdkTestBase.awaitResult matches
     * by prefix; for example, job "pay" with a bundle holding orderId=order-1 yields "pay success
     * orderId=order-1".
     */
    public SDKResultListener report(final String job) {
        return new SDKResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                StringBuilder line = new StringBuilder(job + " success");
                // Bundle key order isn't fixed, so where several keys appear the tests check the
                // line with contains rather than comparing all of it.
                for (String key : bundle.keySet()) {
                    line.append(' ').append(key).append('=').append(bundle.get(key));
                }
                show(line.toString());
            }

            @Override
            public void onFail(int code, String msg) {
                show(job + " fail " + code + " " + msg);
            }
        };
    }

    private void show(String line) {
        // The tests read the results list; the TextView and the standard-output copies only make a
        // run visible.
        results.add(line);
        output.append(line + "\n");
        System.out.println("[game] " + line);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each forwarder calls super first and then the SDK with the same activity, so the SDK
        // sees each event after the framework has handled it.
        sdk.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes and results pass on unchanged so the SDK can match its own requests, such
        // as the PermissionsManager.REQUEST_CODE that InitTest replays.
        sdk.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
