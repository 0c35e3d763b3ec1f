/*
 * Shared Robolectric set-up and polling helpers for the example tests. resetSdk runs before each
 * test: it starts StubServer on first use, restores the default settings and nulls the SDK's
 * static singletons, so no test inherits another's state. The await helpers poll a condition every
 * 10 ms for up to 5 seconds and idle the main looper between tries, so posted UI work and
 * callbacks can run. The view helpers find dialog widgets by resource name.
 */
package com.talroto.example;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talroto.sdk.http.api.ApiUrls;
import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server once, and the example game afresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Static, so one server serves every test in the JVM; counts of its records must therefore be
     * taken relative to a starting size.
     */
    protected static StubServer server;
    protected ExampleGameActivity game;
    protected ActivityController<ExampleGameActivity> controller;

    @Before
    public void resetSdk() throws Exception {
        if (server == null) server = StubServer.start(StubServer.DEFAULT_PORT);
        // Copies a fresh instance's defaults over the running server's settings, undoing changes
        // such as payEnabled from earlier tests; keys a test added that the defaults lack stay in
        // place.
        server.settings.putAll(new StubServer().settings);
        server.settings.put("isShowPureUI", "1");
        // Nulls each named static field by reflection; if a field is renamed, getDeclaredField
        // throws NoSuchFieldException and every test fails in set-up.
        for (String[] field : new String[][]{{"com.talroto.sdk.msdk.api.SIMGameApi", "instance"},
                {"com.talroto.sdk.msdk.api.BaseGameApi", "sdkapi"}, {"app.sdk.ui.floatwin.SdkManager", "instance"}}) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        // This field isn't covered by the loop, so it is cleared directly.
        app.sdk.config.GameConfig.phoneBound = false;
    }

    /** Starts the game; unless on a fresh install, the permission is granted and the policy agreed. */
    protected void startGame(boolean freshInstall) {
        if (!freshInstall) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            SDKDataConfig.setIsPolicy(RuntimeEnvironment.getApplication(), true);
        }
        // setup runs create, start, postCreate, resume and visible, so onCreate's initSDK call has
        // already been made when this returns.
        controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();
    }

    protected Dialog register(String account, boolean ticked) throws Exception {
        Dialog dialog = awaitDialog("sim_register_btn");
        type(dialog, "sim_account", account);
        // The password is always "pw-" plus the account name, which LoginTest relies on.
        type(dialog, "sim_password", "pw-" + account);
        ((android.widget.CheckBox) view(dialog, "sim_agree_check")).setChecked(ticked);
        click(dialog, "sim_register_btn");
        return dialog;
    }

    /** A started game, logged in with a newly registered account, with no phone binding asked. */
    protected Dialog registered(String account) throws Exception {
        server.settings.put("payEnabled", "0");
        startGame(false);
        Dialog dialog = register(account, true);
        awaitResult("login success");
        return dialog;
    }

    protected String awaitResult(final String start) throws Exception {
        final String[] found = new String[1];
        await(start, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Keeps the last line with the prefix, so earlier matching lines must be cleared
                // before a repeat result is awaited.
                for (String line : game.results) if (line.startsWith(start)) found[0] = line;
                return found[0] != null;
            }
        });
        return found[0];
    }

    protected Dialog awaitDialog(final String id) throws Exception {
        await(id, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The latest dialog must be showing and must contain the id, so an older or closed
                // dialog isn't accepted.
                return dialog != null && dialog.isShowing() && view(dialog, id) != null;
            }
        });
        // Reads the latest dialog again; if another dialog were shown between the check and this
        // line, that one would be returned.
        return ShadowDialog.getLatestDialog();
    }

    protected void awaitToast(final String text) throws Exception {
        await(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared, so a toast that a newer one replaces between
                // polls is missed.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Clicks with the server down: the failed request must be told to the player. */
    protected void clickOffline(Dialog dialog, String id) throws Exception {
        String url = ApiUrls.BASE_URL;
        // Nothing normally listens on port 1 of the loopback address, so requests to it fail to
        // connect.
        ApiUrls.BASE_URL = "http://127.0.0.1:1";
        click(dialog, id);
        awaitToast("网络异常，请稍后重试");
        ApiUrls.BASE_URL = url;
    }

    protected static void later() throws InterruptedException {
        // A fixed 600 ms real-time pause, used before repeating an SDK call and before the
        // negative checks.
        Thread.sleep(600);
    }

    protected void awaitSize(final java.util.List<?> list, final int size) throws Exception {
        await("size " + size, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.size() == size;
            }
        });
    }

    protected void await(String what, Callable<Boolean> condition) throws Exception {
        // The 5 s deadline is checked after each failed try; for example, a condition still false
        // after 5000 ms fails with "timed out waiting for" plus the label.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
            // Each round idles the main looper, so work posted there from other threads runs;
            // without this, main-thread callbacks would stay queued.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static <T extends View> T view(Dialog dialog, String id) {
        // An unknown name gives id 0, which matches no view, so the result is null.
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName()));
    }

    protected static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    protected static void type(Dialog dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    protected static void click(Dialog dialog, String id) {
        view(dialog, id).performClick();
    }
}
