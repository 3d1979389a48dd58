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
public class EquipListActivityTest {
    private EquipListActivity activity;

    @Before
    public void setUp() {
        GuideTestSupport.setUp();
        activity = Robolectric.buildActivity(EquipListActivity.class).setup().get();
    }

    @Test
    public void listsTheShippedItems() {
        assertEquals(asList("铁树枝干", "敏捷便鞋", "圆环", "空灵挂件", "狂战斧"), names(activity.gridView));
    }

    /** Shop type, attribute (any of three) and position (any of ten) must all hold. */
    @Test
    public void filtersCombineWithAnd() {
        pick(activity.labelView, 0, 2); // 升级
        assertEquals(asList("空灵挂件", "狂战斧"), names(activity.gridView));
        pick(activity.labelView, 1, 2); // 敏捷
        assertEquals(asList("空灵挂件"), names(activity.gridView));
        pick(activity.labelView, 2, 2); // 后期
        assertEquals(1, activity.contentAnimator.getDisplayedChild());
    }
}
