package com.evvenix.module.user;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.common.AppServices;
import com.evvenix.corelib.Steps;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.user.account.GetVertifyCodeActivity;
import com.evvenix.module.user.account.LoginActivity;
import com.evvenix.module.user.account.RegisterActivity;
import com.evvenix.module.user.ui.activity.FreeCoinsActivity;
import com.evvenix.module.user.ui.activity.GameBindActivity;
import com.evvenix.module.user.ui.activity.UserInfoActivity;
import com.evvenix.module.user.ui.activity.UserTaskActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import appserver.AppServer;

/**
 * Accounts and the user tab against the app's server replacement: register with the texted code,
 * log in, edit the profile, take free coins (named as the server names coin b), bind the game.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Steps.server();
    }

    @Test
    public void registerWithTheTextedCodeThenLogInAndAWrongPasswordIsRefused() {
        String phone = register("pw123456");
        assertEquals(phone, AppServices.getInstance().getUserManager().getUser().getPhone());

        assertFalse(Steps.login(phone, "pw1234567").isFinishing());
        assertTrue(Steps.login(phone, "pw123456").isFinishing());
        assertEquals("nick" + phone, AppServices.getInstance().getUserManager().getUser().getNickname());
    }

    @Test
    public void onlyTheTextedCodeResetsAForgottenPassword() {
        String phone = register("old-password");
        GetVertifyCodeActivity reset = Robolectric.buildActivity(GetVertifyCodeActivity.class).setup().get();
        String code = requestCode(reset, phone);
        submit(reset, code.equals("000000") ? "111111" : "000000", "new-password", null);
        assertFalse(reset.isFinishing());
        assertEquals(reset.getString(R.string.verify_failed), ShadowToast.getTextOfLatestToast());

        submit(reset, code, "new-password", null);
        Steps.waitFor("the reset", reset::isFinishing);
        assertFalse(Steps.login(phone, "old-password").isFinishing());
        assertTrue(Steps.login(phone, "new-password").isFinishing());
    }

    @Test
    public void anEditedProfileIsShownOnTheUserTabAfterReload() {
        String phone = register("pw");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        String nickname = "改名" + System.nanoTime() % 100000;
        ((EditText) info.findViewById(R.id.user_info_nickname)).setText("玩家一");
        shadowOf(info).clickMenuItem(R.id.user_info_save);
        Steps.waitFor("a taken name refused", () -> info.getString(R.string.save_failed)
                .equals(ShadowToast.getTextOfLatestToast()));

        int toasts = ShadowToast.shownToastCount();
        ((EditText) info.findViewById(R.id.user_info_nickname)).setText(nickname);
        ((EditText) info.findViewById(R.id.user_info_signature)).setText("只玩辅助");
        shadowOf(info).clickMenuItem(R.id.user_info_save);
        Steps.waitFor("both saved", () -> ShadowToast.shownToastCount() > toasts && "只玩辅助".equals(
                AppServices.getInstance().getUserManager().getUser().getSignature())
                && nickname.equals(AppServices.getInstance().getUserManager().getUser().getNickname()));
        assertEquals(info.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Steps.tap(main.findViewById(Steps.id(main, "select4")));
        TextView balance = (TextView) main.findViewById(R.id.score_content);
        Steps.waitFor("the user tab to show " + nickname + " and the balance", () -> Steps.texts(main.getWindow().getDecorView()).toString().contains(nickname)
                && balance.length() > 0 && Steps.texts(main.getWindow().getDecorView()).contains(balance.getText().toString()));
        assertTrue("its rows' labels", Steps.texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("任务中心", "我的竞猜", "我的评论", "我的收藏")));
        assertTrue(Steps.login(phone, "pw").isFinishing());
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("只玩辅助", ((EditText) again.findViewById(R.id.user_info_signature)).getText().toString());
    }

    @Test
    public void freeCoinsAreTakenOnceAndTheTaskCentreShowsTheNewBalanceUnderTheCoinsName() {
        register("pw");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Steps.tap(main.findViewById(Steps.id(main, "select4")));
        TextView coinName = (TextView) main.findViewById(R.id.score_title);
        Steps.waitFor("the coin's name", () -> coinName.getText().toString().contains("银币"));
        Steps.tap(main.findViewById(R.id.user_task_layout));
        Intent task = shadowOf(main).getNextStartedActivity();
        assertEquals(UserTaskActivity.class.getName(), task.getComponent().getClassName());
        UserTaskActivity tasks = Robolectric.buildActivity(UserTaskActivity.class, task).setup().get();
        TextView coins = (TextView) tasks.findViewById(R.id.task_coin_text);
        Steps.waitFor("the balance", () -> coins.getText().toString().equals("我的银币: 100"));
        assertEquals("领取银币", ((TextView) tasks.findViewById(R.id.task_free_coin)).getText().toString());
        Steps.waitFor("the tasks", () -> Steps.texts(tasks.getWindow().getDecorView()).containsAll(Arrays.asList("领取一次免费银币", "奖励 +10")));

        Steps.tap(tasks.findViewById(R.id.task_free_coin));
        Intent opened = shadowOf(tasks).getNextStartedActivity();
        assertEquals(FreeCoinsActivity.class.getName(), opened.getComponent().getClassName());
        FreeCoinsActivity free = Robolectric.buildActivity(FreeCoinsActivity.class, opened).setup().get();
        assertEquals("领取银币", free.getSupportActionBar().getTitle().toString());
        ListView list = (ListView) free.findViewById(R.id.free_coin_list);
        Steps.waitFor("the free coins", () -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        Steps.tap(row.findViewById(R.id.free_coin_exchange));
        Steps.waitFor("the exchange", () -> ReflectionHelpers.<Boolean>getField(free, "exchanged"));
        free.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(free).getResultCode());
        shadowOf(tasks).receiveResult(opened, Activity.RESULT_OK, null);
        Steps.waitFor("the new balance", () -> coins.getText().toString().equals("我的银币: 150"));
        Steps.waitFor("the task done", () -> Steps.texts(tasks.getWindow().getDecorView()).contains("已完成 +10"));
    }

    /** The server is picked from the server list; no career is picked. */
    @Test
    public void aBoundGameRoleIsShownWhenTheBindPageOpensAgain() {
        register("pw");
        GameBindActivity bind = Robolectric.buildActivity(GameBindActivity.class).setup().get();
        ViewGroup required = (ViewGroup) bind.findViewById(R.id.gamebind_linerlayout_required);
        Steps.waitFor("the bind rows", () -> required.getChildCount() == 2);
        type(bind, required.getChildAt(0), "影魔");
        Steps.tap(required.getChildAt(1));
        Dialog servers = ShadowDialog.getLatestDialog();
        ListView zones = (ListView) servers.findViewById(R.id.stageTwo);
        Steps.waitFor("the server list", () -> zones.getAdapter().getCount() == 2);
        zones.performItemClick(zones.getAdapter().getView(0, null, zones), 0, 0);
        assertFalse(servers.isShowing());
        shadowOf(bind).clickMenuItem(R.id.menu_bind);
        Steps.waitFor("the bind", bind::isFinishing);
        assertEquals(bind.getString(R.string.game_bind_ok), ShadowToast.getTextOfLatestToast());

        GameBindActivity again = Robolectric.buildActivity(GameBindActivity.class).setup().get();
        View page = again.getWindow().getDecorView();
        Steps.waitFor("the bound role", () -> Steps.texts(page).containsAll(asList("影魔", "电信区 电信一区")));
        assertFalse(Steps.texts(page).toString(), Steps.texts(page).contains("null"));
    }

    /** The role typed in, then its row opened again and confirmed as it is: back still asks before the edit is lost. */
    @Test
    public void backAsksFirstAfterAnEditThoughItsRowWasConfirmedAgainUnchanged() {
        register("pw");
        GameBindActivity bind = Robolectric.buildActivity(GameBindActivity.class).setup().get();
        ViewGroup required = (ViewGroup) bind.findViewById(R.id.gamebind_linerlayout_required);
        Steps.waitFor("the bind rows", () -> required.getChildCount() == 2);
        type(bind, required.getChildAt(0), "影魔");
        type(bind, required.getChildAt(0), "影魔");
        bind.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse("left without asking", bind.isFinishing());
    }

    /** Registers a new phone on the register screen (from the login screen's menu) and returns it. */
    private static String register(String password) {
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(login).clickMenuItem(R.id.menu_regist);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        String code = requestCode(register, phone);
        submit(register, code, password, "nick" + phone);
        Steps.waitFor("the registration", register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        return phone;
    }

    /** Taps 获取验证码 and returns the code the replacement texted (printed on its log). */
    private static String requestCode(GetVertifyCodeActivity screen, String phone) {
        ((EditText) screen.findViewById(R.id.phone_input)).setText(phone);
        Steps.tap(screen.findViewById(R.id.get_code));
        Steps.waitFor("the texted code", () -> server.find("codes", "phone", phone) != null);
        return server.find("codes", "phone", phone).getString("code");
    }

    private static void submit(GetVertifyCodeActivity screen, String code, String password, String nickname) {
        ((EditText) screen.findViewById(R.id.code_input)).setText(code);
        ((EditText) screen.findViewById(R.id.password_input)).setText(password);
        if (nickname != null) {
            ((EditText) screen.findViewById(R.id.nickname_input)).setText(nickname);
        }
        int toasts = ShadowToast.shownToastCount();
        Steps.tap(screen.findViewById(R.id.submit));
        Steps.waitFor("the answer", () -> screen.isFinishing() || ShadowToast.shownToastCount() > toasts);
    }

    /** Taps a bind row, types into the input dialog and confirms it. */
    private static void type(FragmentActivity activity, View row, String text) {
        Steps.tap(row);
        DialogFragment dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            dialog = f instanceof DialogFragment ? (DialogFragment) f : dialog;
        }
        assertNotNull(dialog);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        Steps.find(alert.getWindow().getDecorView(), EditText.class).setText(text);
        Steps.tap(alert.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
