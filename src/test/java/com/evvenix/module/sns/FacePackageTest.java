package com.evvenix.module.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.common.AppServices;
import com.evvenix.corelib.Steps;
import com.evvenix.module.sns.news.NewsCommentsActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import appserver.AppServer;

/**
 * A paid face package against the app's server replacement: bought with coins from a comment box's
 * face panel, downloaded and unpacked, and its faces go into the comment.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the refused buy first: a bought package stays on the device
public class FacePackageTest {
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Steps.server();
    }

    private static View view(Activity activity, String name) {
        return activity.findViewById(Steps.id(activity, name));
    }

    /** Opens a news item's comment box, its face panel and the server's package, taps 购买并下载 and confirms the buy. */
    private static Activity buy(long coins) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsCommentsActivity.class);
        intent.putExtra("NewsId", "1");
        Activity comments = Robolectric.buildActivity(NewsCommentsActivity.class, intent).setup().get();
        Steps.tap(view(comments, "menu_emoticon"));
        RecyclerView packages = (RecyclerView) view(comments, "emoji_icon_list");
        // the strip shows one icon at a time: swipe to the second, the server's package
        Steps.waitFor("the server's package", () -> packages.getAdapter().getItemCount() == 2);
        packages.scrollToPosition(1);
        Steps.waitFor("its icon", () -> packages.findViewHolderForAdapterPosition(1) != null);

        Steps.tap(packages.findViewHolderForAdapterPosition(1).itemView.findViewById(Steps.id(comments, "type_common_face")));
        TextView buy = (TextView) view(comments, "face_pkg_down");
        assertEquals("购买并下载", buy.getText().toString());
        assertTrue(((TextView) view(comments, "face_pkg_price")).getText().toString().startsWith("100"));
        Steps.tap(buy);
        Steps.waitFor("the buy dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(Steps.id(comments, "tv_dlg_right")) != null);
        assertEquals(String.valueOf(coins),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(Steps.id(comments, "tv_coins"))).getText().toString());
        Steps.tap(ShadowDialog.getLatestDialog().findViewById(Steps.id(comments, "tv_dlg_right")));
        return comments;
    }

    @Test
    public void aPackageBoughtWithCoinsIsDownloadedAndItsFacesGoIntoTheText() {
        Steps.login("player1", "secret");
        long coins = Long.parseLong(server.user("1").getString("b_coins"));
        Activity comments = buy(coins);

        ViewPager faces = (ViewPager) view(comments, "viewpager");
        Steps.waitFor("the package's faces", () -> view(comments, "emoji_content_layout").isShown()
                && faces.getChildCount() > 0 && ((GridView) faces.getChildAt(0).findViewById(Steps.id(comments, "smiley_grid"))).getCount() == 3);
        assertEquals(coins - 100, Long.parseLong(server.user("1").getString("b_coins")));
        GridView grid = (GridView) faces.getChildAt(0).findViewById(Steps.id(comments, "smiley_grid"));
        View first = grid.getAdapter().getView(0, null, grid);
        Steps.tap(first);
        assertEquals("[wink]", ((EditText) view(comments, "comment_edittext")).getText().toString());
    }

    @Test
    public void aDownloadWhoseConnectionDropsSaysSoAndCanBeTriedAgain() throws Exception {
        Steps.login("player2", "secret");
        String seed = server.user("2").getString("b_coins");
        JSONObject pack = server.table("face_packages").get(0);
        String fileUrl = pack.getString("file_url");
        AtomicInteger tries = new AtomicInteger();
        try (ServerSocket dropping = new ServerSocket(0)) {
            new Thread(() -> {
                while (true) {
                    try (Socket connection = dropping.accept()) {
                        tries.incrementAndGet(); // closed before any answer
                    } catch (Exception closed) {
                        return;
                    }
                }
            }).start();
            pack.put("file_url", "http://localhost:" + dropping.getLocalPort() + "/faces.zip");
            AppServices.facePackageList = null; // the list is kept in memory once fetched
            Activity comments = buy(Long.parseLong(seed));
            Steps.waitFor("the failure", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
            int firstTry = tries.get();
            Steps.tap(view(comments, "face_pkg_down"));
            Steps.waitFor("the second try", () -> tries.get() > firstTry);
        } finally {
            pack.put("file_url", fileUrl);
            AppServices.facePackageList = null;
            server.table("face_owned").removeIf(owned -> owned.getString("key").startsWith("2/"));
            server.user("2").put("b_coins", seed);
        }
    }

    @Test
    public void aBuyWithTooFewCoinsLeavesThePackageUnownedAndItsFacesClosed() {
        Steps.login("player2", "secret");
        String seed = server.user("2").getString("b_coins");
        server.user("2").put("b_coins", "40");
        Activity comments = buy(40);
        Steps.waitFor("the refusal", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing());
        // the package again: not owned, so its buy button and no faces and no download
        RecyclerView packages = (RecyclerView) view(comments, "emoji_icon_list");
        Steps.tap(packages.findViewHolderForAdapterPosition(1).itemView.findViewById(Steps.id(comments, "type_common_face")));
        assertTrue(Steps.texts(comments.getWindow().getDecorView()).contains("购买并下载"));
        server.user("2").put("b_coins", seed);
    }
}
