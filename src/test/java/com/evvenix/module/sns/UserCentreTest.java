package com.evvenix.module.sns;

import static com.evvenix.module.sns.Screens.next;
import static com.evvenix.module.sns.Screens.rowView;
import static com.evvenix.corelib.Steps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.evvenix.corelib.Steps;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.tim.Activity.BlackListActivity;
import com.evvenix.module.sns.tim.ui.fragment.ContactsFragment;
import com.evvenix.module.sns.topic.fragment.MessageFragment;
import com.evvenix.module.sns.topic.activity.TopicMessagesActivity;
import com.evvenix.module.sns.topic.activity.UserCenterActivity;
import com.evvenix.module.user.ui.activity.UserFanAndAttentionActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * Another user's page against the app's server replacement: a follow shows on both sides and in
 * the followed user's notifications, mutual follows are friends; blacklisting and lifting it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Steps.server();
    }

    /**
     * Opens a user's page as the app's links do (UserCenterActivity.createIntent), and waits for the
     * profile and every load the page sends (a cached profile may show first).
     */
    private static Activity centre(String userId, String nickname) throws Exception {
        Activity page = Screens.andTheirRequests(() -> Robolectric.buildActivity(UserCenterActivity.class,
                UserCenterActivity.createIntent(RuntimeEnvironment.getApplication(), userId)).setup().get());
        Steps.waitFor("the profile", () -> shown(page).contains(nickname));
        return page;
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static String shown(Activity activity) {
        return String.join("\n", texts(activity.getWindow().getDecorView()));
    }

    private static View view(Activity activity, String name) {
        return activity.findViewById(Steps.id(activity, name));
    }

    private static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    /** Taps 拉黑 on the page of 玩家二 and confirms; the page closes. */
    private static void blacklistTwo() throws Exception {
        Activity page = centre("2", "玩家二");
        Steps.tap(view(page, "layout_defriend"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Steps.waitFor("the page to close", page::isFinishing);
    }

    /** Taps the fans or follows label of a page and returns the names listed. */
    private static String listOf(Activity page, String label) {
        Steps.tap(view(page, label));
        UserFanAndAttentionActivity list = next(page, UserFanAndAttentionActivity.class);
        Steps.waitFor("the list", () -> shown(list).contains("玩家"));
        return shown(list);
    }

    @Test
    public void aFollowShowsOnBothSidesAndMutualFollowsAreFriends() throws Exception {
        Steps.login("player1", "secret");
        // start from no follows between the two: blacklisting drops them, 取消拉黑 lifts it again
        blacklistTwo();
        Activity page = centre("2", "玩家二");
        Steps.tap(view(page, "layout_defriend"));
        Steps.waitFor("the blacklisting lifted",
                () -> page.getString(SnsResources.StringRes.defriend).equals(text(page, "tv_defriend")));
        int fans = Integer.parseInt(text(page, "user_fans"));

        Steps.tap(view(page, "layout_attention"));
        Steps.waitFor("the follow", () -> !view(page, "layout_attention").isShown());
        Activity two = centre("2", "玩家二");
        assertEquals(fans + 1, Integer.parseInt(text(two, "user_fans")));
        assertTrue(listOf(two, "user_fans_lab").contains("玩家一"));

        Steps.login("player2", "secret");
        Activity one = centre("1", "玩家一");
        assertTrue(listOf(one, "user_follows_lab").contains("玩家二"));
        TopicMessagesActivity notes = open(TopicMessagesActivity.class);
        Steps.waitFor("the follow notification", () -> shown(notes).contains("关注了你"));
        assertTrue(shown(notes).contains("玩家一"));

        ContactsFragment oneWay = friends();
        assertFalse(shown(oneWay.getActivity()).contains("玩家一"));

        Steps.tap(view(one, "layout_attention"));
        Steps.waitFor("the follow back", () -> !view(one, "layout_attention").isShown());
        assertTrue(shown(friends().getActivity()).contains("玩家一"));
    }

    /** The friends tab of the message tab, once its list has come. */
    private static ContactsFragment friends() {
        MainActivity main = open(MainActivity.class);
        Steps.tap(view(main, "select3"));
        Steps.tap(view(main, "friend"));
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : tab instanceof MessageFragment ? tab.getChildFragmentManager().getFragments()
                    : new ArrayList<Fragment>()) {
                if (child instanceof ContactsFragment) {
                    ContactsFragment friends = (ContactsFragment) child;
                    Steps.waitFor("the friends", () -> friends.getFriendList() != null);
                    return friends;
                }
            }
        }
        throw new AssertionError("no friends tab");
    }

    @Test
    public void aBlacklistedUserIsListedUntilLifted() throws Exception {
        Steps.login("player1", "secret");
        blacklistTwo();
        Activity page = centre("2", "玩家二");
        assertEquals(page.getString(SnsResources.StringRes.cencel_defriend), text(page, "tv_defriend"));

        // the screen asks for the blacklist twice (created, resumed): both answers come before the tap
        BlackListActivity blacklist = Screens.andTheirRequests(() -> open(BlackListActivity.class));
        Steps.waitFor("玩家二 in the blacklist", () -> shown(blacklist).contains("玩家二"));
        Steps.tap(rowView(blacklist.getWindow().getDecorView(), Steps.id(blacklist, "remove_black_bnt")));
        Steps.waitFor("the row to go", () -> !shown(blacklist).contains("玩家二"));

        assertEquals(page.getString(SnsResources.StringRes.defriend), text(centre("2", "玩家二"), "tv_defriend"));
    }

    /** The message of the dialog shown last, which is then closed. */
    private static String shownDialog() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aBlacklistedUserCanBeNeitherFollowedNorChattedWith() throws Exception {
        Steps.login("player1", "secret");
        blacklistTwo();
        Activity page = centre("2", "玩家二");
        String fans = text(page, "user_fans");

        Steps.tap(view(page, "layout_chat"));
        assertEquals(page.getString(SnsResources.StringRes.chat_when_black), shownDialog());
        assertNull(shadowOf(page).getNextStartedActivity());
        Steps.tap(view(page, "layout_attention"));
        assertEquals(page.getString(SnsResources.StringRes.attention_when_black), shownDialog());
        assertEquals(fans, text(centre("2", "玩家二"), "user_fans"));

        Steps.tap(view(page, "layout_defriend"));
        Steps.waitFor("the blacklisting lifted",
                () -> page.getString(SnsResources.StringRes.defriend).equals(text(page, "tv_defriend")));
    }
}
