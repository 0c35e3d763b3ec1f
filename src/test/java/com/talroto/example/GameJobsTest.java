/*
 * Robolectric tests of in-game jobs after login: paying, the exit dialog, role reports, real-name
 * verification, the floating button and the main-thread executor. Most tests begin with
 * registered(), which leaves a logged-in game with phone binding off. They then read outcomes from
 * the game's result lines, StubServer's records, dialogs found by view id and the latest toast.
 * Reflection reaches into SdkManager for the floating button, and shadowIdle runs queued
 * main-looper work so that UI changes take effect before the asserts.
 */
package com.talroto.example;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import app.executor.main.MainThreadExecutor;
import app.sdk.facade.SdkFacade;
import app.sdk.ui.floatwin.SdkManager;

import com.talroto.sdk.msdk.api.BaseGameApi;
import com.talroto.sdk.msdk.model.init.InitParams;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.model.pay.MPayInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GameJobsTest extends SdkTestBase {
    @Test
    public void orderIsRefusedUntilTheBillingStandInMarksItPaid() throws Exception {
        registered("payer");
        MPayInfo order = new MPayInfo();
        order.orderId = "order-1";
        order.amount = "600";
        later();
        // The same order is paid twice; the first attempt must fail with 402 while StubServer has
        // not yet marked order-1 as paid.
        game.sdk.pay(game, order, game.report("pay"));
        assertEquals("pay fail 402 订单未支付", awaitResult("pay"));
        // The server-side mark is the only change between the two calls, so the second outcome
        // depends only on server state.
        server.markPaid("order-1");
        // Without this clear, awaitResult("pay") would at once match the earlier "pay fail" line
        // and return before the second result arrives.
        game.results.clear();
        later();
        game.sdk.pay(game, order, game.report("pay"));
        assertEquals("pay success orderId=order-1", awaitResult("pay"));
    }

    @Test
    public void exitDialogContinuesOrExitsAndClearsTheToken() throws Exception {
        registered("quitter");
        game.sdk.exit(game, game.report("exit"));
        // The exit dialog is recognised by its exit button; pressing continue must close it
        // without recording any result line.
        Dialog dialog = awaitDialog("sim_exit_btn");
        click(dialog, "sim_continue_btn");
        assertFalse(dialog.isShowing());
        BaseGameApi.initParams = new InitParams(0, 1);
        game.sdk.exit(game, game.report("exit"));
        click(awaitDialog("sim_exit_btn"), "sim_exit_btn");
        assertEquals("exit success", awaitResult("exit"));
        // The three lines are init success, login success and exit success, which shows that
        // continuing added no line of its own.
        assertEquals(3, game.results.size());
        // Exit is expected to clear the stored token, so a later pay fails with 401, as it would
        // for a player who never logged in.
        assertEquals("", LoginDataConfig.getLoginToken(game));
        later();
        game.sdk.pay(game, new MPayInfo(), game.report("pay"));
        assertEquals("pay fail 401 请先登录", awaitResult("pay"));
    }

    @Test
    public void roleReportsReachTheServerAndABadActionIsToasted() throws Exception {
        registered("roleplayer");
        // StubServer is shared by every test, so the count already present is taken first and only
        // this test's new reports are checked.
        int reports = server.roleReports.size();
        HashMap<String, String> role = new HashMap<>();
        role.put("roleId", "r1");
        // Enter, create and upgrade each send one report, and subMitRoleInfo with action enter
        // sends a fourth; the unknown action dance is expected to give a toast instead of a
        // report.
        game.sdk.enterGameInfo(game, role);
        game.sdk.createRoleInfo(game, role);
        game.sdk.upgradeRoleInfo(game, role);
        role.put("action", "enter");
        game.sdk.subMitRoleInfo(game, role);
        role.put("action", "dance");
        game.sdk.subMitRoleInfo(game, role);
        assertEquals("角色上报类型不正确，请联系CP检查！！", ShadowToast.getTextOfLatestToast());
        // The reports may arrive after these calls return, so the count is polled until exactly
        // four new ones are there.
        awaitSize(server.roleReports, reports + 4);
        List<String> actions = new ArrayList<>();
        for (java.util.Map<String, String> report : server.roleReports.subList(reports, reports + 4)) actions.add(report.get("action"));
        // Sorted because arrival order isn't fixed; enter appears twice, once from enterGameInfo
        // and once from the explicit enter action, and upgradeRoleInfo shows up as up_level.
        actions.sort(null);
        assertEquals(Arrays.asList("create", "enter", "enter", "up_level"), actions);
    }

    @Test
    public void realNameFormChecksTheIdNumberAndCannotBeDismissed() throws Exception {
        registered("zhang");
        // Called on SdkFacade directly rather than through game.sdk; the outcome still arrives on
        // the game's listener as a "realName" line.
        SdkFacade.getInstance().realNameAuth(game, game.report("realName"));
        Dialog dialog = awaitDialog("sim_submit_btn");
        // Back must not close the form; isShowing is asserted true after the bad id number below.
        dialog.onBackPressed();
        click(dialog, "sim_submit_btn");
        awaitToast("请输入真实姓名和身份证号");
        type(dialog, "sim_real_name", "张三");
        // The 10-character id is refused with the format toast, while the 18-character one ending
        // in X is accepted and closes the form.
        type(dialog, "sim_id_number", "1101051949");
        click(dialog, "sim_submit_btn");
        awaitToast("身份证号格式不正确");
        assertTrue(dialog.isShowing());
        type(dialog, "sim_id_number", "11010519491231002X");
        click(dialog, "sim_submit_btn");
        awaitResult("realName success");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void floatWindowIsDraggedRememberedAndSwitchesAccount() throws Exception {
        registered("floater");
        game.sdk.setBackToLoginListener(game.report("back to login"));
        // Runs the queued main-looper work so the floating button, which is expected to appear
        // after login, is attached before it is looked up.
        shadowIdle();
        View button = floatButton();
        assertTrue(button.isAttachedToWindow());
        // A drag from x=10 to x=300 with y fixed at 200 must move the button and store x=300 in
        // the activity's preferences, not count as a click.
        touch(button, MotionEvent.ACTION_DOWN, 10);
        touch(button, MotionEvent.ACTION_MOVE, 300);
        touch(button, MotionEvent.ACTION_UP, 300);
        // The -1 default would show that the key was never written.
        assertEquals(300f, game.getPreferences(0).getFloat("x", -1), 0);
        // Pausing must detach the button, and resuming must add it back at the remembered x of
        // 300.
        controller.pause();
        shadowIdle();
        assertFalse(floatButton().isAttachedToWindow());
        controller.resume();
        shadowIdle();
        assertEquals(300, ((android.view.WindowManager.LayoutParams) floatButton().getLayoutParams()).x);
        // A tap, down and up at the same x, is expected to open the switch-account tips;
        // confirming them reports back-to-login and logs the player out.
        touch(floatButton(), MotionEvent.ACTION_DOWN, 100);
        touch(floatButton(), MotionEvent.ACTION_UP, 100);
        click(awaitDialog("sim_tips_confirm"), "sim_tips_confirm");
        awaitResult("back to login success");
        assertFalse(LoginDataConfig.getIsLogin(game));
        shadowIdle();
        assertFalse(floatButton().isAttachedToWindow());
    }

    @Test
    public void executorCallbacksRunOnTheMainThread() throws Exception {
        // The task is empty because the test only checks where, and in what order, the two
        // callbacks run.
        MainThreadExecutor executor = new MainThreadExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
        final List<String> calls = new CopyOnWriteArrayList<>();
        executor.addTaskCallback(new MainThreadExecutor.TaskCallback() {
            @Override
            public void onTaskFinished(Runnable task) {
                // Records whether the callback ran on the main looper's thread; running on a pool
                // thread would give "task false".
                calls.add("task " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        executor.addIdleCallback(new MainThreadExecutor.IdleCallback() {
            @Override
            public void onIdle() {
                calls.add("idle " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
            }
        });
        // awaitSize idles the main looper while it polls, which lets callbacks posted there run.
        awaitSize(calls, 2);
        assertEquals(Arrays.asList("task true", "idle true"), calls);
    }

    /**
     * getDeclaredField only sees fields declared on the named class, so the SdkManager singleton's
     * floatWindow is read first, and then the floatButton field declared on FloatWindowBase.
     */
    private static View floatButton() throws Exception {
        Field window = SdkManager.class.getDeclaredField("floatWindow");
        window.setAccessible(true);
        Field button = app.sdk.ui.floatwin.FloatWindowBase.class.getDeclaredField("floatButton");
        button.setAccessible(true);
        return (View) button.get(window.get(SdkManager.getInstance()));
    }

    private static void touch(View view, int action, float x) {
        // The event has downTime and eventTime 0, the given x and y=200; idling afterwards runs
        // any work the touch posted before the next step.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 200, 0));
        shadowIdle();
    }

    private static void shadowIdle() {
        // Runs everything that is due on the main looper now, without moving its clock forward as
        // idleFor does.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
