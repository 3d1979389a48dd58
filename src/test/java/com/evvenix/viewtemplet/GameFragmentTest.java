package com.evvenix.viewtemplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evvenix.corelib.StartApp;
import com.evvenix.corelib.Steps;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.viewtemplet.ui.GameFragment;
import com.evvenix.viewtemplet.ui.activity.G1_GridView;
import com.evvenix.viewtemplet.ui.activity.G4_GridView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game tab: albums, an album's grid, a grid item's topics, a topic's detail. */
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
        assertEquals("[英雄专辑, 赛事专辑]", rows(albums, "the albums", 2));

        Intent grid = tap(main, albums, 0);
        assertEquals(G1_GridView.class.getName(), grid.getComponent().getClassName());
        assertEquals("601", grid.getStringExtra("VIEWTEMPLET_PARAM_ID"));
        Activity g1 = Robolectric.buildActivity(G1_GridView.class, grid).setup().get();
        AbsListView cells = g1.findViewById(R.id.gridview);
        assertEquals("[力量英雄, 敏捷英雄]", rows(cells, "the album's grid", 2));

        Intent topics = tap(g1, cells, 1);
        assertEquals(G4_GridView.class.getName(), topics.getComponent().getClassName());
        Activity g4 = Robolectric.buildActivity(G4_GridView.class, topics).setup().get();
        AbsListView topicGrid = ((com.evvenix.support.lib.pullToRefresh.PullToRefreshGridView) g4.findViewById(R.id.gridview))
                .getRefreshableView();
        rows(topicGrid, "the topics of 敏捷英雄", 1);

        Intent detail = tap(g4, topicGrid, 0);
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("topic_id"));
    }

    /** Waits for the list's rows and returns the first text of each. */
    static String rows(AbsListView list, String what, int count) {
        Steps.waitFor(what, () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < count; i++) {
            texts.append(i == 0 ? "" : ", ").append(firstText(list.getAdapter().getView(i, null, list)));
        }
        return "[" + texts + "]";
    }

    static CharSequence firstText(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CharSequence text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /** Taps a row and returns the screen it opens. */
    static Intent tap(Activity screen, AbsListView list, int row) {
        assertTrue(list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row)));
        return shadowOf(screen).getNextStartedActivity();
    }
}
