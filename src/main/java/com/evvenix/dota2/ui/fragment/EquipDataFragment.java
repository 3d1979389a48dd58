/*
 * Shows a paged list of the heroes that use one equipment item, with each hero's use rate and win
 * rate. The item id comes from the fragment arguments in onCreate, or from reload, which also
 * restarts at page 0. requestData sends that id and the page to requestHelper.getEquipHeroes, and
 * buildRankItems turns each HeroRankListBean page into RankItems for the inherited list. Tapping a
 * row opens HeroDetailActivity for that hero.
 */
package com.evvenix.dota2.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evvenix.bean.ListBean;
import com.evvenix.dota2.adapter.RankAdapter.RankItem;
import com.evvenix.dota2.bean.rank.HeroRankBean;
import com.evvenix.dota2.bean.rank.HeroRankListBean;
import com.evvenix.dota2.ui.HeroDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipDataFragment extends RankListFragment {
    /**
     * Item id sent with every request; stays 0 when there are no arguments or they lack
     * "equip_id".
     */
    private int equipId;
    /**
     * The two max labels are kept as fields across pages: a response without them leaves the
     * earlier values in place, so bars on later pages keep the same scale.
     */
    private String maxLabel1;
    private String maxLabel2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            equipId = bundle.getInt("equip_id", 0);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Logs an analytics event each time this tab becomes visible to the user.
            MobclickAgent.onEvent(getActivity(), "equip_detail_data");
        }
    }

    @Override
    protected void requestData(int pageIndex, boolean isForceRefresh) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Parameters use form-style keys such as "params[id]"; the page index is the one the
        // caller passes, starting at 0 after reload.
        params.put("params[id]", String.valueOf(equipId));
        params.put("params[page]", String.valueOf(pageIndex));
        requestHelper.getEquipHeroes(params, 100, isForceRefresh);
    }

    @Override
    protected List<RankItem> buildRankItems(ListBean listBean) {
        return toRankItems((HeroRankListBean) listBean);
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // A position past the loaded data still opens HeroDetailActivity, but with an empty bundle
        // and no "hero_id".
        if (position < ((HeroRankListBean) listData).getData().size()) {
            HeroRankBean item = ((HeroRankListBean) listData).getData().get(position);
            bundle.putInt("hero_id", item.getHero_id());
        }
        HeroDetailActivity.launch(getActivity(), bundle);
    }

    private List<RankItem> toRankItems(HeroRankListBean listBean) {
        List<RankItem> rankItems = null;
        // A missing response or data list gives null, not an empty list.
        if (listBean == null || listBean.getData() == null) {
            return rankItems;
        }
        if (listBean.getMax_1() != null) {
            maxLabel1 = listBean.getMax_1();
        }
        if (listBean.getMax_2() != null) {
            maxLabel2 = listBean.getMax_2();
        }

        // Pattern "0.00" fixes two decimals; it goes to getUseRate together with the total use
        // count and a divisor of 1.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        rankItems = new ArrayList<>();
        for (HeroRankBean item : listBean.getData()) {
            RankItem rankItem = new RankItem();
            // The rank field is filled with the hero id, not a position in the list.
            rankItem.rank = item.getHero_id();
            rankItem.imageUrl = item.getPic_url();
            rankItem.name = item.getName_cn();
            rankItem.param1Title = "使用率";
            rankItem.param1Value = item.getUseRate(listBean.getUse_all_count(), decimalFormat, 1);
            rankItem.param2Title = "胜率";
            rankItem.param2Value = item.getVictories();

            // Use count is scaled against maxLabel2 and wins against maxLabel1.
            rankItem.param1Percent = calculatePercent(item.getUse_count(),
                    maxLabel2);
            rankItem.param2Percent = calculatePercent(item.getVictories(),
                    maxLabel1);

            rankItems.add(rankItem);
        }
        return rankItems;
    }

    public void reload(Bundle bundle) {
        if (bundle != null) {
            equipId = bundle.getInt("equip_id", 0);
        }
        // Resets paging and requests page 0 for the new id without forcing a refresh.
        currentPage = 0;
        requestData(currentPage, false);
    }

}
