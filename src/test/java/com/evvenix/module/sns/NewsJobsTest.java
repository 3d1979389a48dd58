package com.evvenix.module.sns;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvenix.corelib.Steps;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.news.NewsTabFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The news tab against the server replacement: its labels and lists, a news page with its comments. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        Steps.server();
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
        View guides = page(main, 2);
        Steps.waitFor("the guides list", () -> Screens.shows(guides, "中单英雄出装攻略"));
        assertFalse(Screens.shows(guides, "职业联赛春季赛开幕"));

        Screens.tapRow(guides, "中单英雄出装攻略");
        NewsDetailActivity news = Screens.next(main, NewsDetailActivity.class);
        View page = news.getWindow().getDecorView();
        Steps.waitFor("the news page", () -> Screens.shows(page, "中单英雄出装攻略"));
        Steps.waitFor("its comments", () -> Screens.shows(page, "出装思路很实用"));
    }

    /** The list page of the news tab's label at the index. */
    static View page(MainActivity main, int index) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof NewsTabFragment) {
                int pager = Steps.id(main, "view_pager");
                return tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + index).getView();
            }
        }
        throw new AssertionError("no news tab");
    }
}
