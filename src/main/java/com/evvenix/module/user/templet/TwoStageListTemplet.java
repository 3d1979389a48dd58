/*
 * Shows two linked lists, parents on the left and their children on the right, and reports a child
 * choice together with its parent's name. bind turns the TwoStageListTempletBean into TempletItems
 * whose groups hold the children, fills the first list, then preselects from the incoming value or
 * shows the first parent's children. Tapping a parent only swaps the second list's contents;
 * tapping a child is what calls the SelectDialog callback. setupStageTwo replaces the child list's
 * click handler each time, so the handler always refers to the parent now shown.
 */
package com.evvenix.module.user.templet;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.TwoStageListTempletBean;
import com.evvenix.module.user.templet.data.TempletGroup;
import com.evvenix.module.user.templet.data.TempletGroup.TempletItem;
import com.evvenix.module.user.templet.adapter.StageOneAdapter;
import com.evvenix.module.user.templet.adapter.StageTwoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 双列选择模板：第一列选中后在第二列显示其子项
 */

public class TwoStageListTemplet extends LinearLayout  implements Templet {

    private ListView stageOneView;
    private StageOneAdapter stageOneAdapter;

    private ListView stageTwoView;
    private StageTwoAdapter stageTwoAdapter;

    private SelectDialog.ResultCallback listener = null;
    private String keyType;
    /**
     * Joins parent and child names in the reported text; set it before the user taps a child.
     */
    private String separator = " ";

    public TwoStageListTemplet(Context context) {
        super(context);
        initView(context);
    }

    public TwoStageListTemplet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.templet_two_stage, this);

        stageOneView = (ListView) findViewById(R.id.stageOne);
        stageTwoView = (ListView) findViewById(R.id.stageTwo);

        stageOneAdapter = new StageOneAdapter(context);
        stageOneView.setAdapter(stageOneAdapter);

        stageTwoAdapter = new StageTwoAdapter(context);
        stageTwoView.setAdapter(stageTwoAdapter);
    }

    @Override
    public void bind(String keyType, String value, BaseBean data, SelectDialog.ResultCallback listener) {
        // Without a key type or callback nothing is bound and both lists stay empty.
        if(TextUtils.isEmpty(keyType) || listener == null) {
            return ;
        }

        this.keyType  = keyType;
        this.listener = listener;
        // A wrong bean type, an empty parent list in selectInitial and failures in buildData all
        // end in this catch.
        try {
            TempletGroup ds = buildData((TwoStageListTempletBean) data);
            setupStageOne(ds);
            selectInitial(value, ds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSeparator(String separator) {
        if (!TextUtils.isEmpty(separator)) {
            this.separator = separator;
        } else {
            this.separator = " ";
        }
    }

    /**
     * Same key rule as the grid templets: id, name, or an empty string for any other key type.
     */
    public String getItemKey(TempletItem item) {
        if(KEY_ID.equals(keyType)) {
            return item.getValue();
        } else if(KEY_NAME.equals(keyType)) {
            return item.getSubtitle();
        }
        return "";
    }

    private void selectInitial(String value, TempletGroup ds) {
        // With no value, the first parent is selected and its children shown; an empty parent list
        // makes get(0) throw, which bind catches.
        if(TextUtils.isEmpty(value)) {
            TempletItem stage1Item = ds.getItems().get(0);
            setupStageTwo(stage1Item);
            stageOneAdapter.selectItem(stage1Item);

            return ;
        }

        // Searches children in order and stops at the first hit, selecting both rows and scrolling
        // each list to it; with no hit nothing is selected and the second list stays empty.
        for (int i=0; i<ds.getItems().size(); i++) {
            TempletItem stage1Item = ds.getItems().get(i);

            if(stage1Item.getGroup()!=null) {
                for (int j=0; j<stage1Item.getGroup().getItems().size(); j++) {
                    TempletItem stage2Item = stage1Item.getGroup().getItems().get(j);

                    // First test: the value equals the child's key exactly, as when a single id is
                    // stored.
                    if(value.equals(getItemKey(stage2Item)) == true) {
                        setupStageTwo(stage1Item);
                        stageOneAdapter.selectItem(stage1Item);
                        stageOneView.setSelection(i);
                        stageTwoAdapter.selectItem(stage2Item);
                        stageTwoView.setSelection(j);
                        return ;
                    } else if(value.contains(getItemKey(stage1Item)) && value.contains(getItemKey(stage2Item))) {
                        setupStageTwo(stage1Item);
                        stageOneAdapter.selectItem(stage1Item);
                        stageOneView.setSelection(i);
                        stageTwoAdapter.selectItem(stage2Item);
                        stageTwoView.setSelection(j);
                        return ;
                    }
                }
            }
        }
    }

    /**
     * Parent taps select the row and refill the second list; they never call the callback.
     */
    private void setupStageOne(TempletGroup ds) {
        if ( ds != null && ds.getItems() != null ) {
            stageOneAdapter.setItems(ds.getItems());

            stageOneView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TempletItem item = stageOneAdapter.getEntry(position);
                    if (item != null) {
                        stageOneAdapter.selectItem(item);
                        // Items from buildData always carry a group, possibly empty; this branch
                        // covers items without one.
                        if(item.getGroup()==null) {
                            stageTwoAdapter.clear();
                        } else {
                            setupStageTwo(item);
                        }
                    }

                }
            });
        }
    }

    private void setupStageTwo(final TempletItem stageOneItem) {
        // Loads the children and installs a new handler that captures this parent; e.g. parent
        // "Guangdong" and child "Shenzhen" report "Guangdong Shenzhen" with the default separator.
        if ( stageOneItem != null && stageOneItem.getGroup() != null && stageOneItem.getGroup().getItems()!=null) {
            stageTwoAdapter.setItems(stageOneItem.getGroup().getItems());

            stageTwoView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TempletItem item = stageTwoAdapter.getEntry(position);
                    if (item != null) {
                        stageTwoAdapter.selectItem(item);

                        String subtitle = stageOneItem.getSubtitle();
                        // When parent and child share a name, the name is reported once instead of
                        // twice.
                        if(subtitle.equals(item.getSubtitle())==false) {
                            subtitle = stageOneItem.getSubtitle() + separator + item.getSubtitle();
                        }
                        if(listener!=null) {
                            listener.onResult(keyType, getItemKey(item), subtitle);
                        }
                    }

                }
            });
        }
    }

    /**
     * Every parent gets a group, so a parent with no children shows an empty second list; a null
     * children list throws here and the method returns null.
     */
    private TempletGroup buildData(TwoStageListTempletBean data) {
        try {
            TempletGroup selectData = new TempletGroup();
            List<TempletItem> items = new ArrayList<TempletItem>();
            selectData.setItems(items);

            for (TwoStageListTempletBean.TwoStageItemBean item : data.getData()) {

                TempletItem stageOneItem = new TempletItem();
                stageOneItem.setValue(item.getId());
                stageOneItem.setSubtitle(item.getName());

                TempletGroup stageOneGroup = new TempletGroup();
                List<TempletItem> child_items = new ArrayList<TempletItem>();
                stageOneGroup.setItems(child_items);
                items.add(stageOneItem);
                stageOneItem.setGroup(stageOneGroup);

                for (TwoStageListTempletBean.TwoStageItemBean child:item.getChildren()) {
                    TempletItem itemTwo = new TempletItem();
                    itemTwo.setValue(child.getId());
                    itemTwo.setSubtitle(child.getName());
                    child_items.add(itemTwo);
                }
            }

            return selectData;

        } catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
