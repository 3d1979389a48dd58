/*
 * Shows a grid of icon items and keeps a selection of up to maxSelect entries, turning the bound
 * GridTempletBean into TempletItems that carry id, name and icon data. bind builds the items,
 * hands them to the adapter, installs the click handler and preselects the entries named in the
 * incoming value. Selection is kept three ways that clicks update together: the adapter's per-item
 * flags, selectedCount, and the separator-joined strings selectedValues and selectedNames. Those
 * strings reach the SelectDialog callback through notifyListener, which clicks call on their own
 * only when maxSelect is 1 or 0.
 */
package com.evvenix.module.user.templet;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.GridTempletBean;
import com.evvenix.module.user.templet.data.TempletGroup;
import com.evvenix.module.user.templet.data.TempletGroup.TempletItem;
import com.evvenix.module.user.templet.adapter.ImageGridAdapter;
import com.evvenix.support.component.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 带图片的九宫格controller
 */

public class ImageGridTemplet extends FrameLayout implements Templet {

    /**
     * Null until a bind call passes its guard; notifyListener does nothing while it is null.
     */
    private SelectDialog.ResultCallback listener = null;
    private String keyType;
    private GridView gridView;
    private ImageGridAdapter adapter;
    /**
     * Keys of the chosen items joined by separator in selection order; ids for key type id, names
     * for key type name.
     */
    private String selectedValues ="";//选中项的值
    /**
     * Compared with maxSelect before an unselected item may be added.
     */
    private int selectedCount;//选择的个数
    private String selectedNames = "";//获取到点击的name
    private Activity activity;

    public ImageGridTemplet(Activity activity) {
        super(activity);
        this.activity =activity;
        initView();
    }

    private void initView() {
        selectedCount = 0;
        LayoutInflater.from(getContext()).inflate(R.layout.templet_image_grid, this);
        gridView = (GridView) findViewById(R.id.grid);

        adapter = new ImageGridAdapter(activity);

        gridView.setAdapter(adapter);

    }

    /**
     * Call before bind: preselection splits and joins with the current separator, and a later
     * change leaves already joined strings in the old format.
     */
    public void setSeparator(String separator) {
        if(TextUtils.isEmpty(separator)) {
            this.separator = " ";
        } else {
            this.separator = separator;
        }
    }

    /**
     * Starts as a single space, the same value setSeparator uses for a null or empty value.
     */
    public String separator = " ";

    /**
     * Clicks compare selectedCount with this value, so set it before the user starts tapping.
     */
    public void setMaxSelect(int max) {
        this.maxSelect = max;
    }

    /**
     * Defaults to single choice, where tapping a new item replaces the old one and reports at
     * once.
     */
    public int maxSelect = 1;

