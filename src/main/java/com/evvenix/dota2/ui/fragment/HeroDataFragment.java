/*
 * Fetches one hero's ranking statistics through RankDao and renders them inside a ViewAnimator
 * that switches between the layout's content (child 0), a loading view (child 1) and a retry view
 * (child 2). The fragment is the request's own listener: onStart shows loading, onError shows
 * retry, and onSuccess stores the response and calls bindData. bindData fills four summary numbers
 * and then six sections. Each section lives in a ViewStub inside child 0 that is inflated on first
 * use, kept in a field and reused on later binds, and hidden when its list is empty. The child
 * indices assume the layout's content is the animator's only child before the two appended views.
 */
package com.evvenix.dota2.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.evvenix.bean.BaseBean;
import com.evvenix.dota2.R;
import com.evvenix.dota2.RankDao;
import com.evvenix.dota2.adapter.ImageAdapter;
import com.evvenix.dota2.adapter.PointSchemeRankAdapter;
import com.evvenix.dota2.bean.rank.EquipRankBean;
import com.evvenix.dota2.bean.rank.HeroDataDetailBean;
import com.evvenix.dota2.bean.rank.HeroRankBean;
import com.evvenix.dota2.bean.rank.PointSchemeRankBean;
import com.evvenix.dota2.ui.EquipDetailActivity;
import com.evvenix.dota2.ui.EquipRankActivity;
import com.evvenix.dota2.ui.HeroDetailActivity;
import com.evvenix.dota2.ui.HeroRankActivity;
import com.evvenix.dota2.ui.PointSchemeRankActivity;
import com.evvenix.support.component.html.StringUtils;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HeroDataFragment extends BaseFragment implements ApiResultListener {
    /**
     * Shown child is switched by the request callbacks; child 0 is also where every section
     * ViewStub is looked up.
     */
    protected ViewAnimator animatorContainer;
    private ScrollView scrollView;

    /**
     * Both come from the fragment arguments or restoreState; heroName only feeds section titles
     * and the HeroRankActivity bundle.
     */
    private int heroId;
    private String heroName;

    // 总场次
    private TextView totalCountTv;
    // kda
    private TextView kdaTv;
    private TextView totalRateTv;
    private TextView ladderRateTv;

    /**
     * Each stays null until its ViewStub is inflated, because a ViewStub replaces itself on
     * inflate and cannot be found or inflated a second time.
     */
    private View equipView;
    private View pointSchemeView;
    private View restrainView;
    private View restrainedByView;
    private View suitView;
    private View improperView;

    /**
     * Created in onCreate, so it exists before onViewCreated issues the first request.
     */
    private RankDao requester;

    /**
     * Last successful response; bindData and every bind* method read it and assume it is non-null.
     */
    private HeroDataDetailBean heroData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments heroId stays 0 and heroName null, and the request is still sent for id
        // 0.
        if (bundle != null) {
            heroId = bundle.getInt("hero_id");
            heroName = bundle.getString("hero_name");
        }

        requester = new RankDao(getActivity());
        // Routes onStart, onSuccess and onError back to this fragment.
        requester.setListener(this);
    }

    /**
     * Switches to the hero in the given bundle and reloads; with a null bundle it reloads the
     * current hero, and sections inflated earlier are reused.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            heroId = savedInstanceState.getInt("hero_id");
            heroName = savedInstanceState.getString("hero_name");
        }

        loadData(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hero_data, container, false);
        // A new layout brings fresh, uninflated stubs, so references into an old view tree must be
        // dropped or the bind methods would skip inflation and write to detached views.
        equipView = pointSchemeView = restrainView = restrainedByView = suitView = improperView = null;
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loads only after initViews, because the onStart callback already touches
        // animatorContainer.
        loadData(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Logs an analytics event each time this page becomes visible to the user.
            MobclickAgent.onEvent(getActivity(), "hero_detail_data");
        }
    }

    private void initViews(View view) {
        animatorContainer = (ViewAnimator) view.findViewById(R.id.animator_container);
        scrollView = (ScrollView) view.findViewById(R.id.main_scoll);

        // Inflated without a parent; addView then attaches them as children 1 and 2 of the
        // animator.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.global_empty_loading, null);
        View errorView = LayoutInflater.from(getActivity()).inflate(R.layout.global_retry_loading, null);
        animatorContainer.addView(emptyView);
        animatorContainer.addView(errorView);

        // Tapping the retry view repeats the same request.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(false);
            }
        });

        totalCountTv = (TextView) view.findViewById(R.id.total_count_tv);
        kdaTv = (TextView) view.findViewById(R.id.kda_tv);
        totalRateTv = (TextView) view.findViewById(R.id.total_rate_tv);
        ladderRateTv = (TextView) view.findViewById(R.id.ladder_rate_tv);
    }

    private void loadData(boolean forRefresh) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The server expects the hero id under the key "params[id]"; request code 100 is the one
        // onSuccess handles.
        params.put("params[id]", String.valueOf(heroId));
        requester.getHeroDetail(params, 100, forRefresh);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        // A response can arrive after the fragment is detached, when getString and getActivity
        // would no longer work, so it is dropped.
        if (data == null || !isAdded())
            return;

        switch (requestCode){
            case 100:
                animatorContainer.setDisplayedChild(0);
                // Shows the content and returns to the top so a reloaded or switched hero starts
                // at its summary.
                scrollView.scrollTo(0, 0);
                // Code 100 is only used by loadData, so its result is cast to the hero detail
                // bean.
                heroData = (HeroDataDetailBean) data;
                bindData();
                break;
        }
    }

    @Override
    public void onStart(int requestCode) {
        // Loading view; the content child becomes visible again only on success.
        animatorContainer.setDisplayedChild(1);
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Retry view, whose tap listener calls loadData.
        animatorContainer.setDisplayedChild(2);
    }

    private void bindData() {
        if (heroData == null)
            return;

        // 总场次
        String totalCount = "";
        try {
            // Converts the match count to units of 万 with one decimal: a count of 123456 becomes
            // 12.3456 and prints "12.3万"; the float cast keeps the fraction of the division.
            DecimalFormat df = new DecimalFormat("0.0");
            totalCount = df.format((float) heroData.getAll_count() / 10000) + "万";
        } catch (Exception ignored) {}
        totalCountTv.setText(totalCount);

        // Values StringUtils.isEmpty rejects are shown as "0".
        kdaTv.setText(StringUtils.isEmpty(heroData.getKda()) ? "0" : heroData.getKda());
        totalRateTv.setText(StringUtils.isEmpty(heroData.getAll_rate()) ? "0" : heroData.getAll_rate());
        ladderRateTv.setText(StringUtils.isEmpty(heroData.getLadder_rate()) ? "0" : heroData.getLadder_rate());

        // Each section decides its own visibility, so a section present for one hero is hidden
        // again for a hero without that data.
        bindEquipView();
        bindPointSchemeView();
        bindRestrainView();
        bindRestrainedByView();
        bindSuitView();
        bindImproperView();
    }

    /**
     * Shows the first six equipment entries with their use rates; a tap opens that item's detail,
     * and "more" opens the full equipment ranking for this hero.
     */
    private void bindEquipView() {
        final List<EquipRankBean> items = heroData.getItems();
        if (items != null && items.size() > 0) {
            // Inflate on the first bind, otherwise re-show the view hidden by an earlier empty
            // bind.
            if (equipView == null)
                equipView = ((ViewStub) animatorContainer.getChildAt(0).findViewById(R.id.equip_use_viewstub)).inflate();
            else
                equipView.setVisibility(View.VISIBLE);

            TextView titleView = (TextView) equipView.findViewById(R.id.name_tv);
            TextView moreView = (TextView) equipView.findViewById(R.id.more_tv);
            TextView introView = (TextView) equipView.findViewById(R.id.intro_tv);
            TextView descView = (TextView) equipView.findViewById(R.id.desc_tv);
            GridView gridView = (GridView) equipView.findViewById(R.id.gridview);

            titleView.setText(getString(R.string.equip_use_rank));
            moreView.setText(getString(R.string.more_info));
            introView.setVisibility(View.GONE);
            descView.setVisibility(View.GONE);

            // The grid adapter is rebuilt on every bind, so no state carries over from a previous
            // hero.
            final ImageAdapter adapter = new ImageAdapter(getActivity(), ImageAdapter.ImageSize.SMALL, false);
            adapter.setShowDesc(true);
            gridView.setAdapter(adapter);

            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("hero_id", heroId);
                    EquipRankActivity.start(getActivity(), bundle);
                }
            });

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    // Position indexes straight into items because the grid holds the first six
                    // entries in the same order.
                    bundle.putInt("equip_id", items.get(position).getItem_id());
                    EquipDetailActivity.start(getActivity(), bundle);
                }
            });

            // 装备最多显示6个，超过的不显示
            DecimalFormat df = new DecimalFormat("0.00");
            List<ImageAdapter.ImageItem2> imageItems = new ArrayList<ImageAdapter.ImageItem2>();

            int size = items.size();
            // Stops at six entries even when the list is longer.
            for (int i = 0; i < size; i++) {
                // 取前6个装备
                if (i >= 6)
                    break;

                EquipRankBean item = items.get(i);

                ImageAdapter.ImageItem2 imageItem = new ImageAdapter.ImageItem2();
                imageItem.order = item.getItem_id();
                imageItem.imageUrl = item.getPic_url();
                // The cell text comes from the bean, given the hero's total item-use count and the
                // two-decimal format.
                imageItem.text = item.getUseRate(heroData.getItem_use_count(), df, 1);
                imageItems.add(imageItem);
            }

            adapter.setItems(imageItems);
        } else {
            // Hides an earlier hero's equipment when this response has none; nothing to hide if it
            // was never inflated.
            if (equipView != null)
                equipView.setVisibility(View.GONE);
        }
    }

    private void bindPointSchemeView() {
        // Only the first skill-point scheme is shown; a null or empty list hides the section.
        final PointSchemeRankBean pointSchemeItem = heroData.getSkills() != null && heroData.getSkills().size() > 0 ?
                heroData.getSkills().get(0) : null;
        if (!(pointSchemeItem != null)) {
            if (pointSchemeView != null)
                pointSchemeView.setVisibility(View.GONE);
            return;
        }

        if (pointSchemeView == null)
            pointSchemeView = ((ViewStub) animatorContainer.getChildAt(0).findViewById(R.id.point_scheme_viewstub)).inflate();
        else
            pointSchemeView.setVisibility(View.VISIBLE);

        TextView titleView = (TextView) pointSchemeView.findViewById(R.id.name_tv);
        TextView moreView = (TextView) pointSchemeView.findViewById(R.id.more_tv);
        TextView introView = (TextView) pointSchemeView.findViewById(R.id.intro_tv);
        TextView descView = (TextView) pointSchemeView.findViewById(R.id.desc_tv);
        GridView gridView = (GridView) pointSchemeView.findViewById(R.id.gridview);

        titleView.setText(getString(R.string.point_scheme_recommend));
        moreView.setText(getString(R.string.more_info));
        StringBuilder intro = new StringBuilder();
        // Intro line reads use rate and win rate separated by a tab, with labels from string
        // resources.
        intro.append(getString(R.string.use_rate)).append(": ")
                .append(pointSchemeItem.getUse_rate()).append("\t")
                .append(getString(R.string.win_rate)).append(": ")
                .append(pointSchemeItem.getVictories());
        introView.setText(intro.toString());
        descView.setVisibility(View.GONE);

        final ImageAdapter adapter = new ImageAdapter(getActivity(), ImageAdapter.ImageSize.SMALL, true);
        adapter.setShowNumber(true);
        adapter.setShowImageBackground(false);
        gridView.setAdapter(adapter);

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("hero_id", heroId);
                ActivityUtil.startActivity(getActivity(), PointSchemeRankActivity.class, bundle);
            }
        });

        // Cells are built by PointSchemeRankAdapter from the scheme; this grid gets no item click
        // listener.
        adapter.setItems(PointSchemeRankAdapter.buildImageItems(pointSchemeItem));
    }

    /**
     * Counter heroes; the match-up type picks the rate shown per cell and is passed to the full
     * ranking screen.
     */
    private void bindRestrainView() {
        final List<HeroRankBean> items = heroData.getRestrain();
        if (items != null && items.size() > 0) {
            if (restrainView == null)
                restrainView = ((ViewStub) animatorContainer.getChildAt(0).findViewById(R.id.restrain_viewstub)).inflate();
            else
                restrainView.setVisibility(View.VISIBLE);

            bindRankGrid(restrainView, items, getString(R.string.restrain_rank), "match_up_anti");
        } else {
            if (restrainView != null)
                restrainView.setVisibility(View.GONE);
        }
    }

    /**
     * Heroes that counter this one, shown with their restrained rate.
     */
    private void bindRestrainedByView() {
        final List<HeroRankBean> items = heroData.getRestrained();
        if (items != null && items.size() > 0) {
            if (restrainedByView == null)
                restrainedByView = ((ViewStub) animatorContainer.getChildAt(0).findViewById(R.id.restrain_by_viewstub)).inflate();
            else
                restrainedByView.setVisibility(View.VISIBLE);

            bindRankGrid(restrainedByView, items, getString(R.string.restrained_rank), "match_up_anti_by");
        } else {
            if (restrainedByView != null)
                restrainedByView.setVisibility(View.GONE);
        }
    }

    /**
     * Suitable partners, shown with their fit rate.
     */
    private void bindSuitView() {
        final List<HeroRankBean> items = heroData.getSuit();
        if (items != null && items.size() > 0) {
            if (suitView == null)
                suitView = ((ViewStub) animatorContainer.getChildAt(0).findViewById(R.id.right_partner_viewstub)).inflate();
            else
                suitView.setVisibility(View.VISIBLE);

            bindRankGrid(suitView, items, getString(R.string.right_partner_rank), "match_up_comb");
        } else {
            if (suitView != null)
                suitView.setVisibility(View.GONE);
        }
    }

    /**
     * Poor partners, shown with their improper rate.
     */
    private void bindImproperView() {
        final List<HeroRankBean> items = heroData.getImproper();
        if (items != null && items.size() > 0) {
            if (improperView == null)
                improperView = ((ViewStub) animatorContainer.getChildAt(0).findViewById(R.id.bad_partner_viewstub)).inflate();
            else
                improperView.setVisibility(View.VISIBLE);

            bindRankGrid(improperView, items, getString(R.string.bad_partner_rank), "match_up_comb_not");
        } else {
            if (improperView != null)
                improperView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one hero grid section: title from titleFormat with heroName as format argument, first
     * six heroes, tap to open a hero, and "more" to open HeroRankActivity with this hero and
     * matchUpType.
     */
    private void bindRankGrid(View parentView, final List<HeroRankBean> items, String titleFormat, final String matchUpType) {
        TextView titleView = (TextView) parentView.findViewById(R.id.name_tv);
        TextView moreView = (TextView) parentView.findViewById(R.id.more_tv);
        TextView introView = (TextView) parentView.findViewById(R.id.intro_tv);
        TextView descView = (TextView) parentView.findViewById(R.id.desc_tv);
        GridView gridView = (GridView) parentView.findViewById(R.id.gridview);

        titleView.setText(String.format(titleFormat, heroName));
        moreView.setText(getString(R.string.more_info));
        introView.setVisibility(View.GONE);
        descView.setVisibility(View.GONE);

        final ImageAdapter adapter = new ImageAdapter(getActivity(), ImageAdapter.ImageSize.SMALL, true);
        adapter.setShowDesc(true);
        gridView.setAdapter(adapter);

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("hero_id", heroId);
                bundle.putString("hero_name", heroName);
                bundle.putString("match_up_type", matchUpType);

                HeroRankActivity.start(getActivity(), bundle);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Opens the detail of the tapped hero, whose position matches its index in items.
                bundle.putInt("hero_id", items.get(position).getHero_id());
                HeroDetailActivity.launch(getActivity(), bundle);
            }
        });

        // 最多显示6个项目，超过的不显示
        List<ImageAdapter.ImageItem2> imageItems = new ArrayList<ImageAdapter.ImageItem2>();

        int size = items.size();
        // Same six-entry cap as the equipment grid.
        for (int i = 0; i < size; i++) {
            // 显示前6个项目
            if (i >= 6)
                break;

            HeroRankBean item = items.get(i);

            ImageAdapter.ImageItem2 imageItem = new ImageAdapter.ImageItem2();
            imageItem.order = item.getHero_id();
            imageItem.imageUrl = item.getPic_url();

            // matchUpType selects which rate getter fills the cell; a type matching none of the
            // four leaves the text null.
            if ("match_up_anti".equals(matchUpType)) {
                imageItem.text = item.getRestrain_rate();
            } else if ("match_up_anti_by".equals(matchUpType)) {
                imageItem.text = item.getRestrained_rate();
            } else if ("match_up_comb".equals(matchUpType)) {
                imageItem.text = item.getFit_rate();
            } else if ("match_up_comb_not".equals(matchUpType)) {
                imageItem.text = item.getImproper_rate();
            }

            imageItems.add(imageItem);
        }

        adapter.setItems(imageItems);
    }
}
