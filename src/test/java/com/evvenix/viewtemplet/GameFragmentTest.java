package com.evvenix.viewtemplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;

import com.evvenix.AppConstants;
import com.evvenix.corelib.StartApp;
import com.evvenix.corelib.Steps;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.support.component.zoomimage.ScaleImageView;
import com.evvenix.viewtemplet.ui.GameFragment;
import com.evvenix.viewtemplet.ui.MImagePagerActivity;
import com.evvenix.viewtemplet.ui.activity.G1_GridView;
import com.evvenix.viewtemplet.ui.activity.G4_GridView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The game tab: albums, an album's grid, a grid item's topics, a topic's detail; the wallpaper viewer. */
@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        Steps.server();
    }

    @Test
    public void gameTabListsAlbumsAndTapsThroughGridAndTopicsToDetail() throws Exception {
        Activity main = StartApp.launch();
        StartApp.selectTab(main, 1);
        View tab = null;
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof GameFragment) {
                tab = f.getView();
            }
        }
        AbsListView albums = tab.findViewById(R.id.listview);
        assertEquals("[英雄专辑, 赛事专辑]", MediaSteps.rows(albums, "the albums", 2));

        Intent grid = MediaSteps.tap(main, albums, 0);
        assertEquals(G1_GridView.class.getName(), grid.getComponent().getClassName());
        assertEquals("601", grid.getStringExtra("VIEWTEMPLET_PARAM_ID"));
        Activity g1 = Robolectric.buildActivity(G1_GridView.class, grid).setup().get();
        AbsListView cells = g1.findViewById(R.id.gridview);
        assertEquals("[力量英雄, 敏捷英雄]", MediaSteps.rows(cells, "the album's grid", 2));

        Intent topics = MediaSteps.tap(g1, cells, 1);
        assertEquals(G4_GridView.class.getName(), topics.getComponent().getClassName());
        Activity g4 = Robolectric.buildActivity(G4_GridView.class, topics).setup().get();
        AbsListView topicGrid = ((com.evvenix.support.lib.pullToRefresh.PullToRefreshGridView) g4.findViewById(R.id.gridview))
                .getRefreshableView();
        MediaSteps.rows(topicGrid, "the topics of 敏捷英雄", 1);

        Intent detail = MediaSteps.tap(g4, topicGrid, 0);
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("topic_id"));
    }

    /** The wallpaper viewer as a wallpaper grid opens it, on the images named, from the first. */
    private static ActivityController<MImagePagerActivity> wallpapers(String... names) {
        ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (String name : names) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("pic_url", "http://127.0.0.1:8080/files/wall/" + name + ".png");
            items.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MImagePagerActivity.class)
                .putExtra("gridItems", items).putExtra("index", 0).putExtra("list_size", 10);
        return Robolectric.buildActivity(MImagePagerActivity.class, intent).setup();
    }

    /** An image already downloaded, where the viewer keeps it. */
    private static void downloaded(String name) throws Exception {
        File file = new File(AppConstants.IMAGE_DIR, "wall_" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void wallpaperPagesShowTheirImagesAgainWhenPagedBackTo() throws Exception {
        for (String name : new String[] {"p0", "p1", "p2", "p3", "p4"}) {
            downloaded(name);
        }
        MImagePagerActivity viewer = wallpapers("p0", "p1", "p2", "p3", "p4").get();
        ViewPager pager = viewer.findViewById(R.id.img_pager);
        for (int page : new int[] {1, 2, 3, 2, 1}) { // pages 1 and 0 come back with new views
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, Steps.views(pager, false).filter(v -> v instanceof ScaleImageView).count());
        Steps.views(pager, false).filter(v -> v instanceof ScaleImageView)
                .forEach(v -> assertNotNull(((ScaleImageView) v).getDrawable()));
    }

    @Test
    public void aWallpaperDownloadThatFailsAfterTheViewerClosedIsDropped() {
        List<Runnable> downloads = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        ActivityController<MImagePagerActivity> viewer = wallpapers("missing");
        viewer.pause().stop().destroy();
        downloads.forEach(Runnable::run); // the download ends, without the image, after the viewer closed
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** (Its notice is not checked: ToastUtils drops a text that was shown within the last second, and other tests show it.) */
    @Test
    public void theWallpaperViewerOpenedWithoutANetworkCloses() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MImagePagerActivity viewer = wallpapers("missing").get();
        assertTrue(viewer.isFinishing());
    }
}
