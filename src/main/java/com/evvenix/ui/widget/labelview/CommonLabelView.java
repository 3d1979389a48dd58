package com.evvenix.ui.widget.labelview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.support.component.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A row of filter labels. Tapping a label drops down its entries: a grid (TYPE_MULTI) or a list
 * (TYPE_SINGLE, in two stages when entries have children). The label then shows the pick.
 */
public class CommonLabelView extends LinearLayout {
    public static final int TYPE_MULTI = 0;
    public static final int TYPE_SINGLE = 1;

    private CommonPopupWindow popup;

    public CommonLabelView(Context context) {
        this(context, null);
    }

    public CommonLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setLabelGroups(LinkedHashMap<String, LabelGroup> groups, int type) {
        LinkedHashMap<String, Integer> types = new LinkedHashMap<String, Integer>();
        for (String name : groups.keySet()) {
            types.put(name, type);
        }
        setLabelGroups(groups, types);
    }

    public void setLabelGroups(LinkedHashMap<String, LabelGroup> groups, LinkedHashMap<String, Integer> types) {
        dismissPopup();
        removeAllViews();
        for (Map.Entry<String, LabelGroup> entry : groups.entrySet()) {
            final LabelGroup group = entry.getValue();
            if (group == null) {
                continue;
            }
            Integer type = types.get(entry.getKey());
            addLabel(entry.getKey(), group, type != null ? type : TYPE_MULTI);
        }
    }

    private void addLabel(String name, final LabelGroup group, final int type) {
        final TextView label = new TextView(getContext());
        String picked = group.getPickedName();
        label.setText(picked != null ? picked : name);
        label.setGravity(Gravity.CENTER);
        label.setSingleLine(true);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setTextColor(getResources().getColor(R.color.label_normal));
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean wasOpen = popup != null && popup.isShowing() && popup.getContentView().getTag() == group;
                dismissPopup();
                if (!wasOpen) {
                    showPopup(label, group, type);
                }
            }
        });
        addView(label, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    private void showPopup(TextView label, LabelGroup group, int type) {
        if (type == TYPE_SINGLE) {
            boolean twoStage = false;
            for (LabelGroup.Item item : group.getItems()) {
                twoStage |= item.getChildren() != null;
            }
            popup = twoStage ? new TwoStagePopupWindow(getContext()) : new OneStagePopupWindow(getContext());
        } else {
            popup = new CommonPopupWindow1(getContext());
        }
        popup.getContentView().setTag(group);
        popup.setMenuData(group, group.getMenuItemClickListener(), label);
        popup.showAsDropDown(this);
    }

    /** Closes the open drop-down, if any. */
    public void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
