package com.evvenix.dota2.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.androlua.LuaDao;
import com.evvenix.corelib.Steps;
import com.evvenix.dota2.R;
import com.evvenix.dota2.bean.player.AccountBean;
import com.evvenix.dota2.ui.fragment.PlayerAbilityFragment;
import com.evvenix.dota2.ui.fragment.PlayerCombatFragment;
import com.evvenix.ui.widget.fivediamondview.FiveDiamondView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Player search, a player's combat, ability and match pages, and collecting a player, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class PlayerDataTest {

    @BeforeClass
    public static void server() throws Exception {
        Steps.server();
    }

    @Before
    public void playerScript() {
        // the application copies the shipped player script into its files at start
        File script = new File(LuaDao.getLuaPath(RuntimeEnvironment.getApplication()));
        Steps.waitFor("the player script", () -> script.length() > 0);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** The texts a view shows, with the rows of its lists. */
    private static List<String> texts(View view) {
        return Steps.views(view, true).filter(v -> v instanceof TextView)
                .map(v -> ((TextView) v).getText().toString()).collect(Collectors.toList());
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Searches as a user types a name and taps search; the names found, or null when the search shows no list. */
    private static List<String> search(PlayerSearchActivity screen, String name) {
        ((EditText) screen.findViewById(R.id.search_input)).setText(name);
        Steps.tap(screen.findViewById(R.id.search_do));
        ViewAnimator states = screen.findViewById(R.id.animator_container);
        Steps.waitFor("the search to end", () -> states.getDisplayedChild() >= 2);
        if (states.getDisplayedChild() != 3) {
            return null;
        }
        ListView list = screen.findViewById(R.id.listview);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((AccountBean) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** Submits a Steam id on the collect screen as a user does; the dialog that answers. */
    private static AlertDialog submit(PlayerPublishActivity publish, String steamId) {
        ((EditText) publish.findViewById(R.id.publish_input)).setText(steamId);
        Steps.tap(publish.findViewById(R.id.publish_btn));
        Steps.waitFor("the answer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void searchFindsAPlayerByNameAndOpensHisCombatAbilityAndAMatch() throws Exception {
        PlayerSearchActivity search = open(PlayerSearchActivity.class, new Intent());
        assertEquals(asList("Dendi"), search(search, "Dendi"));
        ListView results = search.findViewById(R.id.listview);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        PlayerDetailActivity player = open(PlayerDetailActivity.class, shadowOf(search).getNextStartedActivity());

        ListView combat = fragment(player, PlayerCombatFragment.class).getListView();
        Steps.waitFor("the combat list", () -> combat.getAdapter().getCount() > combat.getHeaderViewsCount());
        List<String> shown = texts(combat);
        // totals of his three matches, then the matches newest first
        assertTrue(shown.toString(), shown.containsAll(asList("3", "4.11", "66.7%")));
        assertTrue(shown.toString(), shown.indexOf("天梯匹配") > shown.indexOf("全英雄选择")
                && shown.lastIndexOf("全英雄选择") > shown.indexOf("天梯匹配"));

        PlayerAbilityFragment ability = fragment(player, PlayerAbilityFragment.class);
        ability.setUserVisibleHint(true);
        Steps.waitFor("the ability records", () -> texts(ability.getListView()).contains("最多击杀"));
        Field values = FiveDiamondView.class.getDeclaredField("values");
        values.setAccessible(true);
        FiveDiamondView chart = ability.getView().findViewById(R.id.five_diamond_view);
        Steps.waitFor("the power values", () -> {
            try {
                return ((double[]) values.get(chart))[0] == 78;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });

        int newest = combat.getHeaderViewsCount();
        combat.performItemClick(combat.getAdapter().getView(newest, null, combat), newest, newest);
        PlayerMatchDetailActivity match = open(PlayerMatchDetailActivity.class, shadowOf(player).getNextStartedActivity());
        TextView mode = match.findViewById(R.id.mode_tv);
        Steps.waitFor("the match", () -> mode.getText().length() > 0);
        assertEquals("全英雄选择", mode.getText().toString());
        List<String> sides = texts(match.findViewById(R.id.content_layout));
        assertTrue(sides.toString(), sides.containsAll(asList("天辉: 胜利", "Dendi", "Puppey")));
    }

    @Test
    public void aPlayerSubmittedByALoggedInUserIsFoundAfterwards() {
        Steps.login("player1", "secret");
        PlayerSearchActivity search = open(PlayerSearchActivity.class, new Intent());
        assertEquals(null, search(search, "Miracle"));

        PlayerPublishActivity publish = open(PlayerPublishActivity.class, new Intent());
        AlertDialog confirm = submit(publish, "105248644");
        assertTrue(shadowOf(confirm).getMessage().toString().contains("Miracle"));
        Steps.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(PlayerDetailActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());

        assertEquals(asList("Miracle"), search(search, "mira"));
    }

    /** Leaving the page of a player just submitted for collection during its wait: the ticks still queued must not reach the closed page. */
    @Test
    public void leavingAPlayerDuringHisCollectionWaitLeavesNoTickBehind() throws Exception {
        Steps.login("player1", "secret");
        PlayerPublishActivity publish = open(PlayerPublishActivity.class, new Intent());
        Steps.tap(submit(publish, "70388657").getButton(DialogInterface.BUTTON_POSITIVE));
        ActivityController<PlayerDetailActivity> player = Robolectric.buildActivity(PlayerDetailActivity.class,
                shadowOf(publish).getNextStartedActivity()).setup();
        TextView wait = player.get().findViewById(R.id.sync_wait_tv);
        Steps.waitFor("the wait", () -> wait.getText().toString().contains("秒"));
        Thread.sleep(1100);
        player.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** An account without public data, or one that is not known, is refused and not found afterwards. */
    @Test
    public void collectingRefusesAnAccountWithoutPublicDataOrAnUnknownOne() {
        Steps.login("player1", "secret");
        PlayerPublishActivity publish = open(PlayerPublishActivity.class, new Intent());
        AlertDialog hidden = submit(publish, "86745912");
        assertEquals("此账号未公开数据，请根据公开数据提示在游戏中公开数据哦！", shadowOf(hidden).getMessage().toString());
        Steps.tap(hidden.getButton(DialogInterface.BUTTON_POSITIVE));
        AlertDialog unknown = submit(publish, "1");
        assertEquals(publish.getString(R.string.account_not_exist), shadowOf(unknown).getMessage().toString());
        assertEquals(null, search(open(PlayerSearchActivity.class, new Intent()), "Arteezy"));
    }
}
