package com.evvenix.corelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.evvenix.corelib.ui.ChangeEnvironmentActivity;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.dota2.AppFlashActivity;
import com.evvenix.module.sns.news.NewsTabFragment;
import com.evvenix.module.sns.topic.fragment.MessageFragment;
import com.evvenix.module.sns.topic.fragment.SquareFragment;
import com.evvenix.module.user.ui.fragment.UserFragment;
import com.evvenix.viewtemplet.ui.GameFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Steps.server();
    }

    @Test
    public void appStartsSplashOpensMainAndTheFiveTabsSwitch() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        Activity main = StartApp.launch();
        assertTrue(main instanceof MainActivity);
        assertEquals(AppFlashActivity.class, GameApplication.launchActivity);

        Class<?>[] tabs = {NewsTabFragment.class, GameFragment.class, SquareFragment.class,
                MessageFragment.class, UserFragment.class};
        List<Fragment> first = new ArrayList<>();
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < tabs.length; i++) {
                StartApp.selectTab(main, i);
                Fragment shown = null;
                for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
                    // the start's 数据更新 offer is a dialog over the tabs
                    if (f.isAdded() && !f.isHidden() && !(f instanceof DialogFragment)) {
                        assertEquals("one tab shows", null, shown);
                        shown = f;
                    }
                }
                assertNotNull(shown);
                assertEquals(tabs[i], shown.getClass());
                // A tab's fragment is made once and shown again on the next visit.
                if (round == 0) {
                    first.add(shown);
                } else {
                    assertSame(first.get(i), shown);
                }
            }
        }
    }

    @Test
    public void changingEnvironmentStoresItAndRestartsTheLauncher() throws Exception {
        // The splash names itself the app's launcher as it opens.
        Robolectric.buildActivity(AppFlashActivity.class).setup();
        ChangeEnvironmentActivity screen = Robolectric.buildActivity(ChangeEnvironmentActivity.class).setup().get();
        ((RadioButton) screen.findViewById(ResourceIds.IdRes.enviro_id_03)).setChecked(true);
        Steps.tap(screen.findViewById(ResourceIds.IdRes.change));
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                Steps.tap(((AlertDialog) ((DialogFragment) f).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            }
        }

        assertEquals("2", screen.getSharedPreferences("API_TYPE", Context.MODE_PRIVATE).getString("api_type", null));
        assertTrue(screen.isFinishing());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AppFlashActivity.class.getName(), restart.getComponent().getClassName());
    }
}
