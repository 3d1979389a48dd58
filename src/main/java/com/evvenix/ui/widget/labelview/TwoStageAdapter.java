package com.evvenix.ui.widget.labelview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Rows of a one- or two-stage list popup. Only one entry is checked at a time; a first-stage
 * list (markChecked false) does not draw the check, since its entries open the second stage.
 */
public class TwoStageAdapter extends FilterAdapter {
    private final boolean markChecked;
    private MenuData.MenuMasterData checked;

    public TwoStageAdapter(Context context) {
        this(context, true);
    }

    public TwoStageAdapter(Context context, boolean markChecked) {
        super(context);
        this.markChecked = markChecked;
    }

    public void setCheckedMenu(MenuData.MenuMasterData data) {
        clearLastMenuCheckStatus();
        checked = data;
        data.setChecked(markChecked);
        notifyDataSetChanged();
    }

    public void clearLastMenuCheckStatus() {
        if (checked != null) {
            checked.setChecked(false);
            checked = null;
        }
        for (int i = 0; i < getCount(); i++) {
            getItem(i).setChecked(false);
        }
        notifyDataSetChanged();
    }

    public void clearMenuData() {
        setMenuData(null);
    }

    @Override
    protected TextView createLabel() {
        TextView tv = super.createLabel();
        tv.setGravity(Gravity.CENTER_VERTICAL);
        return tv;
    }
}
