package com.evvenix.module.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.corelib.Steps;
import com.evvenix.module.guess.ui.activity.GuessBetActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import appserver.AppServer;

/**
 * The bet form of a match guess (the seed's open final, guess 11, option 111, B coins) against the app's server
 * replacement: the preset amounts, the all-in button and the balance, the bet that the confirm tap sends, and the
 * server's refusal of a stake above the balance.
 */
@RunWith(RobolectricTestRunner.class)
public class GuessBetInputTest {

    private static AppServer server;
    private GuessBetActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Steps.server();
    }

    /** Opens the bet screen as a record's 我要追加 does: with the guess as JSON, on its first option. */
    @Before
    public void setUp() {
        Steps.login("player1", "secret");
        String guess = "{\"id\":\"11\",\"related_type\":\"0\",\"related_id\":\"21\",\"currency_type\":\"b\","
                + "\"bet_score_options\":[\"10\",\"50\",\"100\"],\"options\":[{\"id\":\"111\",\"sort_order\":\"0\"}]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuessBetActivity.class)
                .putExtra("extra_bet_info", guess).putExtra("extra_bet_option", 0);
        activity = Robolectric.buildActivity(GuessBetActivity.class, intent).setup().get();
        Steps.waitFor("the balance and the teams", () -> !text("useable_score").isEmpty() && !text("selected_team_name").isEmpty());
    }

    private TextView view(String id) {
        return (TextView) activity.findViewById(Steps.id(activity, id));
    }

    private String text(String id) {
        return view(id).getText().toString();
    }

    private long coins() {
        return Long.parseLong(server.user("1").getString("b_coins"));
    }

    @Test
    public void presetsFillTheAmountAndTheUsersWholeBalanceMarksAllIn() {
        assertEquals("50", text("bet_option1"));
        Steps.tap(view("bet_option1"));
        assertEquals("50", text("bet_score_edittext"));
        assertTrue(view("bet_option1").isSelected());
        assertFalse(view("bet_option3").isSelected());

        ((EditText) view("bet_score_edittext")).setText(String.valueOf(coins()));
        assertTrue(view("bet_option3").isSelected());
        assertFalse(view("bet_option1").isSelected());
        ((EditText) view("bet_score_edittext")).setText("");
        assertFalse(view("bet_option3").isSelected());
    }

    @Test
    public void allInAsksFirstAndThenFillsTheBalance() {
        Steps.tap(view("bet_option3"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("", text("bet_score_edittext"));
        Steps.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(text("useable_score"), text("bet_score_edittext"));
        assertEquals(String.valueOf(coins()), text("bet_score_edittext"));
    }

    @Test
    public void theConfirmTapSendsTheBetAndAnEmptyAmountIsRefused() {
        long balance = coins();
        Steps.tap(view("bet_confirm"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请输入有效"));

        assertEquals("雷霆", text("selected_team_name"));
        ((EditText) view("bet_score_edittext")).setText("300");
        Steps.tap(view("bet_confirm"));
        ViewAnimator animator = (ViewAnimator) activity.findViewById(Steps.id(activity, "view_animator"));
        Steps.waitFor("the bet result", () -> animator.getDisplayedChild() == 1);

        JSONObject sent = newestBet();
        assertEquals("111", sent.getString("option_id"));
        assertEquals("1", sent.getString("user_id"));
        assertEquals(balance - 300, coins());
        assertEquals(String.valueOf(balance - 300), text("useable_score"));
        assertEquals(sent.getString("bet_score"), text("my_bet_score"));
    }

    @Test
    public void aStakeAboveTheBalanceIsRefusedAndTakesNothing() {
        long balance = coins();
        JSONObject newest = newestBet();
        ((EditText) view("bet_score_edittext")).setText(String.valueOf(balance + 1));
        Steps.tap(view("bet_confirm"));
        Steps.waitFor("the refusal", () -> !ShadowDialog.getLatestDialog().isShowing());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals(0, ((ViewAnimator) activity.findViewById(Steps.id(activity, "view_animator"))).getDisplayedChild());
        assertFalse(activity.isFinishing());
        assertEquals(String.valueOf(balance), text("useable_score"));
        assertEquals(balance, coins());
        assertEquals(newest, newestBet());
    }

    @Test
    public void aBetOnAClosedMatchClosesTheBetScreen() {
        long balance = coins();
        String closed = "{\"id\":\"12\",\"related_type\":\"0\",\"related_id\":\"22\",\"currency_type\":\"b\","
                + "\"options\":[{\"id\":\"121\",\"sort_order\":\"0\"}]}";
        GuessBetActivity bet = Robolectric.buildActivity(GuessBetActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GuessBetActivity.class).putExtra("extra_bet_info", closed)).setup().get();
        ((EditText) bet.findViewById(Steps.id(bet, "bet_score_edittext"))).setText("10");
        Steps.tap(bet.findViewById(Steps.id(bet, "bet_confirm")));
        Steps.waitFor("the screen to close", bet::isFinishing);
        assertEquals(0x10, org.robolectric.Shadows.shadowOf(bet).getResultCode());
        assertEquals(balance, coins());
    }

    private static JSONObject newestBet() {
        JSONObject newest = null;
        for (JSONObject bet : server.table("bets")) {
            newest = newest == null || bet.getLongValue("id") > newest.getLongValue("id") ? bet : newest;
        }
        return newest.clone();
    }
}
