/*
 * Robolectric tests of the login dialog flows: saved-account login, registration checks, phone
 * registration with SMS codes, password reset, forced phone binding and automatic login with a
 * remembered account. The helpers logout, loginAgain and sendCode chain SDK calls and wait on
 * result lines, dialogs and toasts. Codes come from StubServer.lastCode, keyed by phone and a type
 * string; the tests use "1" for registration, "2" for binding and "3" for reset.
 */
package com.talroto.example;

import android.app.Dialog;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;

import app.sdk.config.GameConfig;

import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.utils.ZipString;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends SdkTestBase {
    private Dialog loginAgain() throws Exception {
        // Clears the old lines so the "login" prefix can only match this attempt, and pauses
        // before logging in again.
        game.results.clear();
        later();
        game.sdk.login(game, game.report("login"));
        return awaitDialog("sim_login_btn");
    }

    private void logout() throws Exception {
        game.sdk.logout(game, game.report("logout"));
        awaitResult("logout success");
        // Checks that the stored login flag is cleared, not just that success was reported.
        assertFalse(LoginDataConfig.getIsLogin(game));
    }

    private void sendCode(Dialog dialog, String phone) throws Exception {
        type(dialog, "sim_phone", phone);
        click(dialog, "sim_send_code");
        // Waiting for this toast means the code exists on StubServer before lastCode reads it.
        awaitToast("验证码已发送，请耐心等待！");
    }

    @Test
    public void logoutThenLoginOffersTheSavedAccountAndChecksThePassword() throws Exception {
        registered("alice");
        logout();
        Dialog dialog = loginAgain();
        assertEquals("alice", text(dialog, "sim_account"));
        // The remembered name is filled in; emptying the password first triggers the missing-input
        // toast, then a wrong password and finally the right one are tried.
        type(dialog, "sim_password", "");
        click(dialog, "sim_login_btn");
        awaitToast("请输入账号和密码");
        type(dialog, "sim_password", "wrong");
        click(dialog, "sim_login_btn");
        awaitToast("账号或密码错误");
        // register sets the password to "pw-" plus the name, so alice's password is pw-alice.
        type(dialog, "sim_password", "pw-alice");
        click(dialog, "sim_login_btn");
        assertTrue(awaitResult("login success").contains("uid="));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void registrationNeedsTheAgreementAndAFreeNameAndBackCancels() throws Exception {
        registered("bob");
        logout();
        Dialog dialog = loginAgain();
        click(dialog, "sim_to_register");
        // With the agreement unticked, registration is refused first; once ticked, bob is refused
        // as already taken, because registered() created that account.
        register("bob", false);
        awaitToast("请先阅读并同意用户协议");
        register("bob", true);
        awaitToast("该账号已被注册");
        // Back on this dialog must cancel login with code 205 rather than close it without a
        // result.
        dialog.onBackPressed();
        assertEquals("login fail 205 取消登陆", awaitResult("login"));
    }

    @Test
    public void phoneRegistrationThenPasswordReset() throws Exception {
        // With payEnabled 0, no phone binding follows registration, as in registered().
        server.settings.put("payEnabled", "0");
        startGame(false);
        // A first start opens on registration; the two links lead to account login and then to
        // phone registration.
        Dialog dialog = awaitDialog("sim_register_btn");
        click(dialog, "sim_to_login");
        click(dialog, "sim_to_phone_register");
        sendCode(dialog, "13800000001");
        // Appending 9 makes the code wrong, so the error toast is expected before the real code is
        // typed.
        type(dialog, "sim_code", server.lastCode("13800000001", "1") + "9");
        type(dialog, "sim_password", "first");
        click(dialog, "sim_agree_check");
        click(dialog, "sim_register_btn");
        awaitToast("验证码错误");
        type(dialog, "sim_code", server.lastCode("13800000001", "1"));
        click(dialog, "sim_register_btn");
        awaitResult("login success");

        logout();
        dialog = loginAgain();
        click(dialog, "sim_to_forgot");
        click(dialog, "sim_eye");
        // The eye toggle must show the password as plain text, which
        // HideReturnsTransformationMethod indicates.
        assertTrue(((EditText) view(dialog, "sim_password")).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        sendCode(dialog, "13800000001");
        type(dialog, "sim_code", server.lastCode("13800000001", "3"));
        type(dialog, "sim_password", "second");
        // The first attempt, with the server unreachable, must give the network-error toast and
        // leave the form open for a real retry.
        clickOffline(dialog, "sim_reset_btn");
        click(dialog, "sim_reset_btn");
        awaitResult("login success");
        // The saved password is kept in ZipString form, so it is unpacked before the compare; the
        // saved account name is the phone number.
        assertEquals("second", ZipString.zipString2Json(LoginDataConfig.getAccountPwd(game)));
        assertEquals("13800000001", LoginDataConfig.getAccountUname(game));
    }

    @Test
    public void payEnabledTwoForcesThePhoneBinding() throws Exception {
        // payEnabled 2 makes binding compulsory: there is no skip button, back doesn't close the
        // dialog, and only a bind finishes it.
        server.settings.put("payEnabled", "2");
        startGame(false);
        Dialog dialog = register("carol", true);
        // Login success is expected before the binding is done.
        awaitResult("login success");
        assertFalse(view(dialog, "sim_skip_btn").isShown());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        sendCode(dialog, "13800000002");
        type(dialog, "sim_code", server.lastCode("13800000002", "2"));
        // An offline bind must first fail with the network toast.
        clickOffline(dialog, "sim_bind_btn");
        click(dialog, "sim_bind_btn");
        awaitToast("成功");
        assertFalse(dialog.isShowing());
        // A successful bind closes the dialog and sets the static GameConfig.phoneBound, which
        // resetSdk clears for the next test.
        assertTrue(GameConfig.phoneBound);
    }

    @Test
    public void rememberedAccountLogsInAutomaticallyOrChangesAccount() throws Exception {
        registered("dave");
        // resetSdk drops the SDK singletons but leaves preferences alone, so the new start finds
        // dave remembered.
        resetSdk();
        startGame(false);
        Dialog auto = awaitDialog("btn_changeAccount");
        assertEquals("dave", text(auto, "text_account"));
        // Three seconds on the looper clock let the automatic login finish without anyone pressing
        // change account.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(awaitResult("login success").contains("token="));
        game.results.clear();
        later();
        game.sdk.login(game, game.report("login"));
        // Logging in again brings back the same auto-login dialog; change account must lead to the
        // account form with the name filled in.
        click(awaitDialog("btn_changeAccount"), "btn_changeAccount");
        assertEquals("dave", text(awaitDialog("sim_login_btn"), "sim_account"));
    }
}
