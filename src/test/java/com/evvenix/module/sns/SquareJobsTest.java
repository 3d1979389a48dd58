package com.evvenix.module.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evvenix.corelib.Steps;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.topic.activity.TopicFilterActivity;
import com.evvenix.module.sns.topic.activity.TopicSearchActivity;
import com.evvenix.module.sns.topic.activity.TopicSendActivity;
import com.evvenix.module.sns.topic.activity.UserCenterActivity;
import com.evvenix.module.sns.topic.fragment.SquareFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The square against the server replacement: its feeds and subjects, a subject's page, a new topic; topic search. */
@RunWith(RobolectricTestRunner.class)
public class SquareJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        Steps.server();
    }

    /** Opens the square tab of a new main screen. */
    static MainActivity square() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Steps.tap(main.findViewById(Steps.id(main, "select2")));
        return main;
    }

    @Test
    public void theSquareFeedsListTheSeedTopicsAndSubjects() {
        MainActivity main = square();
        View hot = Screens.page(main, SquareFragment.class, 0);
        Steps.waitFor("the hot feed", () -> Screens.shows(hot, "今天辅助连胜五把"));
        assertTrue("the front subject", Screens.shows(hot, "#新版本讨论#"));

        Steps.tap(main.findViewById(Steps.id(main, "square_tab_current")));
        View current = Screens.page(main, SquareFragment.class, 1);
        Steps.waitFor("the current feed", () -> Screens.shows(current, "对面五个人一起掉进了河道"));
    }

    @Test
    public void theFrontSubjectOpensItsPageWithOnlyItsTopics() {
        MainActivity main = square();
        View hot = Screens.page(main, SquareFragment.class, 0);
        Steps.waitFor("the front subject", () -> Screens.shows(hot, "#新版本讨论#"));
        Steps.tap(Screens.rowView(hot, Steps.id(main, "topicTop")));
        TopicFilterActivity subject = Screens.next(main, TopicFilterActivity.class);
        View page = subject.getWindow().getDecorView();
        Steps.waitFor("the subject's topics", () -> Screens.shows(page, "新版本的中单强势英雄有哪些"));
        assertTrue("the subject's header", Screens.shows(page, "聊聊新版本的改动"));
        assertFalse(Screens.shows(page, "今天辅助连胜五把"));
    }

    @Test
    public void aSentTopicHeadsTheCurrentFeedAndItsAuthorsList() {
        Steps.login("player2", "secret");
        MainActivity main = square();
        Steps.tap(((View) Screens.page(main, SquareFragment.class, 0).getParent().getParent())
                .findViewById(Steps.id(main, "topic_send")));
        Intent opened = shadowOf(main).peekNextStartedActivityForResult().intent;
        TopicSendActivity send = Screens.next(main, TopicSendActivity.class);
        String text = "新话题" + System.nanoTime();
        ((EditText) send.findViewById(Steps.id(send, "topic_send_content"))).setText(text);
        shadowOf(send).clickMenuItem(Steps.id(send, "menu_commit"));
        Steps.waitFor("the topic to be sent", send::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, shadowOf(send).getResultIntent());

        View current = Screens.page(main, SquareFragment.class, 1);
        Steps.waitFor("the new topic in the current feed", () -> Screens.shows(current, text));
        View row = Screens.row(current, text);
        Steps.tap(row.findViewById(Steps.id(main, "user_avatar")));
        UserCenterActivity author = Screens.next(main, UserCenterActivity.class);
        Steps.waitFor("the topic in its author's list", () -> Screens.shows(author.getWindow().getDecorView(), text));
    }

    @Test
    public void topicSearchFindsByWordsOfTheTitle() {
        TopicSearchActivity search = Robolectric.buildActivity(TopicSearchActivity.class).setup().get();
        ((EditText) search.findViewById(Steps.id(search, "search_edittext"))).setText("出装");
        Steps.tap(search.findViewById(Steps.id(search, "search")));
        View screen = search.getWindow().getDecorView();
        Steps.waitFor("the search result", () -> Screens.shows(screen, "中单英雄出装攻略"));
        assertTrue(!Screens.shows(screen, "辅助插眼位置详解"));
    }
}
