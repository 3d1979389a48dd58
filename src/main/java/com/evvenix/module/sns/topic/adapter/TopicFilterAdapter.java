/*
 * Shows a topic's feed stream as one flat list. In order it holds the hot feeds, a load-more row,
 * a title row, the regular feeds from the inherited bean list, and an empty-state row when there
 * are no regular feeds. Special rows are plain FeedsBean objects marked by sentinel ids, which
 * getView uses to tell them apart. Every method that changes hot or regular feeds rebuilds the
 * flat list through mergeList and then notifies. setLoadStatus only changes the status on the
 * load-more bean that is already in that list.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import com.evvenix.support.component.util.EmptyViewUtils;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.listener.FeedsClickListener;
import com.evvenix.module.sns.topic.bean.FeedsBean;

import java.util.ArrayList;
import java.util.List;

public class TopicFilterAdapter extends FeedsListAdapter {

    /**
     * Sentinel ids for the special rows; any feed whose id equals one of these is drawn as that
     * special row.
     */
    public static final String TYPE_FEEDS_TITLE = "feeds_title";
    public static final String TYPE_LOAD_MORE = "load_more";
    public static final String TYPE_EMPTY = "feeds_empty";

    /**
     * Load states stored on the load-more bean, from which getLoadMoreView picks the row's look.
     */
    public static final int HAS_MORE = 0;
    public static final int LOADING = 1;
    public static final int NO_MORE = 2;

    private View.OnClickListener mOnLoadClick = null;
    private FeedsBean mLoadBean;
    private FeedsBean mTitleBean;
    private FeedsBean mEmptyBean;
    private List<FeedsBean> mHotFeeds;
    /**
     * The merged list that getCount, getItem and getList expose; hot and regular feeds are kept
     * separately and copied into it.
     */
    private List<FeedsBean> mFullList;

    public TopicFilterAdapter(Context context, FeedsClickListener topicItemClickListener,
            View.OnClickListener onLoadClick) {
        super(context, topicItemClickListener);
        mOnLoadClick = onLoadClick;
        mLoadBean = new FeedsBean();
        mLoadBean.setId(TYPE_LOAD_MORE);
        mTitleBean = new FeedsBean();
        mTitleBean.setId(TYPE_FEEDS_TITLE);
        mEmptyBean = new FeedsBean();
        mEmptyBean.setId(TYPE_EMPTY);
        mHotFeeds = new ArrayList<FeedsBean>();
        mFullList = new ArrayList<FeedsBean>();
    }

    /**
     * A null list is ignored and leaves the current hot feeds unchanged; otherwise the hot feeds
     * are replaced wholesale.
     */
    public void setHotFeeds(List<FeedsBean> hotFeeds) {
        if (hotFeeds != null) {
            mHotFeeds.clear();
            mHotFeeds.addAll(hotFeeds);
            mergeList();
            notifyDataSetChanged();
        }
    }

    /**
     * Skips any incoming feed whose id matches one already held, but incoming feeds are not
     * compared with each other: with [a, b] held, adding [b, c, c] appends c twice.
     */
    public void addHotFeeds(List<FeedsBean> hotFeeds) {
        if (hotFeeds != null) {
            List<FeedsBean> addList = new ArrayList<FeedsBean>();
            for (FeedsBean newBean : hotFeeds) {
                FeedsBean addBean = newBean;
                for (FeedsBean oldBean : mHotFeeds) {
                    if (addBean.getId().equals(oldBean.getId())) {
                        addBean = null;
                        break;
                    }
                }
                if (addBean != null) {
                    addList.add(addBean);
                }
            }
            mHotFeeds.addAll(addList);
            mergeList();
            notifyDataSetChanged();
        }
    }

    @Override
    public void setDataList(List<FeedsBean> dataList) {
        if (dataList != null) {
            bean.clear();
            bean.addAll(dataList);
            mergeList();
            notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first feed with a matching id; an empty id returns before any rebuild or
     * notification.
     */
    public void deleteDataById(String id) {
        if (TextUtils.isEmpty(id) || bean == null) {
            return;
        }
        for (int i = 0; i < bean.size(); i++) {
            if (bean.get(i).getId().equals(id)) {
                bean.remove(i);
                break;
            }
        }
        mergeList();
        notifyDataSetChanged();
    }

    @Override
    public void addDataList(List<FeedsBean> dataList) {
        if (dataList != null) {
            List<FeedsBean> addList = new ArrayList<FeedsBean>();
            for (FeedsBean newBean : dataList) {
                FeedsBean addBean = newBean;
                for (FeedsBean oldBean : bean) {
                    if (addBean.getId().equals(oldBean.getId())) {
                        addBean = null;
                        break;
                    }
                }
                if (addBean != null) {
                    addList.add(addBean);
                }
            }
            bean.addAll(addList);
            mergeList();
            notifyDataSetChanged();
        }
    }

    /**
     * No merge is needed because the same load-more bean object already sits in the merged list.
     */
    public void setLoadStatus(int status) {
        mLoadBean.setStatus(status);
        notifyDataSetChanged();
    }

    /**
     * Example: 2 hot feeds and 3 regular feeds give 7 rows, with hot feeds at 0 and 1, load-more
     * at 2, title at 3 and feeds at 4 to 6. With no regular feeds the rows are the hot feeds,
     * load-more, title and the empty row, 5 in all.
     */
    private void mergeList() {
        mFullList.clear();
        mFullList.addAll(mHotFeeds);
        /* load more */
        mFullList.add(mLoadBean);
        /* title */
        mFullList.add(mTitleBean);
        /* dynamic feeds */
        mFullList.addAll(bean);
        /* empty */
        if (bean == null || bean.isEmpty()) {
            mFullList.add(mEmptyBean);
        }
    }

    @Override
    public List<FeedsBean> getList() {
        return mFullList;
    }

    @Override
    public int getCount() {
        return mFullList.size();
    }

    @Override
    public FeedsBean getItem(int position) {
        // An out-of-range position yields a blank bean instead of an exception.
        try {
            return mFullList.get(position);
        } catch (Exception e) {
            return new FeedsBean();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            View view;
            // This local variable shadows the inherited feed list named bean.
            FeedsBean bean = getItem(position);
            if (TYPE_FEEDS_TITLE.equals(bean.getId())) {
                // Special rows are inflated anew on each call and never reuse convertView.
                view = getFeedsTitleView(parent);
            } else if (TYPE_LOAD_MORE.equals(bean.getId())) {
                view = getLoadMoreView(parent);
            } else if (TYPE_EMPTY.equals(bean.getId())) {
                view = getFeedsEmptyView(parent);
            } else {
                // untagged views are the special rows and cannot be reused for feeds
                if (convertView == null || convertView.getTag() != null) {
                    view = super.getView(position, convertView, parent);
                } else {
                    view = super.getView(position, null, parent);
                }
            }
            return view;
        } catch (Exception e) {
            return new View(mContext);
        }
    }

    private View getLoadMoreView(ViewGroup parent) {
        View view = null;
        // With no more data the row is an empty View, since getView must return some view.
        if (mLoadBean.getStatus() == NO_MORE) {
            /* !!CAN'T BE A NULL!! */
            view = new View(mContext);
        } else {
            view = mInflater.inflate(SnsResources.LayoutIds.header_subject_detail_loading,
                    parent, false);

            View mLoadingProgress = view
                    .findViewById(SnsResources.IdRes.loading_progressbar);
            TextView mLoadingTitle = (TextView) view.findViewById(SnsResources.IdRes.laoding);

            if (mLoadBean.getStatus() == HAS_MORE) {
                // has more: not loading and clickable
                mLoadingProgress.setVisibility(View.GONE);
                mLoadingTitle.setText("更多精彩动态");
                Drawable arrow = mContext.getResources().getDrawable(
                        SnsResources.DrawableRes.arrow_bg_light);
                // setCompoundDrawables draws with the drawable's current bounds, so they are set
                // to its intrinsic size first; without this the arrow would have no size.
                arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
                mLoadingTitle.setCompoundDrawables(null, null, arrow, null);
                // Only this state makes the row clickable and triggers the load listener.
                view.setOnClickListener(mOnLoadClick);
            } else if (mLoadBean.getStatus() == LOADING) {
                // loading
                mLoadingProgress.setVisibility(View.VISIBLE);
                mLoadingTitle.setText(SnsResources.StringRes.loading);
                mLoadingTitle.setCompoundDrawables(null, null, null, null);
                // Clearing the listener while loading keeps repeated taps from starting another
                // load.
                view.setOnClickListener(null);
            }
        }
        return view;
    }

    private View getFeedsTitleView(ViewGroup parent) {
        View view = null;
        view = mInflater.inflate(SnsResources.LayoutIds.header_subject_detail_title,
                parent, false);
        return view;
    }

    /**
     * Builds the empty-state row from an icon and a message saying the topic has no feeds yet.
     */
    private View getFeedsEmptyView(ViewGroup parent) {
        View view = EmptyViewUtils.getEmptyView(parent.getContext(),
                SnsResources.DrawableRes.empty_icon__2, "还没有人注意到这个有趣的话题~快来占领它！");
        return view;
    }
}
