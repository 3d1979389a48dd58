package com.evvenix.support.lib.pullToRefresh;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The list's empty view shows only while the adapter has no rows, whenever the caller sets it. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    @Test
    public void emptyViewOnlyWhileNoRows() {
        PullToRefreshListView list = new PullToRefreshListView(RuntimeEnvironment.getApplication());
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        TextView empty = new TextView(RuntimeEnvironment.getApplication());
        list.setEmptyView(empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getRefreshableView().getVisibility());

        adapter.add("row");
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getRefreshableView().getVisibility());

        TextView again = new TextView(RuntimeEnvironment.getApplication());
        list.setEmptyView(again);
        list.onLoadComplete();
        assertEquals(View.GONE, again.getVisibility());
        assertEquals(null, empty.getParent());
    }
}
