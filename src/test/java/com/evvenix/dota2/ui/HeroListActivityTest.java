package com.evvenix.dota2.ui;

import static com.evvenix.dota2.ui.GuideTestSupport.names;
import static com.evvenix.dota2.ui.GuideTestSupport.pick;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeroListActivityTest {
    private HeroListActivity activity;

    @Before
    public void setUp() {
        GuideTestSupport.setUp();
        activity = Robolectric.buildActivity(HeroListActivity.class).setup().get();
    }

    @Test
    public void listsTheShippedHeroes() {
        assertEquals(asList("敌法师", "斧王", "水晶室女", "卓尔游侠"), names(activity.gridView));
    }

    /** Attack type, attribute and position must all hold; a position matches any of a hero's slots. */
    @Test
    public void filtersCombineWithAnd() {
        pick(activity.labelView, 0, 2); // 远程
        assertEquals(asList("水晶室女", "卓尔游侠"), names(activity.gridView));
        pick(activity.labelView, 1, 2); // 敏捷
        assertEquals(asList("卓尔游侠"), names(activity.gridView));
        pick(activity.labelView, 2, 2); // 辅助: nobody left, the empty view shows
        assertEquals(1, activity.contentAnimator.getDisplayedChild());

        pick(activity.labelView, 0, 0); // 全部
        pick(activity.labelView, 1, 0); // 全部
        pick(activity.labelView, 2, 4); // 逃生, 敌法师's second position
        assertEquals(0, activity.contentAnimator.getDisplayedChild());
        assertEquals(asList("敌法师"), names(activity.gridView));
    }
}
