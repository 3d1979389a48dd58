/*
 * Builds the header view of a topic detail screen from a topic bean. The constructor stores the
 * activity, bean, listener and share manager in fields inherited from ContentDetail, then init
 * inflates the layout and fills it with the author's details, like and comment counts, and the
 * comment-order icon. Afterwards the owning screen calls the public methods to refresh counts,
 * switch between the comment bar and the empty-comments layout, and update the order icon.
 * onThemeChange restyles the views that init looked up, so it relies on init having run past its
 * null check.
 */
package com.evvenix.module.sns.topic.widget;

import android.content.res.Resources;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.AppConstants;
import com.evvenix.common.AppServices;
import com.evvenix.common.ThemeManager;
import com.evvenix.bean.UrlsBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.listener.TopicContentListener;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.utils.CountFormatter;
import com.evvenix.report.IconLoader;
import com.evvenix.share.ShareManager;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.ImageLoadListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicContent extends ContentDetail implements View.OnClickListener {
    /**
     * Used only by upCountPlus: counts are divided by this value, then by maxCountTwo, to give
     * tens of thousands with one decimal.
     */
    private static final int maxCountOne = 1000;
    private static final int maxCountThree = 10000;
    private static final double maxCountTwo = 10.0d;
    private TextView mComments;
    private RelativeLayout mCommentsBar;
    private ImageView mListOrder;
    private TextView mUp;
    TextView userName;
    View headerFeeds;
    View upLayout;
    TextView noCommentsText;
    TextView serverName;
    TextView publishTime;
    TextView roleName;

    View divider;
    View commentsDivider;
    TextView commentsLabel;

    /**
     * The fields must be assigned before init runs, because init reads the bean and the activity
     * straight away.
     */
    public TopicContent(BaseActivity activity, TopicContentBean bean, TopicContentListener listener, ShareManager shareManager, String order) {
        mActivity = activity;
        mTopicContentBean = bean;
        mTopicContentListener = listener;
        mShareManager = shareManager;
        init(order);
    }

    /**
     * If the bean or its data is null, this returns before inflating, so mRootView and every view
     * field stay unset.
     */
    protected void init(String order) {
        if (mTopicContentBean == null || mTopicContentBean.getData() == null) {
            return;
        }
        // Inflated with no parent, so the caller must attach mRootView to its own list or
        // container.
        mRootView = (ViewGroup) LayoutInflater.from(mActivity).inflate(SnsResources.LayoutIds.topic_detail_header, null);
        mCommentEmptyLayout = (LinearLayout) mRootView.findViewById(SnsResources.IdRes.comments_empty_layout);
        mVideoSrc = (TextView) mRootView.findViewById(SnsResources.IdRes.topic_video_src);
        CircleImageView userAvatar = (CircleImageView) mRootView.findViewById(SnsResources.IdRes.user_avatar);
        ImageView avatarFrame = (ImageView) mRootView.findViewById(SnsResources.IdRes.avatar_frame);
        userName = (TextView) mRootView.findViewById(SnsResources.IdRes.user_name);
        publishTime = (TextView) mRootView.findViewById(SnsResources.IdRes.time);
        serverName = (TextView) mRootView.findViewById(SnsResources.IdRes.server_name);
        ImageView gender = (ImageView) mRootView.findViewById(SnsResources.IdRes.gender);
        roleName = (TextView) mRootView.findViewById(SnsResources.IdRes.role_name);
        mUp = (TextView) mRootView.findViewById(SnsResources.IdRes.topic_up);
        mComments = (TextView) mRootView.findViewById(SnsResources.IdRes.topic_comment);
        mCommentsBar = (RelativeLayout) mRootView.findViewById(SnsResources.IdRes.commentsBar);
        mListOrder = (ImageView) mRootView.findViewById(SnsResources.IdRes.comments_order);
        mRootView.findViewById(SnsResources.IdRes.top_icon).setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(mTopicContentBean.getData().getAvatar_url(), userAvatar, AppConstants.defaultAvatarRes, new ImageLoadListener());
        IconLoader.getInstance().loadIcon(mActivity, mTopicContentBean.getData().getUserLogoFrameId(), avatarFrame);
        ImageView vipIcon = (ImageView) AndroidApiUtils.findViewById(mRootView, SnsResources.IdRes.img_user_vip_flag);
        // Only a certification_title of exactly 1 shows the badge. INVISIBLE, not GONE, keeps its
        // space in the layout.
        if (mTopicContentBean.getData().getCertification_title() == 1) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.INVISIBLE);
        }
        userName.setText(mTopicContentBean.getData().getUser_name());
        serverName.setText(mTopicContentBean.getData().getService_area_name());
        if (mTopicContentBean.getData().getGameBindInfo() != null) {
            // The leading "-" separates the career from the server name. Without bind info,
            // roleName keeps whatever text the layout gives it.
            roleName.setText("-" + mTopicContentBean.getData().getGameBindInfo().getCareer());
        }
        publishTime.setText(DateUtil.formatTime(mTopicContentBean.getData().getPublish_time()));
        // The label is joined to the count, which CountFormatter formats from the bean's raw
        // value.
        mUp.setText(mActivity.getString(SnsResources.StringRes.support) + " " + CountFormatter.format(mTopicContentBean.getData().getGood_count()));
        mComments.setText(mActivity.getString(SnsResources.StringRes.comments) + " " + CountFormatter.format(mTopicContentBean.getData().getComment_count()));
        updateListOrderBtn(order);
        // "1" maps to male and "2" to female. Any other value, including null, also shows the male
        // icon.
        if ("1".equals(mTopicContentBean.getData().getGender())) {
            gender.setImageResource(SnsResources.DrawableRes.male);
        } else if ("2".equalsIgnoreCase(mTopicContentBean.getData().getGender())) {
            gender.setImageResource(SnsResources.DrawableRes.female);
        } else {
            gender.setImageResource(SnsResources.DrawableRes.male);
        }
        // The avatar and the name share this class's onClick, which opens the author's user page.
        userAvatar.setOnClickListener(this);
        userName.setOnClickListener(this);
        mListOrder.setOnClickListener(this);
        addAipaiTag();
        initWebView();

        // These views are looked up only so that onThemeChange can restyle them.
        headerFeeds = mRootView.findViewById(SnsResources.IdRes.header_feeds_rl);
        upLayout = mRootView.findViewById(SnsResources.IdRes.topic_up_ll);
        noCommentsText = (TextView) mRootView.findViewById(SnsResources.IdRes.no_comments_tv);
        divider = mRootView.findViewById(SnsResources.IdRes.div_1);
        commentsDivider = mRootView.findViewById(SnsResources.IdRes.div_comments);
        commentsLabel = (TextView) mRootView.findViewById(SnsResources.IdRes.commentsLabel);
    }

    /**
     * Parses comment_count from its string form. The empty layout is shown when loadMore is false
     * or the count is zero or less. With loadMore true and a count of 5, nothing changes. A
     * non-numeric count throws, is caught, and leaves the views as they were.
     */
    public void showCommentEmptyView(boolean loadMore) {
        try {
            int commentCount = Integer.parseInt(mTopicContentBean.getData().getComment_count());
            if (!loadMore || commentCount <= 0) {
                mCommentsBar.setVisibility(View.GONE);
                mCommentEmptyLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses showCommentEmptyView by showing the comment bar and hiding the empty layout.
     */
    public void hideCommentEmptyView() {
        mCommentsBar.setVisibility(View.VISIBLE);
        mCommentEmptyLayout.setVisibility(View.GONE);
    }

    /**
     * Resolves a theme attribute to a drawable ID, so the icon follows the current theme. "asc"
     * picks the oldest-first icon. Any other value, null included, picks the newest-first icon.
     * With no theme, the icon is left unchanged.
     */
    public void updateListOrderBtn(String order) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = mListOrder.getContext().getTheme();
        if (theme != null) {
            if ("asc".equals(order)) {
                theme.resolveAttribute(SnsResources.ThemeRes.feed_comments_oldest, typedValue, true);
                mListOrder.setImageResource(typedValue.resourceId);
                return;
            }
            theme.resolveAttribute(SnsResources.ThemeRes.feed_comments_newest, typedValue, true);
            mListOrder.setImageResource(typedValue.resourceId);
        }
    }

    /**
     * Sets the same two labels as init, but takes the counts from an action response.
     */
    public void updateToolBar(TopicActionBean data) {
        mUp.setText(mActivity.getString(SnsResources.StringRes.support) + " " + CountFormatter.format(data.getData().getGood_count()));
        mComments.setText(mActivity.getString(SnsResources.StringRes.comments) + " " + CountFormatter.format(data.getData().getComment_count()));
    }

    /**
     * Same as updateToolBar, but reads the counts from a full content bean.
     */
    public void updateToolBar2(TopicContentBean data) {
        mUp.setText(mActivity.getString(SnsResources.StringRes.support) + " " + CountFormatter.format(data.getData().getGood_count()));
        mComments.setText(mActivity.getString(SnsResources.StringRes.comments) + " " + CountFormatter.format(data.getData().getComment_count()));
    }

    /**
     * Formats the count itself instead of using CountFormatter. For 12345: the integer division
     * 12345 / 1000 gives 12, and 12 / 10.0 gives 1.2, shown as "1.2w". Because of that integer
     * division, 12999 also shows 1.2w. A count of exactly 10000 is not above the limit, so it
     * shows as 10000.
     */
    public void upCountPlus(int good_count) {
        try {
            // Large counts are shown in units of ten thousand with one decimal
            if (good_count > maxCountThree) {
                double upCount = Math.round(good_count / maxCountOne) / maxCountTwo;
                mUp.setText(mActivity.getString(SnsResources.StringRes.support) + " " + upCount + "w");
                return;
            }
            mUp.setText(mActivity.getString(SnsResources.StringRes.support) + " " + good_count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The name and avatar open the author's page. The order button logs an analytics event and
     * then asks the listener to change the order. Clicks from any other view are ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != SnsResources.IdRes.user_name && id != SnsResources.IdRes.user_avatar) {
            if (id == SnsResources.IdRes.comments_order) {
                MobclickAgent.onEvent(mActivity, "topic_desc_order");
                // The listener may be null. In that case only the analytics event is sent.
                if (mTopicContentListener != null) {
                    mTopicContentListener.onChangeListOrder();
                }
            }
        } else {
            Bundle args = new Bundle();
            args.putString("user_id", mTopicContentBean.getData().getUser_id());
            // Passes the author's user_id in the bundle. Route 1 is used as the module defines it.
            AppServices.getInstance().getSnsModule().launchAltRoute(mActivity, 1, args);
        }
    }

    @Override
    protected void doShareReport() {
        // The DAO is created on the first share report and reused for later ones.
        if (mTopicDao == null) {
            mTopicDao = new TopicDao(mActivity);
        }
        HashMap<String, String> params = new HashMap<>();
        // Marks the report as being for a topic.
        params.put("params[type]", "topic");
        mTopicDao.shareReport(params, 0);

    }

    /**
     * Called when an image inside the web content is clicked. It hands every image of the topic to
     * the pager, not just the clicked one.
     */
    @Override
    protected void onJsImageClick(String url, JSONObject json) {
        String clickedImage = url;
        ArrayList<FeedsBean.FeedsImageBean> images = mTopicContentBean.getData().getImages();
        // Nothing happens if the URL is null or the topic has no images.
        if (clickedImage != null && images != null && !images.isEmpty()) {
            ArrayList<UrlsBean> urlsBeans = new ArrayList<>();
            int index = -1;
            for (int i = 0; i < images.size(); i++) {
                UrlsBean urlsBean = new UrlsBean();
                urlsBean.setUrl(images.get(i).getUrl());
                urlsBeans.add(urlsBean);
                // The loop does not break, so if the same URL appears twice, the later index wins.
                if (clickedImage.equals(images.get(i).getUrl())) {
                    index = i;
                }
            }
            // If no image matches the clicked URL, index stays -1 and is still passed to the
            // pager.
            postStartImagePagerActivity(urlsBeans, index, json);
        }
    }

    @Override
    public void onThemeChange() {
        // The superclass restyles its own views first. The lines below then override the colours
        // of this header's views.
        super.onThemeChange();
        ThemeManager.setBackgroundAttr(SnsResources.ThemeRes.b_2, mVideoSrc);
        ThemeManager.setBackgroundAttr(SnsResources.ThemeRes.b_2, headerFeeds);
        ThemeManager.setBackgroundAttr(SnsResources.ThemeRes.b_2, upLayout);
        ThemeManager.setBackgroundAttr(SnsResources.ThemeRes.b_2, mCommentsBar);
        // The t_2 colour goes to secondary text such as the counts, the time and the
        // empty-comments message. The t_1 colour below goes to the name, server and role.
        int main_color = ThemeManager.resolveColorFromAttr(mRootView.getContext(), SnsResources.ThemeRes.t_2);
        mVideoSrc.setTextColor(main_color);
        mUp.setTextColor(main_color);
        mComments.setTextColor(main_color);
        noCommentsText.setTextColor(main_color);
        publishTime.setTextColor(main_color);

        int main_color2 = ThemeManager.resolveColorFromAttr(mRootView.getContext(), SnsResources.ThemeRes.t_1);
        serverName.setTextColor(main_color2);
        roleName.setTextColor(main_color2);
        userName.setTextColor(main_color2);
        ThemeManager.setBackgroundAttr(SnsResources.ThemeRes.l_2, divider);
        ThemeManager.setBackgroundAttr(SnsResources.ThemeRes.l_1, commentsDivider);
        ThemeManager.setTextColorAttr(SnsResources.ThemeRes.t_6, commentsLabel);
    }
}
