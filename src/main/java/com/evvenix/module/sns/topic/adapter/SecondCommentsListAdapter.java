/*
 * Shows second-level comments under a comment, one TextView per row, with text built by
 * FaceImgUtil. An empty or null list gets one placeholder CommentBean flagged as an empty view;
 * getView hides that row instead of drawing it. Taps and long presses go to the
 * CommentItemClickListener with the row position. setSelectedId and setOpenFromNotify change how
 * rows are drawn but do not redraw; their effect appears on the next refresh.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.common.ThemeManager;
import com.evvenix.module.sns.SnsResources.ColorRes;
import com.evvenix.module.sns.SnsResources.IdRes;
import com.evvenix.module.sns.SnsResources.LayoutIds;
import com.evvenix.module.sns.SnsResources.ThemeRes;
import com.evvenix.module.sns.topic.listener.CommentItemClickListener;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.utils.FaceImgUtil;
import com.evvenix.module.sns.topic.widget.LongClickLinkMovementMethod;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题的评论列表适配器
 */
public class SecondCommentsListAdapter extends AbstractAppListAdapter<CommentBean> {

    private boolean mOpenFromNotify = false;
    private CommentItemClickListener mItemClickListener;
    /**
     * Id of the comment drawn in the pressed state; the empty default matches no comment with a
     * non-empty id.
     */
    private String mSelectedId = "";

    public SecondCommentsListAdapter(final Context context,
                                     CommentItemClickListener itemClickListener) {
        super(context, new ArrayList<CommentBean>());
        mItemClickListener = itemClickListener;
    }

    public void setOpenFromNotify(boolean openFromNotify) {
        mOpenFromNotify = openFromNotify;
    }

    public void setSelectedId(String selectedId) {
        mSelectedId = selectedId;
    }

    /**
     * Keeps the given list itself; when it is empty, or null is passed, one placeholder is added
     * so the list is never left empty.
     */
    public void setDataList(List<CommentBean> comments) {
        if (comments != null) {
            // 更新评论列表.
            bean = comments;
            if (bean.isEmpty()) {
                addFadeItem();
            }
        } else {
            bean = new ArrayList<CommentBean>();
            addFadeItem();
        }
        notifyDataSetChanged();
    }

    /**
     * Skips comments whose id is already stored, including repeats later in the same batch; a
     * placeholder already in the list stays and remains hidden.
     */
    public void addDataList(List<CommentBean> comments) {
        if (comments != null) {
            for (CommentBean bean : comments) {
                for (CommentBean adapterBean : this.bean) {
                    if (bean.getId().equals(adapterBean.getId())) {
                        bean = null;
                        break;
                    }
                }
                if (bean != null) {
                    this.bean.add(bean);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Once the last comment is removed, a placeholder is put back, as setDataList does.
     */
    public void removeItem(int position) {
        bean.remove(position);
        if (getCount() == 0) {
            addFadeItem();
        }
        notifyDataSetChanged();
    }

    private void addFadeItem() {
        CommentBean comment = new CommentBean();
        comment.setEmptyView(true);
        bean.add(comment);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        try {
            final CommentViewHolder holder;
            // Highlight colour and movement method stay on the TextView, so they are set only when
            // the row is inflated.
            if (convertView == null || !(convertView.getTag() instanceof CommentViewHolder)) {
                view = mInflater.inflate(LayoutIds.comment_detail_2nd_comment_item, parent, false);
                holder = new CommentViewHolder();
                holder.content = (TextView) view.findViewById(IdRes.content);
                view.setTag(holder);
                holder.content.setHighlightColor(ThemeManager.resolveColorFromAttr(mContext, ColorRes.transparent));
                holder.content.setMovementMethod(LongClickLinkMovementMethod.getInstance());
            } else {
                holder = (CommentViewHolder) convertView.getTag();
                view = convertView;
            }

            final CommentBean bean = getList().get(position);
            // The placeholder row is hidden; real rows set VISIBLE again because a recycled view
            // may have been hidden.
            if (bean.isEmptyView()) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);

                FaceImgUtil faceImgUtil = new FaceImgUtil(mContext, holder.content, bean, mOpenFromNotify);
                faceImgUtil.loadText();

                // The selected comment is drawn pressed; others are cleared so a recycled row does
                // not keep an old state.
                if (bean.getId().equals(mSelectedId)) {
                    holder.content.setPressed(true);
                } else {
                    holder.content.setPressed(false);
                }

                ThemeManager.setBackgroundAttrFallback(ThemeRes.bg_list_item, holder.content);
                ThemeManager.setTextColorAttr(ThemeRes.t_6, holder.content);

                // Listeners are set on every bind so they capture the current position and bean.
                holder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickListener.onCommentItemClick(position);
                    }
                });


                final CommentViewHolder viewHolder = holder;
                holder.content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mItemClickListener.onCommentItemLongClick(position, bean, viewHolder.content);
                        // Returning true consumes the long press, so on release the content's
                        // click listener does not also run.
                        return true;
                    }
                });
            }
        } catch (Exception e) {
            // Any failure while binding gives an empty View; unlike the other adapters, nothing is
            // logged.
            view = new View(mContext);
        }
        return view;
    }

    private static class CommentViewHolder {
        TextView content;
    }
}
