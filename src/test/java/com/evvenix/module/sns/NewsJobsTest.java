package com.evvenix.module.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.AppConstants;
import com.evvenix.corelib.StartApp;
import com.evvenix.corelib.Steps;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.news.NewsCommentsActivity;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.news.NewsTabFragment;
import com.evvenix.module.sns.topic.SendTimeLimitHelper;
import com.evvenix.module.sns.topic.activity.ContentDetailActivity;
import com.evvenix.module.sns.topic.activity.ReporterActivity;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import appserver.AppServer;

/** The news tab against the server replacement: its labels and lists, a news page with its comments, a comment reported; one's comments, favourites and shares under the user tab. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    private static AppServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = Steps.server();
    }

    @Test
    public void theNewsTabListsTheNewsUnderItsLabelsAndOpensOneWithItsComments() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        Steps.waitFor("the news list", () -> Screens.shows(screen, "职业联赛春季赛开幕"));
        RecyclerView tabs = (RecyclerView) main.findViewById(Steps.id(main, "recycler_view"));
        tabs.scrollToPosition(2);
        Steps.waitFor("the guides tab", () -> Screens.find(tabs, "攻略") != null);
        Steps.tap(Screens.find(tabs, "攻略"));
        View guides = Screens.page(main, NewsTabFragment.class, 2);
        Steps.waitFor("the guides list", () -> Screens.shows(guides, "中单英雄出装攻略"));
        assertFalse(Screens.shows(guides, "职业联赛春季赛开幕"));

        Screens.tapRow(guides, "中单英雄出装攻略");
        NewsDetailActivity news = Screens.next(main, NewsDetailActivity.class);
        View page = news.getWindow().getDecorView();
        Steps.waitFor("the news page", () -> Screens.shows(page, "中单英雄出装攻略"));
        Steps.waitFor("its comments", () -> Screens.shows(page, "出装思路很实用"));
        // in the list the opened news's title takes the read colour, another's keeps the unread one
        assertNotEquals(Screens.find(Screens.row(guides, "辅助插眼位置详解"), "辅助插眼位置详解").getCurrentTextColor(),
                Screens.find(Screens.row(guides, "中单英雄出装攻略"), "中单英雄出装攻略").getCurrentTextColor());
    }

    @Test
    public void aLoggedInUserPostsACommentAndAReplyOnANewsAndSeesThem() throws Exception {
        Steps.login("player1", "secret");
        NewsDetailActivity news = open("202");
        View page = news.getWindow().getDecorView();
        String comment = words("评");
        send(news, comment);
        Steps.waitFor("the comment", () -> Screens.shows(page, comment));

        Steps.tap(Screens.row(page, comment).findViewById(Steps.id(news, "root_view")));
        String reply = words("回");
        send(news, reply);
        Steps.waitFor("the reply", () -> Screens.shows(page, reply));
        assertTrue("the reply quotes the comment", Screens.shows(Screens.row(page, reply), comment));
        mine("user_comment_layout", comment);
    }

    @Test
    public void aLikeAndAFavouriteShowWhenTheNewsIsReadAgain() throws Exception {
        Steps.login("player2", "secret");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);  // as a user who taps; out of it a list row selects its views
        NewsDetailActivity news = open("204");
        TextView up = (TextView) news.findViewById(Steps.id(news, "toolbar_topic_up"));
        View fav = Screens.row(news.getWindow().getDecorView(), "作者").findViewById(Steps.id(news, "news_rl_collection"));
        assertFalse(up.isSelected() || fav.isSelected());
        Screens.andTheirRequests(() -> {
            Steps.tap(up);
            Steps.tap(fav);
            return null;
        });
        assertTrue(fav.isSelected());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));  // read again once the page's cached reads are old
        NewsDetailActivity again = open("204");
        TextView upAgain = (TextView) again.findViewById(Steps.id(again, "toolbar_topic_up"));
        Steps.waitFor("the like", () -> upAgain.isSelected() && "1".equals(upAgain.getText().toString()));
        assertTrue("the favourite", Screens.row(again.getWindow().getDecorView(), "作者")
                .findViewById(Steps.id(again, "news_rl_collection")).isSelected());
        mine("user_fav_layout", "辅助插眼位置详解");
    }

    @Test
    public void aCommentReportedFromItsMenuReachesTheServerWithTheChosenReason() throws Exception {
        Steps.login("player1", "secret");
        NewsDetailActivity news = open("203");
        View page = news.getWindow().getDecorView();
        Steps.waitFor("its comments", () -> Screens.shows(page, "出装思路很实用"));
        shownRow(page, "出装思路很实用").findViewById(Steps.id(news, "root_view")).performLongClick();
        Steps.tap(shadowOf(news.getApplication()).getLatestPopupWindow().getContentView().findViewById(Steps.id(news, "report")));
        ReporterActivity report = Screens.next(news, ReporterActivity.class);
        assertTrue(Screens.shows(report.getWindow().getDecorView(), "玩家二：出装思路很实用"));
        shadowOf(report).clickMenuItem(Steps.id(report, "menu_commit"));
        assertEquals(report.getString(R.string.report_empty), ShadowToast.getTextOfLatestToast());

        Steps.tap(report.findViewById(Steps.id(report, "report_id_02")));
        shadowOf(report).clickMenuItem(Steps.id(report, "menu_commit"));
        Steps.waitFor("the report to be sent", report::isFinishing);
        assertEquals(report.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.find("reports", "params[target_id]", "225").getString("params[reason]"));
    }

    @Test
    public void aCommentDeletedFromTheCommentsListLeavesTheList() throws Exception {
        Steps.login("player2", "secret");  // an admin: the comments list offers 删除 only to one
        String comment = words("删");
        send(open("202"), comment);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsCommentsActivity.class);
        intent.putExtra("NewsId", "202");
        NewsCommentsActivity comments = Robolectric.buildActivity(NewsCommentsActivity.class, intent).setup().get();
        View page = comments.getWindow().getDecorView();
        Steps.waitFor("the comment", () -> Screens.shows(page, comment));
        shownRow(page, comment).findViewById(Steps.id(comments, "root_view")).performLongClick();
        Steps.tap(shadowOf(comments.getApplication()).getLatestPopupWindow().getContentView().findViewById(Steps.id(comments, "delete")));
        shadowOf(Looper.getMainLooper()).idle();
        SimpleDialogFragment confirm = (SimpleDialogFragment) comments.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SimpleDialogFragment).findFirst().get();
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Steps.waitFor("the deleted comment to leave the list", () -> !Screens.shows(page, comment));
    }

    /** A comment whose face image is named by a relative path shows its words (and a face for the image). */
    @Test
    public void aCommentWithAFaceByARelativePathShowsInTheCommentsList() throws Exception {
        JSONObject comment = comment("201", "眨眼<img src=\"emoji/wink.png\">");
        try {
            View page = comments("201").getWindow().getDecorView();
            Steps.waitFor("the comment", () -> Screens.shows(page, "眨眼"));
        } finally {
            server.table("comments").remove(comment);
        }
    }

    /** A comment's face image, which the server serves, shows in the comments list of a device that has no face cached. */
    @Test
    public void aCommentsFaceFromTheServerShowsInTheCommentsList() throws Exception {
        ByteArrayOutputStream png = facePng();
        JSONObject comment = comment("201", "笑<img src=\"" + server.keep("face.png", png.toByteArray()) + "\">");
        try {
            View page = comments("201").getWindow().getDecorView();
            Steps.waitFor("the face", () -> faceWidth(page, "笑") == 9);
        } finally {
            server.table("comments").remove(comment);
        }
    }

    /** A face whose download breaks off half way is downloaded again when the comment shows again. */
    @Test
    public void aFaceCutOffWhileDownloadingIsDownloadedAgain() throws Exception {
        ByteArrayOutputStream png = facePng();
        AtomicInteger answers = new AtomicInteger();
        try (ServerSocket faces = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                while (true) {
                    try (Socket face = faces.accept()) {
                        int answer = answers.incrementAndGet();
                        // the first answer breaks off half way through the image, the next is whole
                        OutputStream out = answerTo(face);
                        out.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n" + Integer.toHexString(png.size()) + "\r\n").getBytes());
                        out.write(png.toByteArray(), 0, answer == 1 ? png.size() / 2 : png.size());
                        out.write((answer == 1 ? "" : "\r\n0\r\n\r\n").getBytes());
                    } catch (IOException closed) {
                        return;
                    }
                }
            }).start();
            JSONObject comment = comment("201", "哭<img src=\"http://127.0.0.1:" + faces.getLocalPort() + "/face.png\">");
            try {
                View page = comments("201").getWindow().getDecorView();
                Steps.waitFor("the face downloaded again", () -> faceWidth(page, "哭") == 9 && answers.get() == 2);
            } finally {
                server.table("comments").remove(comment);
            }
        }
    }

    /** A face that the comments list shows again while the face is still downloading shows whole once it has come. */
    @Test
    public void aFaceShownAgainWhileItDownloadsShowsWholeOnceItHasCome() throws Exception {
        ByteArrayOutputStream png = facePng();
        CountDownLatch shownAgain = new CountDownLatch(1);
        try (ServerSocket faces = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket face = faces.accept()) {
                    // the image follows its header only once the list has shown the comment again
                    OutputStream out = answerTo(face);
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + png.size() + "\r\n\r\n").getBytes());
                    out.flush();
                    shownAgain.await(15, TimeUnit.SECONDS);
                    out.write(png.toByteArray());
                } catch (IOException | InterruptedException closed) {
                    return;
                }
            }).start();
            String name = ".1:" + faces.getLocalPort() + "face";
            JSONObject comment = comment("201", "愣<img src=\"http://127.0.0.1:" + faces.getLocalPort() + "/face.png\">");
            try {
                View page = comments("201").getWindow().getDecorView();
                Steps.waitFor("the face's download to begin writing", () -> {
                    String[] cached = new File(AppConstants.PIC_CACHE_PATH).list();
                    return cached != null && Arrays.stream(cached).anyMatch(file -> file.startsWith(name));
                });
                faceWidth(page, "愣");
                shownAgain.countDown();
                Steps.waitFor("the whole face", () -> faceWidth(page, "愣") == 9);
            } finally {
                shownAgain.countDown();
                server.table("comments").remove(comment);
            }
        }
    }

    /** A 9x9 face image, as a PNG. */
    static ByteArrayOutputStream facePng() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(9, 9, BufferedImage.TYPE_INT_RGB), "png", png);
        return png;
    }

    /** Reads a request to a local face server up to the blank line that ends its header; the stream to answer on. */
    static OutputStream answerTo(Socket face) throws IOException {
        BufferedReader request = new BufferedReader(new InputStreamReader(face.getInputStream()));
        while (!request.readLine().isEmpty()) {
            continue;
        }
        return face.getOutputStream();
    }

    /** A comment on the news with the content, as the server keeps one (like seed comment 221). */
    static JSONObject comment(String newsId, String content) {
        JSONObject comment = (JSONObject) server.find("comments", "id", "221").clone();
        comment.put("id", server.nextId());
        comment.put("topic_id", newsId);
        comment.put("content", content);
        server.table("comments").add(comment);
        return comment;
    }

    /** The width of the first face image in the shown text that begins with the words, or 0. */
    static int faceWidth(View page, String words) {
        return Steps.views(page, true).filter(v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(words))
                .map(v -> ((Spanned) ((TextView) v).getText()).getSpans(0, words.length() + 1, ImageSpan.class))
                .filter(spans -> spans.length > 0).map(spans -> ((BitmapDrawable) spans[0].getDrawable()).getBitmap().getWidth())
                .findFirst().orElse(0);
    }

    /** Opens a news's comments list, as its page's footer does. */
    static NewsCommentsActivity comments(String newsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsCommentsActivity.class);
        intent.putExtra("NewsId", newsId);
        return Robolectric.buildActivity(NewsCommentsActivity.class, intent).setup().get();
    }

    /** The row of the page's list that shows the words, scrolled into sight and laid out (a long press needs it). */
    static View shownRow(View page, String words) {
        ListView list = Steps.find(page, ListView.class);
        int position = 0;
        while (!String.join("\n", Steps.texts(Steps.row(list, position))).contains(words)) {
            assertTrue("a row shows " + words, ++position < list.getAdapter().getCount());
        }
        int at = position;
        list.setSelection(at);
        Steps.waitFor("the row in sight", () -> list.getFirstVisiblePosition() <= at && at <= list.getLastVisiblePosition());
        return list.getChildAt(at - list.getFirstVisiblePosition());
    }

    @Test
    public void aNewsSharedFromItsPageMarksTheShareTaskDoneInTheTaskCentre() throws Exception {
        Steps.login("player1", "secret");
        NewsDetailActivity news = open("201");
        Screens.andTheirRequests(() -> {
            Steps.tap(Screens.row(news.getWindow().getDecorView(), "作者").findViewById(Steps.id(news, "news_rl_sina")));
            return null;
        });
        mine("user_task_layout", "已完成 +20");
    }

    /** Taps a row of the user tab (我的评论, 我的收藏, 任务) and waits for the list it opens to show the words. */
    static void mine(String row, String words) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.selectTab(main, 4);
        TextView name = (TextView) main.findViewById(Steps.id(main, "nike_name"));
        Steps.waitFor("the user's name on the user tab", () -> name.length() > 0);
        Steps.tap(main.findViewById(Steps.id(main, row)));
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        Steps.waitFor("the list of " + row, () -> Screens.shows(list.getWindow().getDecorView(), words));
    }

    /** The text of a new comment, unlike any before; five characters, which every comment box keeps. */
    static String words(String first) {
        return first + String.format("%04d", ++said % 10000);
    }

    private static int said = (int) (System.nanoTime() / 1000 % 10000);

    /** Opens a news page as a row of the news list does. */
    static NewsDetailActivity open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
        intent.putExtra("topic_id", id);
        intent.putExtra("pos", 0);
        NewsDetailActivity news = Screens.andTheirRequests(
                () -> Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get());
        Steps.waitFor("the news page", () -> Screens.shows(news.getWindow().getDecorView(), "编辑部"));
        return news;
    }

    /**
     * Types a comment into the page's box and taps send, once the send-time limit lets it (the
     * clock runs on while it does not: app state outlives a test, Robolectric's clock does not);
     * waits till it is sent.
     */
    static void send(ContentDetailActivity page, String text) {
        for (int waited = 0; !SendTimeLimitHelper.getInstance().isTopicCommentEnable(); waited++) {
            assertTrue("the send-time limit ends", waited < 1000);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        }
        if (page.findViewById(Steps.id(page, "toolbar_speak")).isShown()) {
            Steps.tap(page.findViewById(Steps.id(page, "toolbar_speak")));
        }
        EditText box = (EditText) page.findViewById(Steps.id(page, "comment_edittext"));
        box.setText(text);
        Steps.tap(page.findViewById(Steps.id(page, "comments_send")));
        Steps.waitFor("the comment to be sent", () -> box.length() == 0);
    }
}
