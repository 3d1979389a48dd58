package com.evvenix.dota2.ui;

import static com.evvenix.dota2.ui.GuideTestSupport.idle;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.dota2.R;
import com.evvenix.dota2.adapter.FragmentListPagerAdapter;
import com.evvenix.dota2.adapter.ImageAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EquipDetailActivityTest {

    @Before
    public void setUp() {
        GuideTestSupport.setUp();
    }

    @Test
    public void showsTheItemAndItsRecipe() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EquipDetailActivity.class).putExtra("equip_id", 4);
        EquipDetailActivity activity = Robolectric.buildActivity(EquipDetailActivity.class, intent).setup().get();
        idle();
        assertEquals("空灵挂件", ((TextView) activity.findViewById(R.id.equip_name)).getText().toString());
        assertEquals("505", ((TextView) activity.findViewById(R.id.equip_gold)).getText().toString());

        View intro = ((FragmentListPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter())
                .getFragments().get(0).getView();
        assertEquals("空灵挂件的属性说明。", ((TextView) intro.findViewById(R.id.equip_desc)).getText().toString());
        GridView recipe = (GridView) intro.findViewById(R.id.equip_recipe).findViewById(R.id.gridview);
        assertEquals(2, recipe.getAdapter().getCount());
        assertEquals(2, ((ImageAdapter.ImageItem2) recipe.getAdapter().getItem(0)).order);
        assertEquals(3, ((ImageAdapter.ImageItem2) recipe.getAdapter().getItem(1)).order);
    }
}
