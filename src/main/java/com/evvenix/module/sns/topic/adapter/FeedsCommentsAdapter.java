/*
 * Backs a list of top-level comments, each with its author, text, up to a three-column image grid
 * and a block of replies, and sends every tap and long press to a CommentActionListener. Each
 * comment's reply state lives in a map keyed by comment id. In INIT, up to four replies show with
 * a load-more footer. Tapping it asks TopicDao for ten more and moves to GROWING, shown as a
 * loading footer. The callback appends the replies and moves to GROWN, or falls back to INIT on
 * failure. In GROWN, tapping the footer opens the full reply list screen.
 */
package com.evvenix.module.sns.topic.adapter;

import android.app.Activity;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UrlsBean;
import com.evvenix.common.ThemeManager;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.SecondCommentHelper;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.listener.CommentActionListener;
import com.evvenix.module.sns.topic.activity.ImagePagerActivity;
import com.evvenix.module.sns.topic.activity.SecondCommentListActivity;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.CommentDetailDataBean;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.fragment.ViewHDImageFragment;
import com.evvenix.module.sns.topic.utils.FaceImgUtil;
import com.evvenix.module.sns.topic.widget.LongClickLinkMovementMethod;
import com.evvenix.report.IconLoader;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.compat.ActivityTracker;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.ui.ImageLoadListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedsCommentsAdapter extends AbstractCommentsAdapter implements TopicDao.CommentCallback {

    /**
     * Number of replies shown under a comment while its state is INIT; it is also the threshold
     * above which a footer is considered.
     */
    private static final int INIT_2ND_COMMETS_COUNT = 4;

    private CommentActionListener mItemClickListener;

    private TopicDao mTopicDao;

    /**
     * Reply-loading state per top-level comment id. Entries are reset by setDataList, added by
     * addDataList, dropped by removeItem, and moved by the loader and the TopicDao callbacks.
     */
    private HashMap<String, SecondCommentHelper.SecondCommentStatus> mStatusMap;

    /**
     * Side length in pixels of each grid image; the value 100 stays in use if calculateImageSize
     * fails.
     */
    private int mImageSize = 100;

    public FeedsCommentsAdapter(Context context, CommentActionListener listener) {
        super(context);
        mItemClickListener = listener;
        mStatusMap = new HashMap<>();
        mTopicDao = new TopicDao(context);
        calculateImageSize();
    }

    /**
     * Splits the screen width, less 55dp and 12dp of margins, into three columns and then takes
     * 5dp off each cell. For example, a 1080px screen at density 3 gives (1080 - 165 - 36) / 3 -
     * 15 = 278px. If the context is not an Activity, the cast throws, the exception is caught, and
     * the default is kept.
     */
    private void calculateImageSize() {
        try {
            mImageSize = (AndroidApiUtils.getScreenWidth((Activity) mContext) - AndroidApiUtils.DipToPixels(mContext, 55.0F) - AndroidApiUtils.DipToPixels(mContext, 12.0F)) / 3 - AndroidApiUtils.DipToPixels(mContext, 5.0F);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDataList(List<CommentBean> bean) {
        if (bean != null) {
            this.bean = bean;
            // 如果数据为空，添加一个占位项
            if (this.bean.isEmpty()) {
                addFadeItem();
            }
        } else {
            this.bean = new ArrayList<>();
            addFadeItem();
        }

        // Every id starts over in INIT, so replies loaded for an earlier data set are collapsed
        // back to four.
        mStatusMap.clear();

        for (CommentBean comment : this.bean) {
            mStatusMap.put(comment.getId(), SecondCommentHelper.SecondCommentStatus.INIT);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addDataList(List<CommentBean> list) {
        if (list != null) {

            // Deduplicates by id with a linear scan of the current list for each incoming item.
            // Only comments not already present are appended and given INIT, so an existing
            // comment keeps its reply state and its position.
            for (CommentBean b : list) {
                CommentBean existed = null;
                for (CommentBean e : bean) {
                    if (b.getId().equals(e.getId())) {
                        existed = e;
                        break;
                    }
                }
                if (existed == null) {
                    bean.add(b);
                    mStatusMap.put(b.getId(), SecondCommentHelper.SecondCommentStatus.INIT);
                }
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public void removeItem(int position) {
        try {
            // The status entry is dropped before the list entry, because the id is read from the
            // item being removed. An out-of-range position throws and is caught, which leaves both
            // the list and the map untouched.
            mStatusMap.remove(bean.get(position).getId());

            bean.remove(position);

            // 如果数据为空，添加一个占位项
            if (getCount() == 0) {
                addFadeItem();
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Caches the child views of one comment row so a recycled row can be rebound without repeated
     * lookups.
     */
    private static class ViewHolder {
        LinearLayout itemLayout;

        ImageView topIcon;

        CircleImageView userAvatar;

        ImageView avatarFrame;

        ImageView vipFlag;

        ImageView genderIcon;

        TextView userName;

        TextView timeText;

        TextView serverName;

        TextView roleName;

        ImageView ownerIcon;

        TextView contentText;

        GridLayout imagesGrid;

        LinearLayout secondComments;

        View divider1;

        View divider2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        try {

            // reuse a given view, or inflate a new one from the xml
            if (convertView == null || convertView.getTag() == null) {
                view = mInflater.inflate(SnsResources.LayoutIds.topic_detail_comment_item, parent, false);

                holder = new ViewHolder();
                holder.itemLayout = (LinearLayout) view.findViewById(SnsResources.IdRes.item);
                holder.topIcon = (ImageView) view.findViewById(SnsResources.IdRes.top_icon);
                holder.userAvatar = (CircleImageView) view.findViewById(SnsResources.IdRes.user_avatar);
                holder.avatarFrame = (ImageView) view.findViewById(SnsResources.IdRes.avatar_frame);
                holder.vipFlag = (ImageView) AndroidApiUtils.findViewById(view, SnsResources.IdRes.img_user_vip_flag);
                holder.genderIcon = (ImageView) view.findViewById(SnsResources.IdRes.gender);
                holder.userName = (TextView) view.findViewById(SnsResources.IdRes.user_name);
                holder.timeText = (TextView) view.findViewById(SnsResources.IdRes.time);
                holder.serverName = (TextView) view.findViewById(SnsResources.IdRes.server_name);
                holder.roleName = (TextView) view.findViewById(SnsResources.IdRes.role_name);
                holder.ownerIcon = (ImageView) view.findViewById(SnsResources.IdRes.owner);
                holder.contentText = (TextView) view.findViewById(SnsResources.IdRes.content);
                holder.imagesGrid = (GridLayout) view.findViewById(SnsResources.IdRes.images_grid);
                // Fixes the grid at three columns, matching the three cells per row that
                // calculateImageSize divides the width into.
                holder.imagesGrid.setColumnCount(3);
                holder.secondComments = (LinearLayout) view.findViewById(SnsResources.IdRes.second_comments);

                holder.divider1 = view.findViewById(SnsResources.IdRes.div_1);
                holder.divider2 = view.findViewById(SnsResources.IdRes.div_2);
                view.setTag(holder);
            } else {
                // view already defined, retrieve view holder
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            final CommentBean b = getList().get(position);
            if (b.isEmptyView()) {
                // A placeholder item is drawn as an empty View, so the rest of the binding is
                // skipped for it.
                view = new View(mContext);
            } else {
                TypedValue value = new TypedValue();
                // 主题更换
                ThemeManager.setBackgroundFromAttrFallback(SnsResources.ThemeRes.bg_list_item, value, holder.itemLayout);
                ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.t_2, value, holder.userName);
                ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.t_1, value, holder.timeText);
                ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.t_1, value, holder.serverName);
                ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.t_1, value, holder.roleName);
                ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.t_3, value, holder.contentText);
                ThemeManager.setBackgroundFromAttrFallback(SnsResources.ThemeRes.b_2, value, holder.secondComments);
                ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.l_1, value, holder.divider1);
                ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.l_3, value, holder.divider2);

                bindDataToView(holder, b, position);

                setListener(holder, b, position);
            }
        } catch (Exception e) {
            // Any failure while binding any row yields an empty View, so a single bad item cannot
            // break the whole list.
            view = new View(mContext);
        }
        return view;
    }

    /**
     * The position and comment are captured when the row is bound, so each listener reports the
     * item this row shows at that moment.
     */
    private void setListener(final ViewHolder holder, final CommentBean b, final int position) {
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mItemClickListener.onCommentItemClick(position);
            }
        });

        holder.userAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mItemClickListener.onUserAvatarClick(b);
            }
        });

        holder.userName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mItemClickListener.onUserAvatarClick(b);
            }
        });

        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // When the comment has no text, the content view is hidden, so the whole row is
                // used as the anchor for the long-press action instead.
                if (TextUtils.isEmpty(b.getContent())) {
                    mItemClickListener.onCommentItemLongClick(position, b, holder.itemLayout);
                } else {
                    mItemClickListener.onCommentItemLongClick(position, b, holder.contentText);
                }
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            }
        });
    }

    private void bindDataToView(final ViewHolder holder, CommentBean b, final int position) {

        holder.topIcon.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(b.getAvatar_url(), holder.userAvatar, AppConstants.AVATAR_DISPLAY_OPTIONS, new ImageLoadListener());
        IconLoader.getInstance().loadIcon(mContext, b.getUserLogoFrameId(), holder.avatarFrame);
        if (b.getCertification_title() == 1) {
            holder.vipFlag.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the name does not shift
            // between verified and unverified users.
            holder.vipFlag.setVisibility(View.INVISIBLE);
        }
        holder.userName.setText(b.getUser_name());
        holder.timeText.setText(DateUtil.formatTime(b.getPublish_time()));

        holder.serverName.setVisibility(View.GONE);
        holder.genderIcon.setVisibility(View.GONE);

        // A string comparison with the literal first is null-safe, so a missing flag simply hides
        // the icon.
        if ("1".equals(b.getIs_lz())) {
            holder.ownerIcon.setVisibility(View.VISIBLE);
        } else {
            holder.ownerIcon.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(b.getContent())) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
            FaceImgUtil faceImgUtil = new FaceImgUtil(mContext, holder.contentText, b.getContent());
            faceImgUtil.loadText();
        }
        bindImagesData(holder, b.getImages());
        updateSecondComents(holder.secondComments, b, position);

    }

    /**
     * The complete URL lists are built once and shared by every cell's click handler, so the pager
     * opened from any thumbnail can page through all the images.
     */
    private void bindImagesData(ViewHolder holder, final ArrayList<FeedsBean.FeedsImageBean> list) {

        if (list.isEmpty()) {
            holder.imagesGrid.setVisibility(View.GONE);
        } else {
            holder.imagesGrid.setVisibility(View.VISIBLE);

            final ArrayList<UrlsBean> urls = new ArrayList<>();
            final ArrayList<String> smallUrls = new ArrayList<>();
            for (FeedsBean.FeedsImageBean bean : list) {
                UrlsBean urlsBean = new UrlsBean();
                urlsBean.setUrl(bean.getUrl());
                urls.add(urlsBean);

                smallUrls.add(bean.getSmall_url());
            }

            int imageCount = list.size();
            // Iterates over the image views already present in the grid layout rather than over
            // the data. Cells beyond the image count are hidden, and images beyond the cell count
            // get no thumbnail, though they are still in the lists passed to the pager.
            for (int i = 0; i < holder.imagesGrid.getChildCount(); ++i) {

                ImageView imageView = (ImageView) holder.imagesGrid.getChildAt(i);
                imageView.getLayoutParams().width = mImageSize;
                imageView.getLayoutParams().height = mImageSize;

                if (i < imageCount) {
                    imageView.setVisibility(View.VISIBLE);

                    // Clears the bitmap left from a recycled row so the previous comment's picture
                    // does not flash while the new thumbnail loads.
                    imageView.setImageBitmap(null);
                    ImageLoader.getInstance().displayImage(list.get(i).getSmall_url(), imageView, AppConstants.IMAGE_DISPLAY_OPTIONS);

                    openImages(imageView, i, urls, smallUrls);

                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void openImages(final ImageView view, final int position, final ArrayList<UrlsBean> urls, final ArrayList<String> smallUrls) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityTracker.track(view);
                // Passes the tapped index and the thumbnail's current size to the pager, and uses
                // a transition name built from the same index, so the opening animation starts
                // from this cell.
                ActivityUtil.startActivityWithTransition((Activity) mContext,
                        ImagePagerActivity.createIntent(mContext, urls, smallUrls, position, view.getWidth(), view.getHeight()), view,
                        ViewHDImageFragment.getTransitionName(view.getContext(), position));
            }
        });
    }

    private void updateSecondComents(LinearLayout secondComments, final CommentBean b, final int position) {

        if (secondComments == null || b == null) {
            return;
        }
        try {

            if (b.getComments().size() > 0) {
                secondComments.setVisibility(View.VISIBLE);
            } else {
                secondComments.setVisibility(View.GONE);
            }

            // The first child is kept and everything after it is removed, so rebinding a recycled
            // row does not pile replies on top of the old ones.
            View zeroView = secondComments.getChildAt(0);
            secondComments.removeAllViews();
            secondComments.addView(zeroView);

            // A missing entry is neither INIT nor GROWN, so all loaded replies are shown and the
            // footer, if any, shows as loading.
            SecondCommentHelper.SecondCommentStatus status = mStatusMap.get(b.getId());

            int showCount = b.getComments().size();

            if (status == SecondCommentHelper.SecondCommentStatus.INIT) {
                // In INIT, at most four replies are shown. For example, with 7 loaded replies,
                // showCount becomes 4.
                showCount = Math.min(INIT_2ND_COMMETS_COUNT, b.getComments().size());
            }

            for (int i = 0; i < showCount; ++i) {
                final CommentBean secondComment = b.getComments().get(i);

                TextView view = (TextView) mInflater.inflate(SnsResources.LayoutIds.topic_detail_2nd_comment_item, secondComments, false);
                FaceImgUtil faceImgUtil = new FaceImgUtil(mContext, view, secondComment, false);
                faceImgUtil.loadText();
                view.setHighlightColor(ThemeManager.resolveColorFromAttr(mContext, SnsResources.ColorRes.transparent));
                view.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                view.setOnLongClickListener(secondTextOnLongClickListener(view, secondComment, position, i));
                view.setOnClickListener(secondTextOnClickListener(position, i));
                secondComments.addView(view);
            }

            // comment_count is the server's total number of replies, which can exceed the number
            // loaded so far. A non-numeric value throws here and is caught, so the footer step is
            // skipped while the replies already added stay in place.
            int totalCount = Integer.parseInt(b.getComment_count());
            // A footer appears only when the total is above four. For example, with a total of 12
            // and 4 shown, the footer offers 12 - 4 = 8 more.
            if (totalCount > INIT_2ND_COMMETS_COUNT && totalCount >= showCount) {
                int count = totalCount - showCount;
                View footerView = SecondCommentHelper.createFooterView(secondComments);

                if (status == SecondCommentHelper.SecondCommentStatus.INIT) {
                    SecondCommentHelper.showLoadMoreFooter(footerView, count, new SecondCommentLoader(b, footerView));
                } else if (status == SecondCommentHelper.SecondCommentStatus.GROWN) {
                    // After a load, if every reply has arrived (total 12, shown 12), the footer is
                    // reset instead of offering more.
                    if (totalCount > showCount) {
                        SecondCommentHelper.showLoadMoreFooter(footerView, count, new SecondCommentLoader(b, footerView));
                    } else {
                        SecondCommentHelper.resetFooter(footerView);
                    }
                } else {
                    SecondCommentHelper.showLoadingFooter(footerView);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener secondTextOnClickListener(final int position, final int index) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mItemClickListener.onSecondCommentItemClick(position, index);
            }
        };
    }

    private View.OnLongClickListener secondTextOnLongClickListener(final View view, final CommentBean secondComment, final int position, final int index) {

        return new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                mItemClickListener.onSecondCommentLongClick(position, index, secondComment, view);
                return true;
            }
        };
    }

    /**
     * Footer retry handler for one top-level comment; its actions depend on that comment's current
     * state in the status map.
     */
    private class SecondCommentLoader implements RetryListener {

        private CommentBean comment;

        public SecondCommentLoader(CommentBean comment, View footerView) {
            this.comment = comment;
        }

        @Override
        public void onRequestRetry() {

        }

        @Override
        public void onRequestLoadMoreRetry() {

            // A comment with no replies loaded has no last sort value to page from, so nothing is
            // requested.
            if (comment == null || comment.getComments() == null || comment.getComments().isEmpty()) {
                return;
            }

            SecondCommentHelper.SecondCommentStatus status = mStatusMap.get(comment.getId());
            if (status == SecondCommentHelper.SecondCommentStatus.INIT) {
                loadSecondComments();
            } else if (status == SecondCommentHelper.SecondCommentStatus.GROWN) {

                Bundle bundle = new Bundle();
                bundle.putString("comment_id", comment.getId());
                ActivityUtil.startActivity((Activity) mContext, SecondCommentListActivity.class, bundle);
            }
        }

        /**
         * Requests the next ten replies, using the sort value of the last reply already held as
         * the paging cursor. The comment id, parsed as a long, is passed as the request number,
         * and the callbacks turn it back into the map key. If the id is not numeric, the parse
         * fails before any request is made and the state stays INIT.
         */
        private void loadSecondComments() {
            try {
                long commentId = Long.parseLong(comment.getId());

                int srcCount = comment.getComments().size();
                String sort = comment.getComments().get(srcCount - 1).getSort();
                HashMap<String, String> params = new HashMap<>();
                params.put("params[commentId]", comment.getId());
                params.put("params[sort]", sort);
                params.put("params[pageSize]", "10");

                mTopicDao.getCommentList(params, commentId, true, FeedsCommentsAdapter.this);

                // Marking the comment GROWING and redrawing makes the footer show loading, and it
                // ignores further taps until a callback moves the state on.
                mStatusMap.put(comment.getId(), SecondCommentHelper.SecondCommentStatus.GROWING);
                notifyDataSetChanged();

            } catch (Exception ps) {
                ps.printStackTrace();
            }

        }
    }

    @Override
    public void onSuccess(long requestNo, BaseBean response) {
        // 请求号即为一级评论的 id
        String commentId = String.valueOf(requestNo);
        try {
            CommentDetailDataBean bean = (CommentDetailDataBean) response;
            // An incomplete response returns the comment to INIT, so the footer offers load-more
            // again.
            if (bean == null || bean.getData() == null || bean.getData().getPost() == null || bean.getData().getComments() == null) {
                mStatusMap.put(commentId, SecondCommentHelper.SecondCommentStatus.INIT);
                notifyDataSetChanged();
                return;
            }

            CommentBean commentBean = null;
            // Finds the parent comment by id. If it was removed while the request was in flight,
            // commentBean stays null, the append throws, and the catch resets the state to INIT.
            for (CommentBean b : this.bean) {
                if (b.getId().equals(commentId)) {
                    commentBean = b;
                    break;
                }
            }

            ArrayList<CommentBean> comments = bean.getData().getComments();

            commentBean.getComments().addAll(comments);

            // In GROWN, updateSecondComents stops capping the replies at four and shows every
            // reply, including the page just added.
            mStatusMap.put(commentId, SecondCommentHelper.SecondCommentStatus.GROWN);
        } catch (Exception e) {
            mStatusMap.put(String.valueOf(requestNo), SecondCommentHelper.SecondCommentStatus.INIT);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onError(VolleyError error, long requestNo) {
        // A failed request returns the comment to INIT, so the footer again offers to load more
        // and the request can be retried.
        mStatusMap.put(String.valueOf(requestNo), SecondCommentHelper.SecondCommentStatus.INIT);

        notifyDataSetChanged();
    }
}
