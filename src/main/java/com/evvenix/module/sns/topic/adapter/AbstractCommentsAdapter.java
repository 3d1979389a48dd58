package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evvenix.module.sns.SnsResources;

import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment lists of the content pages. An empty list holds one placeholder row (a CommentBean
 * marked as empty view), which the subclasses' getView shows as the empty state.
 */
public abstract class AbstractCommentsAdapter extends AbstractAppListAdapter<CommentBean> {

    /** The pop played on a comment's up count when it is upped. */
    protected Animation animation;

    /** The placeholder row last added by addFadeItem. */
    private CommentBean fadeItem;

    public AbstractCommentsAdapter(Context context) {
        super(context, new ArrayList<CommentBean>());
        animation = AnimationUtils.loadAnimation(context, SnsResources.AnimRes.up_animate);
    }

    /** Shows list in place of the current rows; keeps the caller's list. */
    public void setDataList(List<CommentBean> list) {
        bean = list != null ? list : new ArrayList<CommentBean>();
        if (bean.isEmpty()) {
            addFadeItem();
        }
        notifyDataSetChanged();
    }

    /** Appends the next page of comments. */
    public void addDataList(List<CommentBean> list) {
        if (list != null) {
            if (!list.isEmpty() && bean.size() == 1 && bean.get(0) == fadeItem) {
                bean.clear();
            }
            bean.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        if (position >= 0 && position < bean.size()) {
            bean.remove(position);
            if (bean.isEmpty()) {
                addFadeItem();
            }
            notifyDataSetChanged();
        }
    }

    /** Adds the placeholder row of an empty list. */
    public void addFadeItem() {
        CommentBean comment = new CommentBean();
        comment.setEmptyView(true);
        fadeItem = comment;
        bean.add(comment);
    }
}