    @Override
    public void bind(String keyType, String value, BaseBean data, SelectDialog.ResultCallback listener) {
        // A missing key type or callback leaves the view unbound, with no items and no click
        // handler.
        if(TextUtils.isEmpty(keyType) || listener == null) {
            return ;
        }

        this.keyType  = keyType;
        this.listener = listener;

        // A bean of another type throws ClassCastException here; it and any failure below are
        // caught and printed, keeping whatever was set up before the failure.
        try {
            TempletGroup ds = buildData((GridTempletBean) data);

            setupGrid(ds);

            selectItems(value, ds);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Maps an item to its key: the id for KEY_ID, the name for KEY_NAME, and an empty string
     * otherwise, which containsValue never matches.
     */
    public String getItemKey(TempletItem item) {
        if(KEY_ID.equals(keyType)) {
            return item.getValue();
        } else if(KEY_NAME.equals(keyType)) {
            return item.getSubtitle();
        }
        return "";
    }

    /**
     * Selects every item whose key is one of the separator-split pieces of value; e.g. value "2 5"
     * with separator " " selects the items keyed 2 and 5 and sets selectedCount to 2. maxSelect is
     * not checked here, so every matching piece is selected.
     */
    private void selectItems(String value, TempletGroup ds) {
        if(TextUtils.isEmpty(value)) {
            return ;
        }

        for (TempletItem item: ds.getItems()) {
            if(containsValue(value, getItemKey(item))) {
                adapter.toggleChoice(item);

                String key  = getItemKey(item);
                String name = item.getSubtitle();
                if(TextUtils.isEmpty(selectedValues)) {
                    selectedValues = key;
                } else {
                    selectedValues = selectedValues + separator + key;
                }
                if(TextUtils.isEmpty(selectedNames)) {
                    selectedNames = name;
                } else {
                    selectedNames = selectedNames + separator + name;
                }
                selectedCount++;
            }
        }
    }

    private boolean containsValue(String values, String value) {
        if(!TextUtils.isEmpty(values) && !TextUtils.isEmpty(value)) {
            // The separator is matched literally, so "." or "|" split as plain characters.
            // Matching is exact per piece: with ",", "3,12" contains "12" but not "1".
            String[] items = values.split(Pattern.quote(separator));
            for (int i=0; i<items.length; i++) {
                if(items[i].equals(value)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Sends the key type with the current joined keys and names; being public, it lets a holder of
     * this view report a multi-selection that clicks do not report.
     */
    public void notifyListener() {
        if(listener!=null) {
            listener.onResult(keyType, selectedValues, selectedNames);
        }
    }

    /**
     * Rebuilds the joined string without every piece equal to value; e.g. "3 12 3" minus "3" gives
     * "12". Names are removed by text the same way, so two items sharing a name both drop out of
     * selectedNames.
     */
    private String removeValue(String values, String value) {
        String result = "";
        if(!TextUtils.isEmpty(values) && !TextUtils.isEmpty(value)) {
            String[] items = values.split(Pattern.quote(separator));
            for (int i=0; i<items.length; i++) {
                if(value.equals(items[i])==false) {
                    if(TextUtils.isEmpty(result)) {
                        result = items[i];
                    } else {
                        result = result + separator + items[i];
                    }
                }
            }
        }

        return result;
    }

    private void setupGrid(final TempletGroup ds) {
        if ( ds != null && ds.getItems() != null ) {
            adapter.setItems(ds.getItems());
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TempletItem item = adapter.getEntry(position);
                    if (item != null) {
                        // The selection is full and an unselected item was tapped: with more than
                        // one allowed, the tap is refused with a toast; otherwise the old choice
                        // is swapped for the new one.
                        if(selectedCount >= maxSelect && item.isSelected()==false) {
                            if(1 < maxSelect) {
                                ToastUtils.show(activity, "最多选择" + maxSelect + "个");
                            } else {
                                // Single-choice swap: every other selected item is cleared, this
                                // one is selected, and both joined strings are reset to just its
                                // key and name; selectedCount is left unchanged.
                                for (TempletItem other : ds.getItems()) {
                                    if (other != item && other.isSelected()) {
                                        adapter.toggleChoice(other);
                                    }
                                }
                                adapter.toggleChoice(item);
                                selectedValues = getItemKey(item);
                                selectedNames = item.getSubtitle();
                                notifyListener();
                            }
                            return;
                        }

                        // The tap is allowed here: the returned flag says whether the item is now
                        // selected, choosing between appending its key and name or removing them.
                        Boolean select = adapter.toggleChoice(item);

                        String key  = getItemKey(item);
                        String name = item.getSubtitle();
                        if(select) {
                            if(TextUtils.isEmpty(selectedValues)) {
                                selectedValues = key;
                            } else {
                                selectedValues = selectedValues + separator + key;
                            }
                            if(TextUtils.isEmpty(selectedNames)) {
                                selectedNames = name;
                            } else {
                                selectedNames = selectedNames + separator + name;
                            }
                            selectedCount++;
                        } else {
                            selectedValues = removeValue(selectedValues, key);
                            selectedNames = removeValue(selectedNames, name);
                            selectedCount--;
                        }

                        // Only the single-choice and zero settings report on each click; larger
                        // limits wait for notifyListener.
                        if(1 == maxSelect || maxSelect == 0) {
                            notifyListener();
                        }
                    }

                }
            });
        }
    }

    /**
     * Copies id, name and icon data into TempletItems in the bean's order; any failure, such as a
     * null data list, is printed and gives null, which setupGrid skips.
     */
    private TempletGroup buildData(GridTempletBean data) {
        try {
            TempletGroup ds = new TempletGroup();
            List<TempletItem> items = new ArrayList<TempletItem>();
            ds.setItems(items);
            for (GridTempletBean.GridItemBean item:data.getData()) {

                TempletItem stageOneItem = new TempletItem();
                stageOneItem.setValue(item.getId());
                stageOneItem.setSubtitle(item.getName());
                stageOneItem.setLabel(item.getIcon_ossdata());

                items.add(stageOneItem);
            }
            return ds;

        } catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
