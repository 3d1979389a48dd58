package com.evvenix.viewtemplet.adapter;

import android.content.Context;

import com.evvenix.viewtemplet.bean.AGridViewOneBean;

import java.util.List;

/**
 * The entries of the second filtered grid templet: picture and name, as in the first.
 */
public class AGridViewThreeListAdapter extends AGridViewOneListAdapter {

    public AGridViewThreeListAdapter(Context context, List<AGridViewOneBean.AGridViewOneListItemBean> items) {
        super(context, items);
    }
}
