package com.evvenix.module.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.bean.UrlsBean;
import com.evvenix.corelib.Steps;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.topic.activity.ImagePagerActivity;
import com.evvenix.module.sns.topic.activity.PhotoChooseActivity;
import com.evvenix.module.sns.topic.activity.TopicFilterActivity;
import com.evvenix.module.sns.topic.activity.TopicSearchActivity;
import com.evvenix.module.sns.topic.activity.TopicSendActivity;
import com.evvenix.module.sns.topic.activity.UserCenterActivity;
import com.evvenix.module.sns.topic.fragment.SquareFragment;
import com.evvenix.module.user.account.LoginActivity;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** The square against the server replacement: its feeds and subjects, a subject's page, a new topic with a photo; topic search. */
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
    public void aRefreshLeavingOneFrontSubjectDropsTheOthersFromTheGrid() throws Exception {
        MainActivity main = square();
        View hot = Screens.page(main, SquareFragment.class, 0);
        Steps.waitFor("the front subjects' grid", () -> Screens.rowView(hot, Steps.id(main, "gridView")) != null
                && ((GridView) Screens.rowView(hot, Steps.id(main, "gridView"))).getAdapter() != null);
        GridView grid = (GridView) Screens.rowView(hot, Steps.id(main, "gridView"));
        assertTrue(String.join("", Steps.texts(Steps.row(grid, 0))).contains("天梯上分"));
        JSONObject second = Steps.server().find("subjects", "title", "天梯上分");
        second.put("front", "0");
        try {
            Steps.find(hot, PullToRefreshBase.class).setRefreshing(true);
            Steps.waitFor("the refreshed subjects", () -> grid.getAdapter() == null
                    || !String.join("", Steps.texts(Steps.row(grid, 0))).contains("天梯上分"));
        } finally {
            second.put("front", "1");
        }
    }

    /** The device's media store, as the photo chooser reads it: one photo, a 37x23 PNG in the app's files. */
    public static class Photos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] {"1", new File(getContext().getFilesDir(), "photo.png").getPath(), "Camera"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theFrontSubjectOpensItsPageWithOnlyItsTopics() {
        MainActivity main = square();
        View hot = Screens.page(main, SquareFragment.class, 0);
        Steps.waitFor("the front subject", () -> Screens.find(hot, "#新版本讨论#") != null);
        Steps.tap(Screens.rowView(hot, Steps.id(main, "topicTop")));
        TopicFilterActivity subject = Screens.next(main, TopicFilterActivity.class);
        View page = subject.getWindow().getDecorView();
        Steps.waitFor("the subject's topics", () -> Screens.shows(page, "新版本的中单强势英雄有哪些"));
        assertTrue("the subject's header", Screens.shows(page, "聊聊新版本的改动"));
        assertFalse(Screens.shows(page, "今天辅助连胜五把"));
    }

    @Test
    public void loggedOutTheSendButtonOpensTheLogin() {
        MainActivity main = square();
        Steps.tap(((View) Screens.page(main, SquareFragment.class, 0).getParent().getParent())
                .findViewById(Steps.id(main, "topic_send")));
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(805, opened.requestCode);
    }

    @Test
    public void aTopicSentWithAPhotoHeadsTheCurrentFeedWithItAndItsAuthorsList() throws Exception {
        ImageIO.write(new BufferedImage(37, 23, BufferedImage.TYPE_INT_RGB), "png",
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png"));
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        Steps.login("player2", "secret");
        MainActivity main = square();
        Steps.tap(((View) Screens.page(main, SquareFragment.class, 0).getParent().getParent())
                .findViewById(Steps.id(main, "topic_send")));
        Intent opened = shadowOf(main).peekNextStartedActivityForResult().intent;
        TopicSendActivity send = Screens.next(main, TopicSendActivity.class);
        String text = "新话题" + System.nanoTime();
        ((EditText) send.findViewById(Steps.id(send, "topic_send_content"))).setText(text);
        Steps.tap(send.findViewById(Steps.id(send, "image_icon")));
        ShadowActivity.IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
        PhotoChooseActivity chooser = Robolectric.buildActivity(PhotoChooseActivity.class, pick.intent).setup().get();
        GridView photos = (GridView) chooser.findViewById(Steps.id(chooser, "gridview"));
        Steps.tap(photos.getAdapter().getView(1, null, photos));
        Steps.tap(chooser.findViewById(Steps.id(chooser, "photo_finish")));
        shadowOf(send).receiveResult(pick.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        shadowOf(send).clickMenuItem(Steps.id(send, "menu_commit"));
        Steps.waitFor("the topic to be sent", send::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, shadowOf(send).getResultIntent());

        View current = Screens.page(main, SquareFragment.class, 1);
        Steps.waitFor("the new topic in the current feed", () -> Screens.shows(current, text));
        View row = Screens.row(current, text);
        ImageView photo = (ImageView) row.findViewById(Steps.id(main, "image_single"));
        Steps.waitFor("the photo in its row", () -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 37);
        Steps.tap(row.findViewById(Steps.id(main, "user_avatar")));
        UserCenterActivity author = Screens.next(main, UserCenterActivity.class);
        Steps.waitFor("the topic in its author's list", () -> Screens.shows(author.getWindow().getDecorView(), text));
    }

    /** A photo page that the viewer drops after ten swipes shows its photo again on the way back. */
    @Test
    public void aPhotoPageShowsItsPhotoAgainWhenSwipedBackTo() throws Exception {
        ArrayList<UrlsBean> urls = new ArrayList<UrlsBean>();
        for (int i = 0; i < 11; i++) {
            urls.add(new UrlsBean());
            urls.get(i).setUrl(Steps.server().url + "/files/sns_photo.png");
        }
        ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, ImagePagerActivity.createIntent(
                RuntimeEnvironment.getApplication(), urls, null, 0, 100, 100, false)).setup().get();
        Fragment first = viewer.getSupportFragmentManager().getFragments().get(0);
        Steps.waitFor("the first photo", () -> ((ImageView) first.getView().findViewById(Steps.id(viewer, "imageView"))).getDrawable() != null);
        ViewPager pager = (ViewPager) viewer.findViewById(Steps.id(viewer, "img_pager"));
        pager.setCurrentItem(10, false);
        Steps.waitFor("the first page dropped", () -> first.getView() == null);
        pager.setCurrentItem(0, false);
        Steps.waitFor("the first photo again", () -> first.getView() != null
                && ((ImageView) first.getView().findViewById(Steps.id(viewer, "imageView"))).getDrawable() != null);
    }

    /** The viewer left while its photo downloads; the download then fails, and the app goes on. */
    @Test
    public void aPhotoDownloadFailingAfterTheViewerIsLeftEndsQuietly() throws Exception {
        try (ServerSocket photos = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            photos.setSoTimeout(15000);
            ArrayList<UrlsBean> urls = new ArrayList<UrlsBean>();
            urls.add(new UrlsBean());
            urls.get(0).setUrl("http://127.0.0.1:" + photos.getLocalPort() + "/photo" + System.nanoTime() + ".png");
            ActivityController<ImagePagerActivity> viewer = Robolectric.buildActivity(ImagePagerActivity.class,
                    ImagePagerActivity.createIntent(RuntimeEnvironment.getApplication(), urls, null, 0, 100, 100, false)).setup();
            View thumb = viewer.get().findViewById(Steps.id(viewer.get(), "hd_image_thumb"));
            View.OnClickListener before = shadowOf(thumb).getOnClickListener();
            try (Socket download = photos.accept()) {
                Steps.tap(viewer.get().findViewById(Steps.id(viewer.get(), "back")));
                viewer.pause().stop().destroy();
                BufferedReader request = new BufferedReader(new InputStreamReader(download.getInputStream()));
                while (!request.readLine().isEmpty()) {
                    continue;
                }
                download.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes());
            }
            // a failed download leaves a tap on the thumbnail to retry it
            Steps.waitFor("the failed download to end", () -> shadowOf(thumb).getOnClickListener() != before);
        }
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
