/*
 * Shows the recommended feed, where each TopicBean becomes a regular topic row, a guessing row or
 * an advert row, and titles of already read items are drawn selected. setDataList and addDataList
 * load items and also look up their read states into mStatusMap; addTopicStatus and
 * addAdvertStatus mark single items later. When mIsShowEmptyView is set and the list is empty,
 * getCount reports one row and getView returns an empty-state view for it. Otherwise getView
 * themes the row and bindDataToView picks a layout from the item's type, sticky and bet fields.
 */
package com.evvenix.module.sns.topic.adapter;

import android.app.Activity;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.common.ThemeManager;
import com.evvenix.readstate.ReadStateHelper;
import com.evvenix.AppConstants;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.SnsResources.IdRes;
import com.evvenix.module.sns.SnsResources.LayoutIds;
import com.evvenix.module.sns.SnsResources.StringRes;
import com.evvenix.module.sns.SnsResources.ThemeRes;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.component.util.ImageLoadUtils;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendListAdapter extends AbstractAppListAdapter<TopicBean> {

    /**
     * Maps item id to a read flag; only the presence of a key is checked, and entries are never
     * removed, so earlier ids stay marked after setDataList.
     */
    private HashMap<String, Boolean> mStatusMap;
    /**
     * Screen width minus 129 dip, used to estimate how much advert text fits; if the cast to
     * Activity or the measurement throws, it keeps its default of 0.
     */
    private int textWidth;
    private Context context;
    private boolean mIsShowEmptyView;


    public RecommendListAdapter(final Context context) {
        super(context, new ArrayList<TopicBean>());
        this.context = context;
        mStatusMap = new HashMap<String, Boolean>();
        try {
            textWidth = AndroidApiUtils.getScreenWidth((Activity) this.context) - AndroidApiUtils.DipToPixels(this.context, 129.0F);
        } catch (Exception e) {
        }

    }

    /**
     * Replaces the list with the given one and loads read states for all of its items; null input
     * is ignored.
     */
    public void setDataList(List<TopicBean> beans) {
        if (beans != null) {
            // 更新列表.
            bean = beans;
            fetchStatusMap(beans);
            notifyDataSetChanged();
            Log.e("setDataList", "setDataList");
        }
    }

    /**
     * Incoming items are checked only against the stored list, so two items sharing an id within
     * the same batch are both kept. Read states are fetched just for the newly accepted items.
     */
    public void addDataList(List<TopicBean> beans) {
        if (beans != null) {
            List<TopicBean> updateList = new ArrayList<TopicBean>();
            for (TopicBean bean : beans) {
                for (TopicBean adapterBean : this.bean) {
                    if (bean.getId().equals(adapterBean.getId())) {
                        bean = null;
                        break;
                    }
                }
                if (bean != null) {
                    updateList.add(bean);
                }
            }
            this.bean.addAll(updateList);
            fetchStatusMap(updateList);
            notifyDataSetChanged();
        }
    }

    /**
     * Collects the ids and merges ReadStateHelper's answer into mStatusMap without clearing older
     * entries.
     */
    private void fetchStatusMap(List<TopicBean> beans) {
        List<String> topicIds = new ArrayList<String>();
        for (TopicBean bean : beans) {
            topicIds.add(bean.getId());
        }
        mStatusMap.putAll(ReadStateHelper.getReadStates(mContext, topicIds));
    }

    /**
     * Saves the read state through ReadStateHelper and marks it in memory, so the title shows as
     * read on the next redraw.
     */
    public void addTopicStatus(String id) {
        ReadStateHelper.saveReadState(mContext, id);
        mStatusMap.put(id, true);
    }

    /**
     * Marks an advert as read in memory only; nothing is saved through ReadStateHelper.
     */
    public void addAdvertStatus(String id) {
        mStatusMap.put(id, true);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Pairs with getCount: an empty list reaches here only when the single empty-state row is
        // requested.
        if (getList() == null || getList().isEmpty()) {
            return EmptyViewUtils.getEmptyView(mContext, SnsResources.DrawableRes.empty_icon__4,
                    mContext.getString(SnsResources.StringRes.topic_empty));
        }
        View view;
        try {
            RecommendViewHolder holder;
            // Untagged views, such as the empty-state view or the fallback View from the catch
            // block, are not reused.
            if (convertView == null || convertView.getTag() == null) {
                view = mInflater.inflate(LayoutIds.recommend_listview_item, parent, false);
                holder = new RecommendViewHolder();


                holder.coverBackground = (ImageView) AndroidApiUtils.findViewById(view, IdRes.cover_background);
                holder.cover = (ImageView) view.findViewById(IdRes.cover);
                holder.videoFlag = (ImageView) view.findViewById(IdRes.videoFlag);
                holder.statusLabel = (TextView) view.findViewById(IdRes.status);
                holder.titleView = (TextView) view.findViewById(IdRes.title);
                holder.contentView = (TextView) view.findViewById(IdRes.content);
                holder.timeView = (TextView) view.findViewById(IdRes.time);
                holder.commentCountView = (TextView) view.findViewById(IdRes.comment_count);
                holder.guessStatus = (TextView) view.findViewById(IdRes.guess_status);
                holder.guessCount = (TextView) view.findViewById(IdRes.guess_count);
                holder.advertTag = (TextView) view.findViewById(IdRes.advert_tag);
                holder.advertContent = (TextView) view.findViewById(IdRes.advert_content);
                holder.divider = view.findViewById(IdRes.list_div);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (RecommendViewHolder) view.getTag();
            }

            TypedValue typedValue = new TypedValue();
            ThemeManager.setBackgroundFromAttrFallback(ThemeRes.bg_list_item, typedValue, view);
            ThemeManager.setBackgroundFromAttr(ThemeRes.l_3, typedValue, holder.divider);
            ThemeManager.setTextColorFromAttr(ThemeRes.t_4, typedValue, holder.statusLabel);
            ThemeManager.setTextColorStateFromAttr(ThemeRes.list_item_title_color, typedValue, holder.titleView);
            ThemeManager.setTextColorAttr(ThemeRes.t_1, holder.contentView);
            // One resolved colour is shared by the time and comment count views instead of
            // resolving it twice.
            int t2color = ThemeManager.resolveColorFromValue(context, ThemeRes.t_2, typedValue);
            holder.timeView.setTextColor(t2color);
            holder.commentCountView.setTextColor(t2color);

            // 将数据绑定到View上
            bindDataToView(holder, getList().get(position));
        } catch (Exception e) {
            Log.e("RecommendListAdapter", "getView failed at position " + position, e);
            view = new View(mContext);
        }
        return view;
    }

    /**
     * 将数据绑定到View上
     *
     * @param holder 要绑定到的View
     * @param bean   数据信息
     */
    private void bindDataToView(final RecommendViewHolder holder, final TopicBean bean) {

        // Without a cover URL all three image views are hidden; with one, the video flag shows
        // only when the item has at least one video.
        if (TextUtils.isEmpty(bean.getRecommendCover())) {
            holder.coverBackground.setVisibility(View.GONE);
            holder.cover.setVisibility(View.GONE);
            holder.videoFlag.setVisibility(View.GONE);
        } else {
            if (bean.getVideos() == null || bean.getVideos().isEmpty()) {
                holder.videoFlag.setVisibility(View.GONE);
            } else {
                holder.videoFlag.setVisibility(View.VISIBLE);
            }
            holder.coverBackground.setVisibility(View.VISIBLE);
            holder.cover.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImage(0, bean.getRecommendCover(), holder.cover,
                AppConstants.getDefaultOptions(mContext), null);
        }
        // The status label shows for any sticky_type other than "0", but never on an advert (type
        // "4").
        if (!"0".equals(bean.getSticky_type())) {
            holder.statusLabel.setVisibility(View.VISIBLE);
            if ("4".equals(bean.getType())) {
                holder.statusLabel.setVisibility(View.GONE);
            }
        } else {
            holder.statusLabel.setVisibility(View.GONE);
        }

        holder.titleView.setText(bean.getTitle());
        // Advert rows show the tag and a trimmed text and hide content, time, comment and guessing
        // views; other rows restore time and content, which a recycled advert row may have hidden.
        if ("4".equals(bean.getType())) {
            holder.advertTag.setVisibility(View.VISIBLE);
            String advertContent = bean.getContent();
            // 按可用宽度估算可显示的字符数
            int width = (int) (1.6 * textWidth / AndroidApiUtils.DipToPixels(mContext, 14));

            if (!TextUtils.isEmpty(advertContent) && width < advertContent.length()) {
                String content = advertContent.substring(0, width);
                holder.advertContent.setText(content + "...");
            } else {
                holder.advertContent.setText(bean.getContent());
            }
            holder.advertContent.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.GONE);
            holder.commentCountView.setVisibility(View.GONE);
            holder.guessStatus.setVisibility(View.GONE);
            holder.guessCount.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.GONE);
        } else {
            holder.advertTag.setVisibility(View.GONE);
            holder.advertContent.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(bean.getContent());
            // Type "2" rows show their publish time; all other non-advert rows show the recommend
            // time.
            if ("2".equals(bean.getType())) {
                holder.timeView.setText(DateUtil.formatTime(bean.getPublish_time()));
            } else {
                holder.timeView.setText(DateUtil.formatTime(bean.getRecommend_time()));
            }
            // Same rule as the search list: only a non-empty, digits-only count above zero is
            // shown.
            if (!TextUtils.isEmpty(bean.getComment_count()) && TextUtils.isDigitsOnly(bean.getComment_count()) && Integer.parseInt(bean.getComment_count()) > 0) {
                holder.commentCountView.setText(mContext.getString(StringRes.news_comment_count, bean.getComment_count()));
            } else {
                holder.commentCountView.setText("");
            }


            //竞猜
            if ("1".equals(bean.getBet_status())) {
                holder.guessStatus.setVisibility(View.VISIBLE);
                holder.guessCount.setVisibility(View.VISIBLE);
                holder.commentCountView.setVisibility(View.GONE);
                // A missing bet count reads as "0", giving "0人竞猜"; while betting is on, the
                // guessing views take the place of the comment count.
                String betCount = TextUtils.isEmpty(bean.getBet_count()) ? "0" : bean.getBet_count();
                holder.guessCount.setText(String.format("%s人竞猜", betCount));
            } else {
                holder.guessStatus.setVisibility(View.GONE);
                holder.guessCount.setVisibility(View.GONE);
                holder.commentCountView.setVisibility(View.VISIBLE);
            }

        }


        // The title's selected state drives list_item_title_color, so read items look different
        // from unread ones.
        if (mStatusMap.containsKey(bean.getId())) {
            holder.titleView.setSelected(true);
        } else {
            holder.titleView.setSelected(false);
        }
    }

    @Override
    public int getCount() {
        int count = getList() != null ? getList().size() : 0;
        // Once a load has answered, an empty list shows one empty-state row.
        return count == 0 && mIsShowEmptyView ? 1 : count;
    }

    /**
     * Set this once a load has answered so an empty result shows the empty-state row rather than
     * nothing.
     */
    public void setIsShowEmptyView(boolean show) {
        mIsShowEmptyView = show;
        notifyDataSetChanged();
    }


    private static class RecommendViewHolder {
        ImageView coverBackground;

        ImageView cover;
        ImageView videoFlag;
        TextView statusLabel;
        TextView titleView;
        TextView contentView;
        TextView timeView;
        TextView commentCountView;
        TextView guessStatus;//竞猜
        TextView guessCount;//竞猜
        TextView advertTag;
        TextView advertContent;
        View divider;
    }

}
