package com.evvenix.dota2.bean.player;

import com.evvenix.bean.ListBean;
import java.util.ArrayList;
import java.util.List;

public class MatchListBean extends ListBean {
    private ArrayList<MatchBriefBean> matches;

    public ArrayList<MatchBriefBean> getMatches() {
        return matches;
    }

    public void setMatches(ArrayList<MatchBriefBean> matches) {
        this.matches = matches;
    }

    @Override
    public List getItemList() {
        return matches;
    }

    /** The match at position, or null when there is none. */
    @Override
    public MatchBriefBean getItem(int position) {
        return matches != null && position >= 0 && position < matches.size() ? matches.get(position) : null;
    }
}
