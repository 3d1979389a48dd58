package com.evvenix.dota2.bean.player;

import com.evvenix.bean.ListBean;
import java.util.ArrayList;
import java.util.List;

public class MaxValuesListBean extends ListBean {
    private ArrayList<MaxValuesBean> max_values;

    public ArrayList<MaxValuesBean> getMax_values() {
        return max_values;
    }

    public void setMax_values(ArrayList<MaxValuesBean> max_values) {
        this.max_values = max_values;
    }

    @Override
    public List getItemList() {
        return max_values;
    }

    /** The entry at position, or null when there is none. */
    @Override
    public MaxValuesBean getItem(int position) {
        return max_values != null && position >= 0 && position < max_values.size() ? max_values.get(position) : null;
    }
}
