package com.evvenix.dota2.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.corelib.Steps;
import com.evvenix.dota2.R;
import com.evvenix.dota2.adapter.FragmentListPagerAdapter;
import com.evvenix.dota2.adapter.ImageAdapter;
import com.evvenix.dota2.adapter.RankAdapter;
import com.evvenix.dota2.bean.rank.PointSchemeRankBean;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.ui.widget.labelview.CommonLabelView;
import com.evvenix.dota2.ui.fragment.EquipDataFragment;
import com.evvenix.dota2.ui.fragment.HeroTopicFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The hero data page, the rankings it opens, the item's hero use page and the guide pages, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class HeroRanksTest {

    @BeforeClass
    public static void server() throws Exception {
        Steps.server();
    }

    @Before
    public void setUp() {
        GuideTestSupport.setUp();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static HeroDetailActivity hero(int id) {
        return open(HeroDetailActivity.class, new Intent().putExtra("hero_id", id));
    }

    private static Fragment tab(HeroDetailActivity hero, int index) {
        return ((FragmentListPagerAdapter) ((ViewPager) hero.findViewById(R.id.viewpager)).getAdapter()).getFragments().get(index);
    }

    /** The hero's data page once its figures have arrived. */
    private static View dataPage(HeroDetailActivity hero) {
        View page = tab(hero, 0).getView();
        Steps.waitFor("the hero's figures", () -> !"".contentEquals(((TextView) page.findViewById(R.id.total_rate_tv)).getText()));
        return page;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of a data page grid's tiles. */
    private static List<String> tiles(View section) {
        List<String> texts = new ArrayList<String>();
        for (ImageAdapter.ImageItem2 item : ((ImageAdapter) ((GridView) section.findViewById(R.id.gridview)).getAdapter()).getItems()) {
            texts.add(item.text);
        }
        return texts;
    }

    /** Taps "more" on a section of hero 1's data page and opens the screen it starts. */
    private static <T extends Activity> T more(int section, Class<T> type) {
        HeroDetailActivity hero = hero(1);
        Steps.tap(dataPage(hero).findViewById(section).findViewById(R.id.more_tv));
        return open(type, shadowOf(hero).getNextStartedActivity());
    }

    /** The ranking list of a screen once it has rows. */
    private static ListView ranking(FragmentActivity screen) {
        ListView list = ((AbstractListFragment<?>) screen.getSupportFragmentManager().findFragmentById(R.id.root_fragment)).getListView();
        Steps.waitFor("the ranking", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        return list;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof RankAdapter.RankItem) {
                names.add(((RankAdapter.RankItem) item).name);
            }
        }
        return names;
    }

    /** Taps a row and returns the int extra of the screen it starts. */
    private static int tapRow(ListView list, int row, Class<?> opens, String extra) {
        int position = row + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(opens.getName(), next.getComponent().getClassName());
        return next.getIntExtra(extra, 0);
    }

    @Test
    public void heroDataPageShowsTheHerosFiguresAndGrids() {
        View page = dataPage(hero(1));
        assertEquals("5.2万", text(page, R.id.total_count_tv));
        assertEquals("51.5%", text(page, R.id.total_rate_tv));
        assertEquals("50.6%", text(page, R.id.ladder_rate_tv));
        assertEquals("3.29", text(page, R.id.kda_tv));
        assertEquals(asList("+6.0%", "+4.1%"), tiles(page.findViewById(R.id.restrain_viewstub)));
        assertEquals(asList("-6.5%"), tiles(page.findViewById(R.id.restrain_by_viewstub)));
        assertEquals(asList("+5.6%", "+4.5%"), tiles(page.findViewById(R.id.right_partner_viewstub)));
        assertEquals(4, tiles(page.findViewById(R.id.equip_use_viewstub)).size());
    }

    @Test
    public void matchUpRankingListsTheRivalsSortedAndARowOpensTheHero() {
        HeroRankActivity rank = more(R.id.restrain_viewstub, HeroRankActivity.class);
        ListView list = ranking(rank);
        assertEquals(asList("斧王", "水晶室女", "卓尔游侠"), names(list));
        assertEquals(2, tapRow(list, 0, HeroDetailActivity.class, "hero_id"));
    }

    /** The 被克制 section's ranking lists the rivals lowest first, though its filter sends its default entry (克制). */
    @Test
    public void restrainedByRankingListsTheRivalsLowestFirst() {
        ListView list = ranking(more(R.id.restrain_by_viewstub, HeroRankActivity.class));
        assertEquals(asList("卓尔游侠", "水晶室女", "斧王"), names(list));
    }

    /** Picking an order (被克制: lowest first) or another period (本周) in the labels reloads the list. */
    @Test
    public void matchUpRankingFollowsTheOrderAndTimeFilters() {
        HeroRankActivity rank = more(R.id.restrain_viewstub, HeroRankActivity.class);
        ListView list = ranking(rank);
        pick(rank, 0, 1);
        Steps.waitFor("the lowest first", () -> names(list).indexOf("卓尔游侠") == 0);
        assertEquals(asList("卓尔游侠", "水晶室女", "斧王"), names(list));
        pick(rank, 1, 1);
        Steps.waitFor("the week's match-ups", () -> names(list).size() == 2);
        assertEquals(asList("斧王", "卓尔游侠"), names(list));
    }

    /** Picks entry {@code position} of label {@code label}'s drop-down. */
    private static void pick(HeroRankActivity rank, int label, int position) {
        ((CommonLabelView) rank.findViewById(R.id.label_view)).getChildAt(label).performClick();
        ListView entries = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.stageOne);
        entries.performItemClick(entries.getAdapter().getView(position, null, entries), position, position);
    }

    @Test
    public void itemRankingOfTheHeroListsItsItemsByUseAndARowOpensTheItem() {
        EquipRankActivity rank = more(R.id.equip_use_viewstub, EquipRankActivity.class);
        ListView list = ranking(rank);
        assertEquals(asList("铁树枝干", "狂战斧", "空灵挂件", "敏捷便鞋"), names(list));
        assertEquals(5, tapRow(list, 1, EquipDetailActivity.class, "equip_id"));
    }

    @Test
    public void skillBuildRankingListsTheHerosBuildsByUse() {
        PointSchemeRankActivity rank = more(R.id.point_scheme_viewstub, PointSchemeRankActivity.class);
        ListView list = ranking(rank);
        List<String> rates = new ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            rates.add(((PointSchemeRankBean) list.getAdapter().getItem(i)).getUse_rate());
        }
        assertEquals(asList("71.4%", "28.6%"), rates);
    }

    @Test
    public void itemsHeroUsePageListsTheHeroesByUseAndARowOpensTheHero() {
        EquipDetailActivity item = open(EquipDetailActivity.class, new Intent().putExtra("equip_id", 1));
        EquipDataFragment data = null;
        for (Fragment fragment : item.getSupportFragmentManager().getFragments()) {
            data = fragment instanceof EquipDataFragment ? (EquipDataFragment) fragment : data;
        }
        ListView list = data.getListView();
        Steps.waitFor("the item's heroes", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        assertEquals(asList("敌法师", "卓尔游侠", "斧王"), names(list));
        assertEquals(4, tapRow(list, 1, HeroDetailActivity.class, "hero_id"));
    }

    @Test
    public void guidePagesOfTheHeroAreListedNewestFirst() {
        ListView list = ((HeroTopicFragment) tab(hero(1), 4)).getListView();
        Steps.waitFor("the guide pages", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        List<String> titles = new ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TopicBean) {
                titles.add(((TopicBean) item).getTitle());
            }
        }
        assertEquals(asList("敌法师出装思路", "敌法师对线技巧", "敌法师团战站位"), titles);
    }

    /** A hero that the guide data does not hold opens with an empty header instead of crashing. */
    @Test
    public void heroWithoutGuideFileOpensEmpty() {
        HeroDetailActivity hero = hero(99);
        assertEquals("", text(hero.findViewById(R.id.header), R.id.hero_name));
        assertFalse(hero.isFinishing());
    }
}
