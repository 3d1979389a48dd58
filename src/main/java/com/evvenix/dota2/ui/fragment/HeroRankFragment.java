/*
 * Builds the hero ranking list shown by RankListFragment in one of two modes. The general mode
 * ranks heroes filtered by rank, time, server, ladder, type and location. The match-up mode lists
 * results for one hero, and it applies when setMatchUpParams has given a positive hero id and a
 * non-null match-up type. Callers set the filters before data is requested, because requestData
 * reads these fields directly to build the form parameters. buildRankItems repeats the same mode
 * test and maps each HeroRankBean into a RankItem with two titled values and two bar percentages
 * scaled against the list's maximums. Tapping a row opens that hero's detail screen.
 */
package com.evvenix.dota2.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evvenix.bean.ListBean;
import com.evvenix.dota2.R;
import com.evvenix.dota2.adapter.RankAdapter.RankItem;
import com.evvenix.dota2.bean.rank.HeroRankBean;
import com.evvenix.dota2.bean.rank.HeroRankListBean;
import com.evvenix.dota2.bean.rank.RankParamListBean.RankParamBean;
import com.evvenix.dota2.ui.HeroDetailActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HeroRankFragment extends RankListFragment {

    /**
     * Optional filter choices; any that is null is sent to the server as an empty string.
     */
    private RankParamBean timeParam;
    private RankParamBean serverParam;
    private RankParamBean ladderParam;

    private RankParamBean rankParam;
    private int type;
    private int location;
    
    private int heroId;
    private String matchUpType;
    private RankParamBean orderParam;
    
    /**
     * Most recent non-null maximums reported by a loaded page. They are kept across pages, so a
     * page without maximums still scales its bars against the last known values.
     */
    private String maxValue1;
    private String maxValue2;
    

    /**
     * Stores the general ranking filters without requesting anything, so the next requestData call
     * picks them up.
     */
    public void setFilters(RankParamBean rank, RankParamBean time, RankParamBean server, RankParamBean ladder, int type,
            int location) {
        this.rankParam = rank;
        this.timeParam = time;
        this.serverParam = server;
        this.ladderParam = ladder;
        this.type = type;
        this.location = location;
    }
    
    /**
     * Switches the fragment into match-up mode when heroId is positive and matchUpType is
     * non-null; orderParam decides which value leads each row.
     */
    public void setMatchUpParams(int heroId, String matchUpType, RankParamBean orderParam){
    	this.heroId = heroId;
    	this.matchUpType = matchUpType;
    	this.orderParam = orderParam;
    }

    @Override
    protected void buildListAdapter() {
        super.buildListAdapter();
    }

    @Override
    protected void requestData(int page, boolean isRefresh) {

        HashMap<String, String> params = new HashMap<String, String>();
        // Match-up mode maps the type to a relation and a sort direction. For example,
        // match_up_comb sends type partner with sort desc, while an unrecognised type keeps the
        // defaults rival and asc.
        if(heroId > 0 && matchUpType  != null){
        	 String type = "rival";
             String sort = "asc";
             if("match_up_anti".equals(matchUpType)){
             	type = "rival";
             	sort = "desc";
             }else if("match_up_anti_by".equals(matchUpType)){
             	type = "rival";
             	sort = "asc";
             }else if("match_up_comb".equals(matchUpType)){
             	type = "partner";
             	sort = "desc";
             }else if("match_up_comb_not".equals(matchUpType)){
             	type = "partner";
             	sort = "asc";
             }

             params.put("params[id]", String.valueOf(heroId));
             params.put("params[type]", type);
             params.put("params[sort]", sort);
             
             params.put("params[order]", orderParam != null ? orderParam.getParam_name() : "");
             
             params.put("params[time]", timeParam != null ? timeParam.getParam_name() : "");
             params.put("params[server]", serverParam != null ? serverParam.getParam_name() : "");
             params.put("params[ladder]", ladderParam != null ? ladderParam.getParam_name() : "");
             params.put("params[page]", String.valueOf(page));

             // Both branches use request code 100; the rank, type and location filters are not
             // sent in match-up mode.
             requestHelper.getHeroCompare(params, 100, isRefresh);
        }else{
	        // General mode sends type and location as plain numbers, so their default of 0 is sent
	        // when setFilters was never called.
	        params.put("params[rank]", rankParam != null ? rankParam.getParam_name() : "");
	        params.put("params[type]",String.valueOf(type));
	        params.put("params[location]",String.valueOf(location));
	
	        params.put("params[time]", timeParam != null ? timeParam.getParam_name() : "");
	        params.put("params[server]", serverParam != null ? serverParam.getParam_name() : "");
	        params.put("params[ladder]", ladderParam != null ? ladderParam.getParam_name() : "");
	        params.put("params[page]",String.valueOf(page));
	
	        requestHelper.getHeroList(params, 100, isRefresh);
        }
    }

    @Override
    protected List<RankItem> buildRankItems(ListBean list) {
    	// Uses the same test as requestData, so the response is turned into items by the builder
    	// that matches the request that produced it.
    	if(heroId > 0 && matchUpType  != null){
    		return buildMatchUpItems((HeroRankListBean)list);
    	}else
    		return buildHeroRankItems((HeroRankListBean) list);
    }

    private List<RankItem> buildHeroRankItems(HeroRankListBean listBean) {
        // Returns null rather than an empty list when the response has no data or no rank
        // parameter is set.
        if (listBean == null || listBean.getData() == null || rankParam == null) {
            return null;
        }

        if (listBean.getMax_1() != null) {
            maxValue1 = listBean.getMax_1();
        }
        if (listBean.getMax_2() != null) {
            maxValue2 = listBean.getMax_2();
        }

        int scale = 1;
        // The scale handed to getUseRate is 1 for the Solo ladder or in match-up mode and 10
        // otherwise; for example, no ladder filter with heroId 0 gives 10.
        if ((ladderParam == null || !"Solo".equals(ladderParam.getParam_desc()))&&heroId <= 0) {
            scale = 10;
        }
        // Two-decimal format handed to getUseRate for the appearance rate.
        DecimalFormat format = new DecimalFormat("0.00");

        List<RankItem> rankItems = new ArrayList<RankItem>();
        RankItem rankItem = null;
        for (HeroRankBean rankBean : listBean.getData()) {
            rankItem = new RankItem();
            // The rank field holds the hero id, not the row's position.
            rankItem.rank = rankBean.getHero_id();
            rankItem.imageUrl = rankBean.getPic_url();
            rankItem.name = rankBean.getName_cn();
            // The rank parameter's description picks which statistic leads. Each pair of cases
            // shows the same two values in swapped order, with each bar scaled by calculatePercent
            // against max_1 or max_2. A description matching none of the six cases leaves the
            // row's titles and values unset.
            if ("登场率".equals(rankParam.getParam_desc())) {
                rankItem.param1Title = "登场率";
                rankItem.param1Value = rankBean.getUseRate(listBean.getUse_all_count(), format, scale);
                rankItem.param2Title = "胜率";
                rankItem.param2Value = rankBean.getVictories();
                rankItem.param1Percent = calculatePercent(rankBean.getUse_count(), maxValue2);
                rankItem.param2Percent = calculatePercent(rankBean.getVictories(), maxValue1);
            } else if ("胜率".equals(rankParam.getParam_desc())) {
                rankItem.param1Title = "胜率";
                rankItem.param1Value = rankBean.getVictories();
                rankItem.param2Title = "登场率";
                rankItem.param2Value = rankBean.getUseRate(listBean.getUse_all_count(), format, scale);
                rankItem.param1Percent = calculatePercent(rankBean.getVictories(), maxValue1);
                rankItem.param2Percent = calculatePercent(rankBean.getUse_count(), maxValue2);
            } else if ("KDA".equals(rankParam.getParam_desc())) {
                rankItem.param1Title = "KDA";
                rankItem.param1Value = rankBean.getKda();
                rankItem.param2Title = "击杀";
                rankItem.param2Value = rankBean.getKills();
                rankItem.param1Percent = calculatePercent(rankBean.getKda(), maxValue1);
                rankItem.param2Percent = calculatePercent(rankBean.getKills(), maxValue2);
            }else if ("击杀".equals(rankParam.getParam_desc())) {
                rankItem.param1Title = "击杀";
                rankItem.param1Value = rankBean.getKills();
                rankItem.param2Title = "KDA";
                rankItem.param2Value = rankBean.getKda();
                rankItem.param1Percent = calculatePercent(rankBean.getKills(), maxValue2);
                rankItem.param2Percent = calculatePercent(rankBean.getKda(), maxValue1);
            } else if ("经济".equals(rankParam.getParam_desc())) {
                rankItem.param1Title = "经济";
                // Economy and damage are per-minute figures, shown with the per_minute string
                // appended.
                rankItem.param1Value = rankBean.getEcon_min() + getString(R.string.per_minute);
                rankItem.param2Title = "伤害";
                rankItem.param2Value = rankBean.getHarm_min() + getString(R.string.per_minute);
                rankItem.param1Percent = calculatePercent(rankBean.getEcon_min(), maxValue1);
                rankItem.param2Percent = calculatePercent(rankBean.getHarm_min(), maxValue2);
            } else if ("伤害".equals(rankParam.getParam_desc())) {
                rankItem.param1Title = "伤害";
                rankItem.param1Value = rankBean.getHarm_min() + getString(R.string.per_minute);
                rankItem.param2Title = "经济";
                rankItem.param2Value = rankBean.getEcon_min() + getString(R.string.per_minute);
                rankItem.param1Percent = calculatePercent(rankBean.getHarm_min(), maxValue2);
                rankItem.param2Percent = calculatePercent(rankBean.getEcon_min(), maxValue1);
            }

            rankItems.add(rankItem);
        }

        return rankItems;
    }
    private List<RankItem> buildMatchUpItems(HeroRankListBean listBean) {
        // Returns null when the response has no data or no order parameter is set.
        if (listBean == null || listBean.getData() == null || orderParam == null) {
            return null;
        }

        if (listBean.getMax_1() != null) {
            maxValue1 = listBean.getMax_1();
        }
        if (listBean.getMax_2() != null) {
            maxValue2 = listBean.getMax_2();
        }
        
        String typeStr = "";
        // The second title is the counter label for the two rival types, the cooperation label for
        // the two partner types, and empty for anything else.
        if("match_up_anti".equalsIgnoreCase(matchUpType) || "match_up_anti_by".equals(matchUpType)){
        	typeStr = "克制";
        }else if("match_up_comb".equalsIgnoreCase(matchUpType) || "match_up_comb_not".equals(matchUpType)){
        	typeStr = "配合";
        }

        List<RankItem> rankItems = new ArrayList<RankItem>();
        RankItem rankItem = null;
        for (HeroRankBean rankBean : listBean.getData()) {
        	rankItem = new RankItem();
            rankItem.rank = rankBean.getHero_id();
            rankItem.imageUrl = rankBean.getPic_url();
            rankItem.name = rankBean.getName_cn();
            // Ordering by win rate puts win rate first; any other order puts the match rate first.
            if (orderParam != null && "胜率".equals(orderParam.getParam_desc())) {
                rankItem.param1Title = "胜率";
                rankItem.param1Value = rankBean.getVictories();
                rankItem.param2Title = typeStr;
                rankItem.param2Value = rankBean.getMatch_rate();
                rankItem.param1Percent = calculatePercent(rankBean.getVictories(), maxValue1);
                rankItem.param2Percent = calculatePercent(rankBean.getMatch_rate(), maxValue2);
            }else{
            	rankItem.param1Title = typeStr;
                rankItem.param1Value = rankBean.getMatch_rate();
                rankItem.param2Title = "胜率";
                rankItem.param2Value = rankBean.getVictories();
                rankItem.param1Percent = calculatePercent(rankBean.getMatch_rate(), maxValue2);
                rankItem.param2Percent = calculatePercent(rankBean.getVictories(), maxValue1);
            }
          

            rankItems.add(rankItem);
        }

        return rankItems;
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // A position past the loaded data leaves hero_id out of the bundle, and the detail screen
        // is still launched.
        if (position < ((HeroRankListBean) listData).getData().size()) {
            bundle.putInt("hero_id",
                    ((HeroRankListBean) listData).getData().get(position).getHero_id());
        }
        HeroDetailActivity.launch(getActivity(), bundle);

    }

}
