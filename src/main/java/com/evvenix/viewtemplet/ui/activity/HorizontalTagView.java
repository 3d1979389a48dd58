/*
 * Horizontally scrolling tag strip that loads its own tags as soon as it is constructed. The
 * constructor inflates the layout, binds the views and sends request 151 for the given alias.
 * dataListener passes the tag list to TagSelectListener.onTagsLoaded and then renders one text
 * item per tag. selectedIndex is shared by the click handlers, selectTag and refresh, and
 * updateSelection restyles every child from it.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.common.ThemeManager;
import com.evvenix.custom.widget.ColumnHorizontalScrollView;
import com.evvenix.resource.R;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.viewtemplet.bean.RingAndImageWallTagBean;
import com.evvenix.viewtemplet.bean.RingAndImageWallTagDataBean;
import com.evvenix.viewtemplet.ui.ViewTempletDao;

import java.util.ArrayList;
import java.util.HashMap;

public class HorizontalTagView extends LinearLayout {

    private LinearLayout rootView;
    private Context context;
    ;
    private LinearLayout tagContainer;
    private ColumnHorizontalScrollView columnScroll;
    /**
     * dataListener checks this code to recognise the tag response.
     */
    private static final int TAG_REQUEST_CODE = 151;

    private ArrayList<RingAndImageWallTagBean> tagList;
    private String alias;
    private RelativeLayout columnLayout;
    private TagSelectListener tagSelectListener;

    /**
     * Index of the highlighted tag. It is reset to 0 each time the tags are rendered.
     */
    private int selectedIndex = 0;

    /**
     * onTagsLoaded receives the list even when it is null, before rendering. onTagSelected fires
     * only on a user click, not from selectTag.
     */
    public interface TagSelectListener {

        public void onTagSelected(RingAndImageWallTagBean tagBean, int index);

        public void onTagsLoaded(ArrayList<RingAndImageWallTagBean> tags);
    }

    public HorizontalTagView(Context context, String alias, TagSelectListener listener) {
        super(context);
        this.context = context;
        this.alias = alias;
        this.tagSelectListener = listener;
        // Inflating with this view as the root attaches the layout, so rootView is this view
        // itself.
        rootView = (LinearLayout) inflate(context, R.layout.horizontal_tag_view, this);
        bindViews();
        // Loading starts inside the constructor, so the listener has to be supplied here to
        // receive onTagsLoaded.
        loadTags();
    }

    private void bindViews() {
        columnLayout = (RelativeLayout) rootView.findViewById(R.id.rl_column);
        columnScroll = (ColumnHorizontalScrollView) rootView
                .findViewById(R.id.mColumnHorizontalScrollView);
        tagContainer = (LinearLayout) rootView.findViewById(R.id.mRadioGroup_content);
    }

    private void loadTags() {
        ViewTempletDao viewTempletDao = new ViewTempletDao(context);
        viewTempletDao.setListener(dataListener);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[alias]", alias);
        viewTempletDao.getRingOrImageWallHeaderTag(params, TAG_REQUEST_CODE, false);
    }

    private ApiResultListener dataListener = new ApiResultListener() {

        @Override
        public void onSuccess(int requestCode, BaseBean result) {
            switch (requestCode) {
                case TAG_REQUEST_CODE:
                    // A null result is ignored. A null list is still reported to the listener but
                    // is not rendered.
                    if (result != null) {
                        RingAndImageWallTagDataBean tagData = (RingAndImageWallTagDataBean) result;
                        tagList = tagData.getData();
                        if (tagSelectListener != null) {
                            tagSelectListener.onTagsLoaded(tagList);
                        }
                        if (tagList != null) {
                            renderTags();
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onStart(int requestCode) {

        }

        @Override
        public void onError(VolleyError error, int requestCode) {

        }

    };

    private void renderTags() {
        Resources res = getResources();
        tagContainer.removeAllViews();
        int mItemWidth = res.getDimensionPixelOffset(R.dimen.tag_tab_width);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // The context is cast to Activity here, so this view must be built with an Activity
        // context.
        columnScroll.setup((Activity) context, context.getResources().getDisplayMetrics().widthPixels, tagContainer, null);
        for (int i = 0; i < tagList.size(); i++) {
            final RingAndImageWallTagBean tagBean = tagList.get(i);
            LayoutInflater inflater = LayoutInflater.from(context);
            LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.text_tag_layout,
                    null);
            TextView tv = (TextView) itemLayout.findViewById(R.id.text);
            tv.setText(tagBean.getName());
            // A final copy of the loop index, so each click handler keeps its own position.
            final int tagIndex = i;
            tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectedIndex = tagIndex;
                    updateSelection();
                    if (tagSelectListener != null) {
                        tagSelectListener.onTagSelected(tagBean, selectedIndex);
                    }
                }
            });
            tagContainer.addView(itemLayout);
        }
        // After rendering, the first tag is highlighted without calling onTagSelected.
        selectedIndex = 0;
        updateSelection();
    }

    /**
     * There is no bounds check. An index with no matching child leaves every tag in the unselected
     * style.
     */
    public void selectTag(int pos) {
        selectedIndex = pos;
        updateSelection();
    }

    private void updateSelection() {
        if (tagContainer != null) {
            TypedValue typedValue = new TypedValue();
            for (int i = 0; i < tagContainer.getChildCount(); i++) {
                LinearLayout containerLayout = (LinearLayout) tagContainer.getChildAt(i);
                TextView tagText = (TextView) containerLayout.findViewById(R.id.text);
                if (selectedIndex == i) {
                    ThemeManager.setTextColorFromAttr(R.attr.t_7, typedValue, tagText);
                    tagText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    // The scroll offset is the selected text's width times its index. For example,
                    // 120px at index 3 gives 360. Before layout the width is 0, so the strip stays
                    // at 0.
                    int scrollX = (tagText.getWidth() * selectedIndex);
                    columnScroll.scrollTo(scrollX, 0);
                } else {
                    ThemeManager.setTextColorFromAttr(R.attr.t_12, typedValue, tagText);
                    tagText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                }

            }
        }
    }

    /**
     * Reapplies the background and the current selection's styling without changing which tag is
     * selected.
     */
    public void refresh() {
        // 设置背景色
        ThemeManager.setBackgroundAttr(R.attr.b_15, columnLayout);
        selectTag(selectedIndex);
    }

}
