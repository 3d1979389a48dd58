package com.evvenix.module.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.EditText;

import com.evvenix.AppConstants;
import com.evvenix.corelib.Steps;
import com.evvenix.module.sns.news.NewsCommentsActivity;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The comment box of a topic page: it keeps at most the allowed number of characters, refuses an
 * empty comment, and a sent comment closes sending for the send-time limit.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentLimitsTest {
    private TopicDetailActivity page;
    private EditText box;

    @BeforeClass
    public static void server() throws Exception {
        Steps.server();
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, TopicDetailActivity.class);
        intent.putExtra("topic_id", "212");
        intent.putExtra("pos", 0);
        page = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        box = (EditText) page.findViewById(SnsResources.IdRes.comment_edittext);
    }

    @Test
    public void textBeyondTheLimitIsCut() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < AppConstants.MAX_COMMENT_LENGTH + 7; i++) {
            text.append('a');
        }
        box.setText(text);
        assertEquals(AppConstants.MAX_COMMENT_LENGTH, box.getText().length());
    }

    @Test
    public void aFaceThatWouldPassTheLimitIsNotPutIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsCommentsActivity.class);
        intent.putExtra("NewsId", "1");
        Activity comments = Robolectric.buildActivity(NewsCommentsActivity.class, intent).setup().get();
        EditText newsBox = (EditText) comments.findViewById(SnsResources.IdRes.comment_edittext);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < AppConstants.MAX_COMMENT_LENGTH - 1; i++) {
            text.append('a');
        }
        newsBox.setText(text);
        newsBox.setSelection(0);
        Steps.tap(comments.findViewById(SnsResources.IdRes.menu_emoticon));
        ViewPager faces = (ViewPager) comments.findViewById(Steps.id(comments, "viewpager"));
        Steps.waitFor("the faces", () -> faces.getChildCount() > 0);
        GridView grid = (GridView) faces.getChildAt(0).findViewById(Steps.id(comments, "smiley_grid"));
        Steps.tap(grid.getAdapter().getView(0, null, grid));
        assertEquals(text.toString(), newsBox.getText().toString());
    }

    @Test
    public void anEmptyCommentIsRefusedBeforeItIsSent() {
        Steps.login("player1", "secret");
        ShadowToast.reset();
        page.findViewById(SnsResources.IdRes.comments_send).performClick();
        assertEquals(page.getString(SnsResources.StringRes.comment_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSentCommentClosesSendingForTheLimit() {
        Steps.login("player1", "secret");
        String tooOften = page.getString(SnsResources.StringRes.comment_too_often);
        String first = NewsJobsTest.words("一");
        NewsJobsTest.send(page, first);
        Steps.waitFor("the first comment", () -> Screens.shows(page.getWindow().getDecorView(), first));

        String second = NewsJobsTest.words("二");
        box.setText(second);
        page.findViewById(SnsResources.IdRes.comments_send).performClick();
        assertEquals(tooOften, ShadowToast.getTextOfLatestToast());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        Steps.tap(page.findViewById(SnsResources.IdRes.comments_send));
        Steps.waitFor("the second comment", () -> Screens.shows(page.getWindow().getDecorView(), second));
    }

    @Test
    public void theCommentBoxOpensOnATopicThatIsGone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class);
        intent.putExtra("topic_id", "999");
        intent.putExtra("pos", 0);
        TopicDetailActivity gone = Screens.andTheirRequests(() -> Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get());
        Steps.tap(gone.findViewById(SnsResources.IdRes.toolbar_topic_comment));
        assertTrue(gone.findViewById(SnsResources.IdRes.comment_edittext).isShown());
    }
}
