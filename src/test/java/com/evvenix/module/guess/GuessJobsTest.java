package com.evvenix.module.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.common.AppServices;
import com.evvenix.corelib.Steps;
import com.evvenix.module.guess.ui.activity.GuessBetActivity;
import com.evvenix.module.guess.ui.activity.GuessRecordActivity;
import com.evvenix.module.guess.ui.activity.MyGuessActivity;
import com.evvenix.module.sns.match.MatchDetailActivity;
import com.evvenix.module.sns.match.MatchListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;

/**
 * The guess jobs against the app's server replacement, from my guess (the user tab's guess row opens it with no
 * extras): a bet through the bet screen and the lower balance in my bets, the settled match's reward in the records,
 * the last reward and the leaderboard (a tapped row opens nothing), a guess's own rank, last week's leaderboard and the
 * reward records' second page, the total ranking (guess route 4) by profit and by win streak, the competitions. Seed:
 * player1 staked 100 on the winner (odds 1.6) of the settled match; player2 staked 50 on it and 20 on the loser.
 * Guesses settled in past weeks are put into the replacement's state by the tests that need them.
 */
@RunWith(RobolectricTestRunner.class)
public class GuessJobsTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Steps.server();
    }

    @Test
    public void aBetTakesItsStakeAndShowsInMyBetsWithTheLowerBalance() {
        Steps.login("player1", "secret");
        MyGuessActivity myGuess = myGuess();
        long balance = Long.parseLong(text(header(myGuess), "my_coin_score"));
        List<String> shown = Steps.texts(header(myGuess));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(String.valueOf(balance), "竞猜", "猜中")) && !shown.contains("还没有竞猜记录"));
        View final1 = optionRow(myGuess, "决赛 谁将夺冠");
        long stake = Long.parseLong(text(final1, "bet_score"));

        Steps.tap(final1.findViewById(id("item_container")));
        GuessRecordActivity record = (GuessRecordActivity) next(myGuess);
        TextView more = (TextView) record.findViewById(Steps.id(record, "button1"));
        Steps.waitFor("the open record", () -> "我要追加".contentEquals(more.getText()));
        Steps.tap(more);
        GuessBetActivity bet = (GuessBetActivity) next(record);
        Steps.waitFor("the balance", () -> text(bet, "useable_score").equals(String.valueOf(balance)));
        Steps.tap(bet.findViewById(Steps.id(bet, "bet_option1")));
        Steps.tap(bet.findViewById(Steps.id(bet, "bet_confirm")));
        ViewAnimator animator = (ViewAnimator) bet.findViewById(Steps.id(bet, "view_animator"));
        Steps.waitFor("the bet result", () -> animator.getDisplayedChild() == 1);
        assertEquals(String.valueOf(balance - 50), text(bet, "useable_score"));

        MyGuessActivity after = myGuess();
        assertEquals(String.valueOf(balance - 50), text(header(after), "my_coin_score"));
        assertEquals(String.valueOf(stake + 50), text(optionRow(after, "决赛 谁将夺冠"), "bet_score"));
    }

    @Test
    public void theSettledMatchPaysByTheOddsAndItsRewardShowsInRecordsLastRewardAndRanks() {
        Steps.login("player1", "secret");
        MyGuessActivity myGuess = myGuess();
        View settled = recordRow(myGuess, "小组赛 胜者");
        assertEquals("赢 160", text(settled, "result_status_title") + " " + text(settled, "result_status_content"));
        View option = optionRow(myGuess, "小组赛 胜者");
        assertEquals("雷霆 1.6 100 +60", text(option, "bet_team") + " " + text(option, "bet_rate") + " "
                + text(option, "bet_score") + " " + text(option, "bet_win"));

        Steps.tap(option.findViewById(id("item_container")));
        GuessRecordActivity record = (GuessRecordActivity) next(myGuess);
        Steps.waitFor("the won record", () -> "160".equals(text(record, "bet_result_2_content")));

        Steps.tap(header(myGuess).findViewById(id("guess_get_last_reward")));
        Activity last = next(myGuess);
        Steps.waitFor("the last reward", () -> rows(last).contains("|1|60|500|"));

        Steps.tap(header(myGuess).findViewById(id("guess_get_reward_rank")));
        Activity ranks = next(myGuess);
        ListView list = lists(ranks.getWindow().getDecorView()).get(0);
        Steps.waitFor("the leaderboard", () -> rows(list).startsWith("|玩家一\n盈利：60|500|\n|玩家二\n盈利：10|300|\n"));
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertEquals("a tapped rank opens nothing", null, shadowOf(ranks).getNextStartedActivity());
    }

    @Test
    public void theTotalRankingRanksTheUsersByProfitAndByWinStreak() {
        settledWeeksAgo(1);
        Steps.login("player1", "secret");
        MyGuessActivity myGuess = myGuess();
        AppServices.getInstance().getGuessModule().launchRoute(myGuess, 4, null);
        Activity total = next(myGuess);
        List<ListView> tabs = lists(total.getWindow().getDecorView());
        Steps.waitFor("the profit ranking", () -> rows(tabs.get(0)).contains("玩家一"));
        assertTrue(rows(tabs.get(0)), rows(tabs.get(0)).matches("\\|用户\\|盈利掌豆\\|\n\\|玩家二\\|\\d+\\|\n\\|玩家一\\|60\\|\n"));
        Steps.tap(total.findViewById(id("tab_2")));
        Steps.waitFor("the win streak ranking", () -> rows(tabs.get(1)).contains("玩家一"));
        assertTrue(rows(tabs.get(1)), rows(tabs.get(1)).matches("\\|用户\\|连胜场次\\|\n\\|玩家二\\|\\d+\\|\n\\|玩家一\\|1\\|\n"));
    }

    @Test
    public void aSettledGuessRanksItsWinnersByWhatTheyWon() {
        Steps.login("player1", "secret");
        MyGuessActivity myGuess = myGuess();
        Steps.tap(optionRow(myGuess, "小组赛 胜者").findViewById(id("item_container")));
        GuessRecordActivity record = (GuessRecordActivity) next(myGuess);
        Steps.waitFor("the won record", () -> "160".equals(text(record, "bet_result_2_content")));
        Steps.tap(record.findViewById(id("bet_rank_entry")));
        Activity rank = next(record);
        assertEquals("本场收益排行(TOP100)", ((AppCompatActivity) rank).getSupportActionBar().getTitle());
        Steps.waitFor("the winners", () -> rows(rank).contains("玩家二"));
        assertTrue(rows(rank), rows(rank).endsWith("|玩家一|160|\n|玩家二|80|\n"));
    }

    @Test
    public void theRewardRanksLastTabShowsLastWeeksLeaderboard() {
        settledWeeksAgo(1);
        Steps.login("player2", "secret");
        MyGuessActivity myGuess = myGuess();
        Steps.tap(header(myGuess).findViewById(id("guess_get_reward_rank")));
        Activity ranks = next(myGuess);
        Steps.tap(ranks.findViewById(id("rewards_tab_last")));
        ListView lastWeek = lists(ranks.getWindow().getDecorView()).get(1);
        Steps.waitFor("last week's leaderboard", () -> rows(lastWeek).startsWith("|玩家二\n盈利：100|500|\n|空缺"));
        assertTrue(Steps.texts(ranks.getWindow().getDecorView()).contains(week(-1) + "至" + week(-1).plusDays(6)));
    }

    @Test
    public void theRewardRecordsLoadTheirSecondPageAtTheEndOfTheList() {
        for (int weeks = 1; weeks <= 11; weeks++) {
            settledWeeksAgo(weeks);
        }
        Steps.login("player2", "secret");
        MyGuessActivity myGuess = myGuess();
        Steps.tap(header(myGuess).findViewById(id("guess_get_last_reward")));
        Activity last = next(myGuess);
        ListView list = lists(last.getWindow().getDecorView()).get(0);
        Steps.waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 10);
        assertFalse(rows(last).contains(week(-11).toString()));
        Steps.scrollToEnd(list);
        Steps.waitFor("the second page", () -> rows(last).contains(week(-11) + " 至 " + week(-11).plusDays(6)));
        assertTrue("appended to the first", rows(last).startsWith("|" + week(0) + " 至 "));
        assertEquals(12, rows(last).split("\n").length);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("a tapped record opens nothing", null, shadowOf(last).getNextStartedActivity());
    }

    @Test
    public void theCompetitionsListTheSeedSchedulesAndAMatchShowsItsTeams() {
        Steps.login("player1", "secret");
        MyGuessActivity myGuess = myGuess();
        Steps.tap(header(myGuess).findViewById(id("go_bet")));
        MatchListActivity schedules = (MatchListActivity) next(myGuess);
        ListView list = (ListView) schedules.findViewById(Steps.id(schedules, "match_list"));
        Steps.waitFor("the schedules", () -> list.getAdapter().getCount() == 3);
        String shown = rows(schedules);
        assertTrue(shown, shown.indexOf("小组赛 雷霆 vs 烈焰") < shown.indexOf("决赛 雷霆 vs 风暴"));

        int last = list.getAdapter().getCount() - 1;
        list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
        MatchDetailActivity match = (MatchDetailActivity) next(schedules);
        Steps.waitFor("the teams", () -> match.findViewById(Steps.id(match, "team_one")) != null
                && "雷霆".equals(text(match, "team_one")));
        assertEquals("风暴", text(match, "team_two"));
    }

    /** The Monday that starts this week, plus some weeks. */
    private static LocalDate week(int plus) {
        return LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).plusWeeks(plus);
    }

    /**
     * Puts into the replacement's state a guess settled the given weeks ago on which player2 staked 100 on the
     * winner at odds 2 (a profit of 100 in that week); once a week.
     */
    private static void settledWeeksAgo(int weeks) {
        String id = "past" + weeks;
        if (server.find("guesses", "id", id) != null) {
            return;
        }
        JSONObject guess = JSON.parseObject("{'title':'往期竞猜','content':'','related_type':'9','currency_type':'b',"
                + "'bet_status':'0','bet_score_options':['10'],'options':[{'id':'" + id + "1','name':'雷霆','sort_order':'0','rate':'2'}]}");
        guess.put("id", id);
        guess.put("related_id", id);
        guess.put("winner", id + "1");
        guess.put("settled_at", String.valueOf(Instant.now().getEpochSecond() - weeks * 7 * 86400L));
        server.table("guesses").add(guess);
        JSONObject bet = new JSONObject(true);
        bet.put("id", server.nextId());
        bet.put("user_id", "2");
        bet.put("guess_id", id);
        bet.put("option_id", id + "1");
        bet.put("bet_score", "100");
        bet.put("create_time", guess.getString("settled_at"));
        server.table("bets").add(bet);
    }

    /** My guess as the user tab's guess row opens it, once it shows the balance and my bets. */
    static MyGuessActivity myGuess() {
        MyGuessActivity activity = Robolectric.buildActivity(MyGuessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyGuessActivity.class)).setup().get();
        Steps.waitFor("my guess", () -> !text(header(activity), "my_coin_score").isEmpty() && !text(header(activity), "guess_count").isEmpty()
                && rows(activity).contains("赛事"));
        return activity;
    }

    /** The screen the activity has started, opened with its intent. */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static String text(Activity activity, String id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, String id) {
        TextView view = (TextView) root.findViewById(id(id));
        return view == null ? "" : view.getText().toString();
    }

    static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The header of my bets: balance, stats, reward and the buttons. */
    static View header(Activity myGuess) {
        ListView list = lists(myGuess.getWindow().getDecorView()).get(0);
        return list.getAdapter().getView(0, null, list);
    }

    /** The row of my bets whose title is given, as the list shows it. */
    static View recordRow(Activity myGuess, String title) {
        ListView list = lists(myGuess.getWindow().getDecorView()).get(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(text(row, "record_title"))) {
                return row;
            }
        }
        throw new AssertionError("no record " + title + " in " + rows(myGuess));
    }

    /** The first option row of that record. */
    static View optionRow(Activity myGuess, String title) {
        ListView options = (ListView) recordRow(myGuess, title).findViewById(id("option_listview"));
        return options.getAdapter().getView(0, null, options);
    }

    /** The texts of the rows that the screen's lists show, a row a line, its texts joined by "|". */
    static String rows(Activity activity) {
        StringBuilder out = new StringBuilder();
        for (ListView list : lists(activity.getWindow().getDecorView())) {
            out.append(rows(list));
        }
        return out.toString();
    }

    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.append('|');
            Steps.views(Steps.row(list, i), true, view -> view.getVisibility() == View.VISIBLE)
                    .filter(view -> view instanceof TextView && ((TextView) view).getText().length() > 0)
                    .forEach(view -> out.append(((TextView) view).getText()).append('|'));
            out.append('\n');
        }
        return out.toString();
    }

    /** The screen's lists, outermost only (not the lists inside their rows). */
    private static java.util.List<ListView> lists(View view) {
        return Steps.views(view, false, v -> !(v.getParent() instanceof ListView)).filter(v -> v instanceof ListView)
                .map(v -> (ListView) v).collect(java.util.stream.Collectors.toList());
    }
}
