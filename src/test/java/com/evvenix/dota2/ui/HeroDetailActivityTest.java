package com.evvenix.dota2.ui;

import static com.evvenix.dota2.ui.GuideTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.dota2.R;
import com.evvenix.dota2.adapter.FragmentListPagerAdapter;
import com.evvenix.dota2.bean.HeroPlayListBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeroDetailActivityTest {

    @Before
    public void setUp() {
        GuideTestSupport.setUp();
    }

    private static HeroDetailActivity open(int heroId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeroDetailActivity.class).putExtra("hero_id", heroId);
        HeroDetailActivity activity = Robolectric.buildActivity(HeroDetailActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static List<Fragment> tabs(HeroDetailActivity activity) {
        return ((FragmentListPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter()).getFragments();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsShowTheHeroFromTheData() {
        HeroDetailActivity activity = open(3);
        assertEquals("水晶室女", text(activity.findViewById(R.id.header), R.id.hero_name));
        List<Fragment> tabs = tabs(activity);
        assertEquals(5, tabs.size());

        View skills = tabs.get(1).getView();
        // The file's trailing entry (the attribute bonus) is no skill to pick.
        assertEquals(3, ((ViewGroup) skills.findViewById(R.id.skills_ll)).getChildCount());
        assertEquals("水晶室女技能一", text(skills, R.id.skills_name_tv));

        ListView plays = (ListView) tabs.get(2).getView().findViewById(R.id.listview);
        assertEquals(1, plays.getAdapter().getCount());
        assertEquals("水晶室女常规玩法", ((HeroPlayListBean.HeroPlayBean) plays.getAdapter().getItem(0)).getPlay_name());

        View intro = tabs.get(3).getView();
        assertEquals("560", text(intro, R.id.attr_blood_tv));
    }

    /** Another hero opened on the screen shows its attributes from level 1, and the level control counts on from there. */
    @Test
    public void anotherHerosIntroStartsAgainAtLevelOne() {
        Intent hero1 = new Intent(RuntimeEnvironment.getApplication(), HeroDetailActivity.class).putExtra("hero_id", 1);
        ActivityController<HeroDetailActivity> screen = Robolectric.buildActivity(HeroDetailActivity.class, hero1).setup();
        idle();
        View intro = tabs(screen.get()).get(3).getView();
        for (int i = 0; i < 3; i++) {
            intro.findViewById(R.id.level_add_iv).performClick();
        }
        assertEquals("4级", text(intro, R.id.hero_level_tv));

        screen.newIntent(new Intent(hero1).putExtra("hero_id", 3));
        idle();
        intro.findViewById(R.id.level_add_iv).performClick();
        assertEquals("2级", text(intro, R.id.hero_level_tv));
    }

    /** A play row opens the build detail: its item groups and the skill order from the data. */
    @Test
    public void buildDetailShowsTheItemGroupsAndSkillOrder() {
        HeroDetailActivity hero = open(1);
        ListView plays = (ListView) tabs(hero).get(2).getView().findViewById(R.id.listview);
        plays.getAdapter().getView(0, null, plays).findViewById(R.id.container).performClick();
        Intent next = shadowOf(hero).getNextStartedActivity();

        PlayDetailActivity play = Robolectric.buildActivity(PlayDetailActivity.class, next).setup().get();
        assertEquals("敌法师", text(play.getWindow().getDecorView(), R.id.hero_name));
        assertEquals(2, ((GridView) play.findViewById(R.id.equip_base).findViewById(R.id.gridview)).getAdapter().getCount());
        assertEquals(1, ((GridView) play.findViewById(R.id.equip_later).findViewById(R.id.gridview)).getAdapter().getCount());
        // Group id 0: the core-items section stays folded away.
        assertTrue(play.findViewById(R.id.equip_kernel) instanceof android.view.ViewStub);
        assertEquals(4, ((GridView) play.findViewById(R.id.point_scheme).findViewById(R.id.gridview)).getAdapter().getCount());
    }
}
