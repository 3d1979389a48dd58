package com.evvenix.module.sns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.evvenix.anzoplayer.widget.VideoView;
import com.evvenix.component.controler.DownLoadLogicCtrl;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.ui.activity.GameManagerActivity;
import com.evvenix.corelib.StartApp;
import com.evvenix.corelib.Steps;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.ui.JSCallHelper_new;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import appserver.AppServer;

/** The video of a news page: it plays from the address the replacement serves and is downloaded into the download manager. */
@RunWith(RobolectricTestRunner.class)
public class NewsVideoTest {

    @BeforeClass
    public static void server() throws Exception {
        Steps.server();
    }

    @Test
    public void aNewsVideoPlaysFromItsServedAddressAndIsDownloadedIntoTheDownloadManager() throws Exception {
        String served = Steps.server().fileUrl("media_v1.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(served), new ShadowMediaPlayer.MediaInfo(52000, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.selectTab(main, 4);

        NewsDetailActivity news = NewsJobsTest.open("202");
        WebView page = (WebView) news.findViewById(Steps.id(news, "webView"));
        JSCallHelper_new js = (JSCallHelper_new) shadowOf(page).getJavascriptInterface("androidInterface");
        // the page's video element (dataId = the video's id) is tapped
        assertEquals(0, js.call("videoClick", "{\"dataId\":\"701\",\"height\":400,\"y\":100}"));
        VideoView player = Steps.find(news.findViewById(Steps.id(news, "video_container")), VideoView.class);
        Steps.waitFor("the video to play", () -> player.isShown() && player.isPlaying());
        assertEquals("the served file plays", 52000, player.getDuration());

        // its download icon is tapped; on mobile data the app asks first, then offers the qualities
        assertEquals(0, js.call("videoDownloadClick", "{\"dataId\":\"701\"}"));
        Steps.waitFor("the mobile-data question", () -> dialog("wifi") != null);
        dialog("wifi").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Steps.waitFor("the qualities", () -> dialog("标清") != null);
        AlertDialog qualities = dialog("标清");
        shadowOf(qualities).clickOnItem(Arrays.asList(shadowOf(qualities).getItems()).indexOf(item(qualities, "标清")));

        // 我的下载 on the user tab, before the looper lets the download run
        main.findViewById(Steps.id(main, "user_video_layout")).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(GameManagerActivity.class.getName(), opened.getComponent().getClassName());
        View downloads = Robolectric.buildActivity(GameManagerActivity.class, opened).create().get().getWindow().getDecorView();
        // laid out as its window shows it; showing it would run the looper, and the download with it
        View shown = main.getWindow().getDecorView();
        downloads.measure(View.MeasureSpec.makeMeasureSpec(shown.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(shown.getHeight(), View.MeasureSpec.EXACTLY));
        downloads.layout(0, 0, shown.getWidth(), shown.getHeight());
        assertTrue("the download manager lists it", Screens.shows(downloads, "新版本更新公告"));
        Steps.waitFor("the download to leave the list of those under way", () -> !Screens.shows(downloads, "新版本更新公告"));
        VideoDownloadInfo done = null;
        for (VideoDownloadInfo info : DownLoadLogicCtrl.download.getDownloadedList()) {
            done = "新版本更新公告".equals(info.mName) ? info : done;
        }
        assertArrayEquals(Files.readAllBytes(new File(AppServer.DATA, "files/media_v1.mp4").toPath()),
                Files.readAllBytes(new File(done.mPath, "video.mp4").toPath()));
    }

    /** The showing dialog whose message or an item holds the words, or null. */
    private static AlertDialog dialog(String words) {
        if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog) || !ShadowDialog.getLatestDialog().isShowing()) {
            return null;
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        CharSequence message = shadowOf(dialog).getMessage();
        return message != null && message.toString().contains(words) || item(dialog, words) != null ? dialog : null;
    }

    private static CharSequence item(AlertDialog dialog, String words) {
        for (CharSequence item : dialog.getListView() == null ? new CharSequence[0] : shadowOf(dialog).getItems()) {
            if (item.toString().contains(words)) {
                return item;
            }
        }
        return null;
    }
}
