package com.evvenix.viewtemplet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.corelib.Steps;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.activity.G5_TabGridWithSearch;
import com.evvenix.viewtemplet.ui.activity.Search_CommonSearchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Templet search, opened as G5's search bar opens it: by keyword within the album, never with none;
 * a result opens its topic. G5 itself: a page under each of the album's tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class TempletSearchTest {

    @BeforeClass
    public static void server() throws Exception {
        Steps.server();
    }

    @Test
    public void searchFindsAlbumTopicsByKeywordFromTheFirstPageAndRefusesAnEmptyKeywordAndAResultOpensItsTopic() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Search_CommonSearchActivity.class)
                .putExtra("alias", "hero_album")
                .putExtra("VIEWTEMPLET_PARAM_VIEWTEMPLETNAME", G5_TabGridWithSearch.class.getSimpleName());
        Activity search = Robolectric.buildActivity(Search_CommonSearchActivity.class, intent).setup().get();
        EditText keyword = search.findViewById(Steps.id(search, "search_edittext"));

        Steps.tap(search.findViewById(Steps.id(search, "search")));
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

        keyword.setText("钩子");
        Steps.tap(search.findViewById(Steps.id(search, "search")));
        AbsListView results = search.findViewById(Steps.id(search, "listview"));
        assertEquals("[帕吉钩子教学]", MediaSteps.rows(results, "the results", 1));

        // A new search starts from its first page, whatever page the last one had reached.
        keyword.setText("教学");
        Steps.tap(search.findViewById(Steps.id(search, "search")));
        assertEquals("[斧王出装教学, 帕吉钩子教学]", MediaSteps.rows(results, "the new results", 2));

        // the next templet's flag "2": its native page with the topic's id
        Intent opened = MediaSteps.tap(search, results, 1);
        assertEquals(TopicDetailActivity.class.getName(), opened.getComponent().getClassName());
        Activity topic = Robolectric.buildActivity(TopicDetailActivity.class, opened).setup().get();
        Steps.waitFor("the topic", () -> { // the page is made when the topic's answer comes
            WebView page = Steps.find(topic.getWindow().getDecorView(), WebView.class);
            return page != null && shadowOf(page).getLastLoadDataWithBaseURL() != null
                    && shadowOf(page).getLastLoadDataWithBaseURL().data.contains("帕吉钩子教学");
        });
    }

    @Test
    public void albumScreenHasAPageUnderEachTabAndATabTapTurnsToItsPage() {
        ViewTempletListBean.ViewTemplet templet = new ViewTempletListBean.ViewTemplet();
        templet.setViewTempletName(G5_TabGridWithSearch.class.getSimpleName());
        templet.setApi("supersubject.getsub");
        templet.setItemView("G1_Adapter01");
        templet.setNextTemplet("3");
        Bundle extras = new Bundle();
        extras.putString("VIEWTEMPLET_PARAM_ID", "601");
        extras.putString("VIEWTEMPLET_PARAM_TITLE", "英雄专辑");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BaseViewTemplet.startTemplet(from, templet, extras);
        Activity album = Robolectric.buildActivity(G5_TabGridWithSearch.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        LinearLayout tabs = album.findViewById(Steps.id(album, "tab_linear"));
        Steps.waitFor("the album's tabs", () -> tabs.getChildCount() == 3); // two tabs and the divider between
        assertEquals("[力量英雄, 敏捷英雄]", Steps.texts(tabs).toString());

        ViewPager pager = album.findViewById(Steps.id(album, "viewpager"));
        assertEquals(2, pager.getAdapter().getCount());
        Steps.tap(tabs.getChildAt(2));
        assertEquals(1, pager.getCurrentItem());
    }
}
