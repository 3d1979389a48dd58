package com.evvenix.module.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.common.ApiConstants;
import com.evvenix.module.guess.bean.BetInfoBean;
import com.evvenix.module.guess.bean.CurrencyInfoBean;
import com.evvenix.module.guess.bean.CurrencyInfoDetailBean;
import com.evvenix.module.guess.bean.MatchDetailBean;
import com.evvenix.module.guess.ui.activity.GuessBetActivity;
import com.evvenix.module.guess.ui.widget.MatchGuessHeaderView;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The bet form of a match guess: the preset amounts, the all-in button and the balance. The
 * server's answers are handed to the screen's own listener, as its DAOs do.
 */
@RunWith(RobolectricTestRunner.class)
public class GuessBetInputTest {

    private Application app;
    private GuessBetActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ApiConstants.appKey = "http://127.0.0.1:9/service/rest";
        ApiConstants.chatUrl = "http://127.0.0.1:9/service/rest";
        BetInfoBean.BetInfoMasterBean info = new BetInfoBean.BetInfoMasterBean();
        info.setId("7");
        info.setRelated_type("0");
        info.setRelated_id("31");
        info.setCurrency_type("b");
        info.setBet_score_options(Arrays.asList("100", "500", "1000"));
        BetInfoBean.BetUserBean user = new BetInfoBean.BetUserBean();
        user.setUsable_score("800");
        info.setUser(user);
        BetInfoBean.BetOptionBean option = new BetInfoBean.BetOptionBean();
        option.setId("71");
        info.setOptions(new ArrayList<BetInfoBean.BetOptionBean>(Arrays.asList(option)));
        Intent intent = new Intent(app, GuessBetActivity.class).putExtra("extra_bet_info", JSON.toJSONString(info));
        activity = Robolectric.buildActivity(GuessBetActivity.class, intent).setup().get();
    }

    private TextView view(int id) {
        return (TextView) activity.findViewById(id);
    }

    private void balance(String coins) {
        CurrencyInfoDetailBean detail = new CurrencyInfoDetailBean();
        detail.setB_coins(coins);
        CurrencyInfoBean answer = new CurrencyInfoBean();
        answer.setData(detail);
        activity.onSuccess(103, answer);
    }

    private SimpleDialogFragment shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SimpleDialogFragment) {
                return (SimpleDialogFragment) f;
            }
        }
        return null;
    }

    @Test
    public void presetsFillTheAmountAndTheUsersWholeBalanceMarksAllIn() {
        assertEquals("500", view(GuessR.id.bet_option1).getText().toString());
        view(GuessR.id.bet_option1).performClick();
        EditText input = (EditText) activity.findViewById(GuessR.id.bet_score_edittext);
        assertEquals("500", input.getText().toString());
        assertTrue(view(GuessR.id.bet_option1).isSelected());
        assertFalse(view(GuessR.id.bet_option3).isSelected());

        input.setText("800");
        assertTrue(view(GuessR.id.bet_option3).isSelected());
        assertFalse(view(GuessR.id.bet_option1).isSelected());
        input.setText("");
        assertFalse(view(GuessR.id.bet_option3).isSelected());
    }

    @Test
    public void allInAsksFirstAndThenFillsTheBalance() {
        view(GuessR.id.bet_option3).performClick();
        assertNull(shownDialog());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("无可用"));

        balance("800");
        assertEquals("800", view(GuessR.id.useable_score).getText().toString());
        view(GuessR.id.bet_option3).performClick();
        SimpleDialogFragment dialog = shownDialog();
        assertTrue(dialog != null);
        assertEquals("", ((EditText) activity.findViewById(GuessR.id.bet_score_edittext)).getText().toString());
        activity.onPositiveButtonClicked(0x28, null);
        assertEquals("800", ((EditText) activity.findViewById(GuessR.id.bet_score_edittext)).getText().toString());
    }

    @Test
    public void anAcceptedBetLowersTheBalanceAndAnEmptyAmountIsRefused() {
        balance("800");
        view(GuessR.id.bet_confirm).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请输入有效"));

        MatchDetailBean match = new MatchDetailBean();
        MatchDetailBean.TeamBean home = new MatchDetailBean.TeamBean();
        home.setName("Alpha");
        MatchDetailBean.TeamBean away = new MatchDetailBean.TeamBean();
        away.setName("Beta");
        match.setTeams(new ArrayList<MatchDetailBean.TeamBean>(Arrays.asList(home, away)));
        ((MatchGuessHeaderView) activity.findViewById(GuessR.id.guess_header_view)).onSuccess(1, match);

        ((EditText) activity.findViewById(GuessR.id.bet_score_edittext)).setText("300");
        view(GuessR.id.bet_confirm).performClick();
        BetInfoBean.BetResultBean record = new BetInfoBean.BetResultBean();
        record.setBet_score("300");
        BetInfoBean.BetInfoMasterBean placed = new BetInfoBean.BetInfoMasterBean();
        placed.setBet_record(record);
        BetInfoBean answer = new BetInfoBean();
        answer.setCode("200");
        answer.setData(placed);
        activity.onSuccess(101, answer);

        assertEquals("500", view(GuessR.id.useable_score).getText().toString());
        assertEquals("300", view(GuessR.id.my_bet_score).getText().toString());
    }
}
