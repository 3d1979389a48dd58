package com.evvenix.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.evvenix.AppConstants;
import com.evvenix.common.AppServices;
import com.evvenix.corelib.Steps;
import com.evvenix.corelib.ui.ChangeEnvironmentActivity;
import com.evvenix.corelib.ui.UserInviteActivity;
import com.evvenix.dota2.ui.HeroListActivity;
import com.evvenix.module.user.ui.activity.SettingActivity;
import com.evvenix.module.user.ui.activity.UserAccountActivity;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.ucm.UcmManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import appserver.AppServer;
import cn.sharesdk.framework.ShareSDK;

/**
 * The settings screen's own jobs: clearing the caches after a confirmation, logging out, the data update, the
 * developer rows of a privileged user, and the screens it opens against the server replacement: invite, account
 * binding, the upgrade check.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Steps.server();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Logs in as player1, taps the settings row and opens the screen it starts, with its intent. */
    private <T extends Activity> T fromSettings(int row, Class<T> type) {
        assertTrue(Steps.login("player1", "secret").isFinishing());
        SettingActivity settings = open();
        Steps.tap(settings.findViewById(row));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private SimpleDialogFragment shownDialog(SettingActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SimpleDialogFragment) {
                return (SimpleDialogFragment) f;
            }
        }
        return null;
    }

    private static void tapPositive(SimpleDialogFragment dialog) {
        assertNotNull(dialog);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    @Test
    public void clearingTheCacheAsksThenEmptiesTheCacheFolders() throws Exception {
        delete(new File(AppConstants.ROOT_PATH));
        open().findViewById(R.id.clear_cache).performClick();
        assertEquals(app.getString(R.string.no_cache), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        File cached = new File(AppConstants.IMAGE_CACHE_PATH, "a.jpg");
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[4096]);
        out.close();

        // A second tap within a second of the last is ignored.
        SettingActivity activity = open();
        activity.findViewById(R.id.clear_cache).performClick();
        assertNull(shownDialog(activity));
        Thread.sleep(1100);
        activity.findViewById(R.id.clear_cache).performClick();
        SimpleDialogFragment dialog = shownDialog(activity);
        assertTrue(cached.exists());

        tapPositive(dialog);
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(cached.exists());
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutAsksThenEndsTheSession() {
        assertTrue(Steps.login("player2", "secret").isFinishing());

        SettingActivity activity = open();
        activity.findViewById(R.id.logout).performClick();
        SimpleDialogFragment dialog = shownDialog(activity);
        assertTrue(AppServices.getInstance().getUserManager().isLogin());

        tapPositive(dialog);
        assertFalse(AppServices.getInstance().getUserManager().isLogin());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theLogoutQuestionStillEndsTheSessionAfterTheScreenTurns() {
        assertTrue(Steps.login("player2", "secret").isFinishing());

        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        screen.get().findViewById(R.id.logout).performClick();
        assertNotNull(shownDialog(screen.get()));
        SettingActivity turned = screen.recreate().get();

        tapPositive(shownDialog(turned));
        assertFalse(AppServices.getInstance().getUserManager().isLogin());
    }

    @Test
    public void inviteSharesTheSignedInUsersInviteCode() {
        UserInviteActivity invite = fromSettings(R.id.invite_layout, UserInviteActivity.class);
        Steps.tap(invite.findViewById(Steps.id(invite, "invite_tv")));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        Steps.tap(popup.getContentView().findViewById(Steps.id(invite, "sns_more_layout")));

        Intent chooser = shadowOf(invite).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT), shared.getStringExtra(Intent.EXTRA_TEXT).contains("我的邀请码是DOTA0001"));
    }

    @Test
    public void bindingQZoneShowsTheAccountAndTheServerKeepsIt() {
        UserAccountActivity account = fromSettings(R.id.account_setting, UserAccountActivity.class);
        TextView qzone = (TextView) account.findViewById(R.id.bind_qzone_text);
        assertEquals(account.getString(R.string.qzone), qzone.getText().toString());

        Steps.tap(account.findViewById(R.id.bind_qzone_switch));
        String openId = ShareSDK.getPlatform("QZone").getDb().getUserId();
        assertEquals(ShareSDK.getPlatform("QZone").getDb().getUserName(), qzone.getText().toString());
        Steps.waitFor("the binding on the server", () -> server.find("thirds", "openId", openId) != null);
        assertEquals("1", server.find("thirds", "openId", openId).getString("user_id"));
    }

    @Test
    public void checkForUpdatesShowsTheServersNewerPackage() {
        JSONObject pack = new JSONObject();
        pack.put("version_code", 200400);
        pack.put("up_to_version_name", "2.4.0");
        pack.put("update_point", "新增赛事提醒");
        pack.put("download_address", server.url + "/files/dota2-2.4.0.apk");
        server.table("packages").add(pack);
        try {
            SettingActivity settings = open();
            Steps.waitFor("the remote switches", () -> UcmManager.getInstance().getBoolConfig("f_config_upgradeApp"));
            Steps.tap(settings.findViewById(R.id.update));
            Steps.waitFor("the upgrade", () -> shadowOf(app).getLatestPopupWindow() != null
                    && shadowOf(app).getLatestPopupWindow().isShowing()
                    && shadowOf(app).getLatestPopupWindow().getContentView().findViewById(Steps.id(settings, "desc")) != null);
            View shown = shadowOf(app).getLatestPopupWindow().getContentView();
            assertEquals("发现新版本2.4.0，点击确定立即升级", ((TextView) shown.findViewById(Steps.id(settings, "desc"))).getText().toString());
            assertEquals("新增赛事提醒", ((TextView) shown.findViewById(Steps.id(settings, "content"))).getText().toString());
        } finally {
            server.table("packages").remove(pack);
        }
    }

    /** 更新数据 offers the server's newer data package; once applied the hero list shows its new hero, and no newer one is left. */
    @Test
    public void theDataUpdateAppliesTheNewerPackageAndThenFindsNone() {
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);  // a device with room for the data
        SettingActivity activity = open();
        activity.findViewById(R.id.data_update).performClick();
        Steps.waitFor("the update offer", () -> shownDialog(activity) != null);
        tapPositive(shownDialog(activity));
        Steps.waitFor("the update", () -> "数据更新成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("(当前版本2)", ((TextView) activity.findViewById(R.id.data_version)).getText().toString());

        HeroListActivity heroes = Robolectric.buildActivity(HeroListActivity.class).setup().get();
        Steps.waitFor("the new hero", () -> Steps.texts(heroes.getWindow().getDecorView()).contains("幻影刺客"));

        open().findViewById(R.id.data_update).performClick();
        Steps.waitFor("the next check", () -> "已经是最新数据版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The developer rows show for a user with privilege "1" only, and open the environment switch. */
    @Test
    public void theDeveloperRowsShowForThePrivilegedUser() {
        Steps.login("player1", "secret");
        assertEquals(View.GONE, open().findViewById(R.id.changeEnvir).getVisibility());

        Steps.login("player2", "secret");
        SettingActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.showUcmConfig).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.showOtherConfig).getVisibility());
        activity.findViewById(R.id.changeEnvir).performClick();
        assertEquals(ChangeEnvironmentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
