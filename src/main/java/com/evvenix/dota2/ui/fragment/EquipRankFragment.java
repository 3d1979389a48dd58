/*
 * Shows a paged equipment ranking in one of two modes chosen by itemId. With itemId > 0,
 * requestData sends only that id and the page to requestHelper.getHeroEquips. Otherwise it sends
 * the sort, type, location, time, server and ladder filters set through setParams to getEquipList.
 * toRankItems turns each EquipRankListBean page into RankItems: the sort parameter's description
 * decides which two stats fill each row, and the max labels are kept across pages. Tapping a row
 * opens EquipDetailActivity.
 */
package com.evvenix.dota2.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evvenix.bean.ListBean;
import com.evvenix.dota2.R;
import com.evvenix.dota2.adapter.RankAdapter.RankItem;
import com.evvenix.dota2.adapter.RankAdapter.RankType;
import com.evvenix.dota2.bean.rank.EquipRankBean;
import com.evvenix.dota2.bean.rank.EquipRankListBean;
import com.evvenix.dota2.bean.rank.RankParamListBean.RankParamBean;
import com.evvenix.dota2.ui.EquipDetailActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipRankFragment extends RankListFragment {

    /**
     * Filter choices given by setParams; any of them may be null, and requestData then sends an
     * empty string for it.
     */
    private RankParamBean sortParam;
    private RankParamBean timeParam;
    private RankParamBean serverParam;
    private RankParamBean ladderParam;
    private int typeId;
    private int locationId;
    /**
     * A positive value switches both the request endpoint and the use-rate divisor in toRankItems.
     */
    private int itemId;

    private String maxLabel1;
    private String maxLabel2;

    public void setParams(RankParamBean sortParam, RankParamBean timeParam,
            RankParamBean serverParam, RankParamBean ladderParam, int typeId,
            int locationId, int itemId) {
        this.sortParam = sortParam;
        this.timeParam = timeParam;
        this.serverParam = serverParam;
        this.ladderParam = ladderParam;
        this.typeId = typeId;
        this.locationId = locationId;
        this.itemId = itemId;
    }

    @Override
    protected void buildListAdapter() {
        super.buildListAdapter();
        // Sets the EQUIP type on the inherited adapter, after the base class has built it.
        adapter.setType(RankType.EQUIP);
    }

    @Override
    protected void requestData(int pageIndex, boolean isForceRefresh) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Single-id mode sends only the id and the page; the filter fields are ignored.
        if (itemId > 0) {
            params.put("params[id]", String.valueOf(itemId));
            params.put("params[page]", String.valueOf(pageIndex));
            requestHelper.getHeroEquips(params, 100, isForceRefresh);
        } else {
            params.put("params[rank]", sortParam != null ? sortParam.getParam_name() : "");
            params.put("params[type]", String.valueOf(typeId));
            params.put("params[location]", String.valueOf(locationId));
            params.put("params[time]", timeParam != null ? timeParam.getParam_name() : "");
            params.put("params[server]", serverParam != null ? serverParam.getParam_name() : "");
            params.put("params[ladder]", ladderParam != null ? ladderParam.getParam_name() : "");
            params.put("params[page]", String.valueOf(pageIndex));
            requestHelper.getEquipList(params, 100, isForceRefresh);
        }
    }

    @Override
    protected List<RankItem> buildRankItems(ListBean listBean) {
        return toRankItems((EquipRankListBean) listBean);
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // A position past the loaded data still opens EquipDetailActivity, but with an empty
        // bundle and no "equip_id".
        if (position < ((EquipRankListBean) listData).getData().size()) {
            EquipRankBean item = ((EquipRankListBean) listData).getData().get(position);
            bundle.putInt("equip_id", item.getItem_id());
        }
        EquipDetailActivity.start(getActivity(), bundle);
    }

    private List<RankItem> toRankItems(EquipRankListBean listBean) {
        List<RankItem> rankItems = null;
        // sortParam is also required, since it decides the columns; without it the method returns
        // null like an empty response.
        if (listBean == null || listBean.getData() == null || sortParam == null) {
            return rankItems;
        }
        if (listBean.getMax_1() != null) {
            maxLabel1 = listBean.getMax_1();
        }
        if (listBean.getMax_2() != null) {
            maxLabel2 = listBean.getMax_2();
        }

        // Divisor for getUseRate: 10 by default, 1 for the "Solo" ladder or a single-item query.
        // ladderParam may be unset, in which case only itemId decides.
        int decimal = 10;
        if ((ladderParam != null && "Solo".equals(ladderParam.getParam_desc()))
                || itemId > 0) {
            decimal = 1;
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        rankItems = new ArrayList<RankItem>();
        for (EquipRankBean item : listBean.getData()) {
            RankItem rankItem = new RankItem();
            rankItem.rank = item.getItem_id();
            rankItem.imageUrl = item.getPic_url();
            rankItem.name = item.getName_cn();
            // Each branch puts the sort stat in the first column and its partner in the second; a
            // description that matches no branch leaves the titles and values unset, but the row
            // is still added.
            if ("登场率".equals(sortParam.getParam_desc())) {
                rankItem.param1Title = "登场率";
                // Use rate is the item's use count against the list's item_use_count, with the
                // divisor chosen above.
                rankItem.param1Value = item.getUseRate(listBean.getItem_use_count(),
                        decimalFormat, decimal);
                rankItem.param2Title = "胜率";
                rankItem.param2Value = item.getVictories();

                // Use count always scales against maxLabel2 and wins against maxLabel1, also in
                // the swapped branch below, so each bar follows its stat rather than its column.
                rankItem.param1Percent = calculatePercent(item.getUse_count(),
                        maxLabel2);
                rankItem.param2Percent = calculatePercent(item.getVictories(),
                        maxLabel1);
            } else if ("胜率".equals(sortParam.getParam_desc())) {
                rankItem.param1Title = "胜率";
                rankItem.param1Value = item.getVictories();
                rankItem.param2Title = "登场率";
                rankItem.param2Value = item.getUseRate(listBean.getItem_use_count(),
                        decimalFormat, decimal);
                rankItem.param1Percent = calculatePercent(item.getVictories(),
                        maxLabel1);
                rankItem.param2Percent = calculatePercent(item.getUse_count(),
                        maxLabel2);
            } else if ("KDA".equals(sortParam.getParam_desc())) {
                rankItem.param1Title = "KDA";
                rankItem.param1Value = item.getKda();
                rankItem.param2Title = "击杀";
                rankItem.param2Value = item.getKills();

                // KDA is scaled by maxLabel1 and kills by maxLabel2, in both orders.
                rankItem.param1Percent = calculatePercent(item.getKda(), maxLabel1);
                rankItem.param2Percent = calculatePercent(item.getKills(), maxLabel2);
            } else if ("击杀".equals(sortParam.getParam_desc())) {
                rankItem.param1Title = "击杀";
                rankItem.param1Value = item.getKills();
                rankItem.param2Title = "KDA";
                rankItem.param2Value = item.getKda();

                rankItem.param1Percent = calculatePercent(item.getKills(), maxLabel2);
                rankItem.param2Percent = calculatePercent(item.getKda(), maxLabel1);
            } else if ("经济".equals(sortParam.getParam_desc())) {
                rankItem.param1Title = "经济";
                // Economy and damage are shown with the per-minute suffix; economy scales by
                // maxLabel1 and damage by maxLabel2.
                rankItem.param1Value = item.getEcon_min() + getString(R.string.per_minute);
                rankItem.param2Title = "伤害";
                rankItem.param2Value = item.getHarm_min() + getString(R.string.per_minute);

                rankItem.param1Percent = calculatePercent(item.getEcon_min(), maxLabel1);
                rankItem.param2Percent = calculatePercent(item.getHarm_min(), maxLabel2);
            } else if ("伤害".equals(sortParam.getParam_desc())) {
                rankItem.param1Title = "伤害";
                rankItem.param1Value = item.getHarm_min() + getString(R.string.per_minute);
                rankItem.param2Title = "经济";
                rankItem.param2Value = item.getEcon_min() + getString(R.string.per_minute);

                rankItem.param1Percent = calculatePercent(item.getHarm_min(), maxLabel2);
                rankItem.param2Percent = calculatePercent(item.getEcon_min(), maxLabel1);
            }
            rankItems.add(rankItem);
        }
        return rankItems;
    }
}
