/*
 * Shows a grid of plain text items and reports a single choice the moment it is tapped. bind
 * converts the GridTempletBean into TempletItems holding id and name, gives them to the adapter,
 * installs the click handler and marks the item whose key equals the incoming value. The tapped
 * item's key and name go straight to the SelectDialog callback, so this class keeps no selection
 * strings or counts of its own.
 */
package com.evvenix.module.user.templet;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import com.evvenix.module.user.templet.adapter.SimpleGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选网格模板
 */

public class SimpleGridTemplet extends FrameLayout implements Templet {

    private GridView gridView;
    private SimpleGridAdapter adapter;

    private String keyType;
    private SelectDialog.ResultCallback listener = null;

    public SimpleGridTemplet(Context context) {
        super(context);
        initView();
    }

    public SimpleGridTemplet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.templet_simple_grid, this);
        gridView = (GridView) findViewById(R.id.grid);

        adapter = new SimpleGridAdapter(getContext());
        gridView.setAdapter(adapter);
    }

    @Override
    public void bind(String keyType, String value, BaseBean data, SelectDialog.ResultCallback listener) {
        // Without a key type or callback nothing is built and taps do nothing.
        if(TextUtils.isEmpty(keyType) || listener == null) {
            return ;
        }

        this.keyType  = keyType;
        this.listener = listener;

        // A bean of another type or a null data list ends in this catch; the grid keeps whatever
        // was set before the failure.
        try {
            TempletGroup ds = buildData((GridTempletBean) data);
            setupItems(ds);
            selectByValue(value, ds);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Gives the id for KEY_ID, the name for KEY_NAME and an empty string otherwise, so with any
     * other key type no preselection matches and taps report an empty key.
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
     * Marks only the first item whose key equals value exactly; unlike the image grid, the value
     * is not split into pieces.
     */
    private void selectByValue(String value, TempletGroup ds) {
        if(TextUtils.isEmpty(value)) {
            return ;
        }

        for (TempletItem item : ds.getItems()) {
            if(value.equals(getItemKey(item)) == true) {
                adapter.selectItem(item);
                return ;
            }
        }
    }

    private void setupItems(TempletGroup ds) {
        if ( ds != null && ds.getItems() != null ) {
            adapter.setItems(ds.getItems());

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TempletItem item = adapter.getEntry(position);
                    if (item != null) {
                        // Each tap reports at once, even when the tapped item is already the
                        // selected one.
                        adapter.selectItem(item);
                        if(listener!=null) {
                            listener.onResult(keyType, getItemKey(item), item.getSubtitle());
                        }
                    }

                }
            });
        }
    }

    /**
     * Copies id and name only; no icon data is set, unlike the image grid.
     */
    private TempletGroup buildData(GridTempletBean data) {
        try {
            TempletGroup selectData = new TempletGroup();
            List<TempletItem> items = new ArrayList<TempletItem>();
            selectData.setItems(items);

            for (GridTempletBean.GridItemBean item : data.getData()) {

                TempletItem stageOneItem = new TempletItem();
                stageOneItem.setValue(item.getId());
                stageOneItem.setSubtitle(item.getName());
                items.add(stageOneItem);
            }

            return selectData;

        } catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
