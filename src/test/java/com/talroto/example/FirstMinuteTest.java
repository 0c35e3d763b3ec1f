package com.talroto.example;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.talroto.sdk.msdk.module.easypermissions.PermissionsManager;
import com.talroto.sdk.msdk.module.views.SDKSplashDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The README's example: a new player's first minute, from a fresh install to a new account. */
public class FirstMinuteTest extends SdkTestBase {
    @Test
    public void newPlayerAgreesGrantsAndRegisters() throws Exception {
        server.settings.put("isShowPureUI", "0");
        int activations = server.activations.size();
        startGame(true);
        click(awaitDialog("sim_agree_btn"), "sim_agree_btn");
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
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
        assertTrue(game.results.isEmpty());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        awaitResult("init success");
        assertFalse(splash.isShowing());
        assertFalse(game.sdk.getOaid(game).isEmpty());
        awaitSize(server.activations, activations + 1);

        register("newplayer", true);
        String login = awaitResult("login success");
        assertTrue(login, login.matches("login success uid=\\d+ token=\\w+|login success token=\\w+ uid=\\d+"));
    }
}
