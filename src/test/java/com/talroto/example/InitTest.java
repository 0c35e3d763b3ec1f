/*
 * Robolectric tests of SDK start-up: the policy dialog, the phone-state permission, the splash,
 * emulator blocking and activation reports to StubServer. startGame(true) leaves policy and
 * permission unset so the first-run dialogs appear, while startGame(false) grants and agrees
 * beforehand. The server outlives each test, so counts of its records are taken before each start.
 */
package com.talroto.example;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.module.easypermissions.PermissionsManager;
import com.talroto.sdk.msdk.module.views.SDKSplashDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InitTest extends SdkTestBase {
    /** The README's example: a new player's first minute, from a fresh install to a new account. */
    @Test
    public void newPlayerAgreesGrantsAndRegisters() throws Exception {
        // Only this test sets isShowPureUI to 0, overriding the 1 that resetSdk puts in, and it is
        // the test that expects the splash dialog.
        server.settings.put("isShowPureUI", "0");
        int activations = server.activations.size();
        startGame(true);
        click(awaitDialog("sim_agree_btn"), "sim_agree_btn");
        // Agreeing to the policy must lead straight to a request for READ_PHONE_STATE.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric doesn't answer permission requests by itself, so the grant is made on the
        // shadow application and the result is passed to the activity by hand with the SDK's
        // request code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        game.onRequestPermissionsResult(PermissionsManager.REQUEST_CODE, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        await("splash", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof SDKSplashDialog;
            }
        });
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // No result yet: init success must wait until the splash is done.
        assertTrue(game.results.isEmpty());
        // Moves the main looper clock forward by two seconds so the splash's delayed work runs;
        // after that the splash must be closed and init reported.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        awaitResult("init success");
        assertFalse(splash.isShowing());
        assertFalse(game.sdk.getOaid(game).isEmpty());
        // One new activation record is expected on StubServer for this start.
        awaitSize(server.activations, activations + 1);

        register("newplayer", true);
        String login = awaitResult("login success");
        assertTrue(login.contains("uid=") && login.contains("token="));
    }

    @Test
    public void refusedPolicyFailsInitAndShowPolicyViewAsksOnlyUntilAgreed() throws Exception {
        startGame(true);
        // Refusing the policy fails init with code 209; showPolicyView then asks again, and a
        // second refusal fails with 212.
        click(awaitDialog("sim_refuse_btn"), "sim_refuse_btn");
        assertEquals("init fail 209 初始化失败！！", awaitResult("init"));
        game.sdk.showPolicyView(game, "example-app-key", game.report("policy"));
        click(awaitDialog("sim_refuse_btn"), "sim_refuse_btn");
        assertEquals("policy fail 212 拒绝接收隐私协议", awaitResult("policy"));
        // Once the policy is stored as agreed, showPolicyView must report success without a
        // dialog, which the unchanged count of shown dialogs checks.
        SDKDataConfig.setIsPolicy(game, true);
        int dialogs = ShadowDialog.getShownDialogs().size();
        game.sdk.showPolicyView(game, "example-app-key", game.report("agreed"));
        assertEquals("agreed success", awaitResult("agreed"));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void emulatorGetsOnlyTheBlockingTips() throws Exception {
        // A fingerprint that starts with "generic" is one that EmulatorDetectUtil reports as an
        // emulator.
        ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64xa:15/AE3A/1:userdebug/dev-keys");
        int requests = server.activations.size();
        startGame(false);
        Dialog tips = awaitDialog("sim_tips_confirm");
        assertTrue(text(tips, "sim_tips_text").startsWith("本游戏禁止模拟器运行"));
        // The tips can't be cancelled, and after the wait there must be no init result and no new
        // activation.
        assertFalse(shadowOf(tips).isCancelable());
        // The sleep plus later gives about 900 ms (300 + 600) for any stray result or activation
        // to arrive before the negative checks.
        Thread.sleep(300);
        later();
        assertTrue(game.results.isEmpty());
        assertEquals(requests, server.activations.size());
    }

    @Test
    public void failedActivationIsRetriedThreeTimes() throws Exception {
        // StubServer answers activation with code 500, yet init must still succeed; four
        // activations are expected, the first try plus three retries.
        server.settings.put("activateCode", "500");
        int requests = server.activations.size();
        startGame(false);
        awaitResult("init success");
        awaitSize(server.activations, requests + 4);
        // Another 900 ms or so confirms that no fifth attempt follows.
        Thread.sleep(300);
        later();
        assertEquals(requests + 4, server.activations.size());
    }
}
