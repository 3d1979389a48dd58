/*
 * Builds the header view shown above a news item's detail page. It inflates a layout and fills the
 * title, author line, publish time and a two-part video-source label from the topic content bean,
 * then wires the author card, share buttons and favourite toggle. The owning activity drives it
 * afterwards: refreshView swaps in a new bean and rebinds the text, updateRecommends and
 * updateHotCommentsTitle fill sections once their data arrives, updateFavIcon syncs the favourite
 * state, and onThemeChange recolours the bound views. All view references are bound in init, so
 * the later methods rely on init having run with a non-null bean.
 */
package com.evvenix.module.sns.topic.widget;

import android.content.Intent;
import com.evvenix.component.utils.LogUtil;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.common.AppServices;
import com.evvenix.common.ThemeManager;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.SnsResources.IdRes;
import com.evvenix.module.sns.SnsResources.LayoutIds;
import com.evvenix.module.sns.SnsResources.StringRes;
import com.evvenix.module.sns.SnsResources.ThemeRes;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.ContentDetailActivity;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.activity.UserCenterActivity;
import com.evvenix.module.sns.topic.bean.AuthorDetail;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.listener.TopicContentListener;
import com.evvenix.module.sns.helper.TimeFormatter;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class NewsContent extends ContentDetail {

	TextView titleView;
	TextView authorView;
	TextView publishTimeView;
	View titleLayout;
	View shareLayout;
	View topLineView;
	TextView weiboShareView;
	TextView wechatShareView;
	View shareLineView;

	private View rlAuthorDetail;// 作者详情area
	private TextView tvFav;
	private RelativeLayout rlFav;// 收藏
	/**
	 * Text colour attribute for the author line. It starts as t_2 and init switches it to t_5 when
	 * a clickable author card is shown, so onThemeChange reapplies whichever colour was chosen.
	 */
	private int textColorAuthor = ThemeRes.t_2;
	private View lineAuthorShare;

	private View mRecommends;
	private View mRecommendsDivider;
	View recommendsDivView;
	private LinearLayout mRecommendsContent;
	private RelativeLayout mHotCommentsTitle;

	public NewsContent(BaseActivity activity,
			TopicContentBean topicContentBean, TopicContentListener listener,
			ShareManager shareManager) {
		this.mActivity = activity;
		this.mTopicContentBean = topicContentBean;
		mTopicContentListener = listener;
		this.mShareManager = shareManager;

		// Inflated with a null parent, so attributes on the XML root's layout params are not
		// applied here and the caller must attach mRootView itself.
		mRootView = (ViewGroup) LayoutInflater.from(mActivity).inflate(LayoutIds.news_detail_header,
				null);
		// mShareListener and textColorAuthor are field initializers, which Java runs before this
		// constructor body, so init can already attach the share listener and read the default
		// author colour.
		init();
	}

	@Override
	public void refreshView(TopicContentBean topicContentBean) {
		// Only the bean is replaced. refresh reuses the views bound in init and does not
		// re-evaluate the author card or the favourite state.
		this.mTopicContentBean = topicContentBean;
		refresh();

	}

	/**
	 * 主题变更时做的操作
	 */
	@Override
	public void onThemeChange() {
		super.onThemeChange();
		// A single TypedValue is reused for every attribute lookup below.
		TypedValue value = new TypedValue();
		ThemeManager.setBackgroundFromAttr(ThemeRes.b_2, value, titleLayout);
		ThemeManager.setTextColorFromAttr(ThemeRes.t_3, value, titleView);
		ThemeManager.setBackgroundFromAttr(ThemeRes.b_2, value, titleView);
		ThemeManager.setTextColorFromAttr(ThemeRes.t_2, value, mVideoSrc);
		// Uses the recorded author colour rather than a fixed attribute, so a clickable author
		// line keeps its t_5 colour across theme changes.
		ThemeManager.setTextColorFromAttr(textColorAuthor, value, authorView);
		ThemeManager.setTextColorFromAttr(ThemeRes.t_2, value,
				publishTimeView);
		ThemeManager.setTextColorFromAttr(ThemeRes.t_1, value, weiboShareView);
		ThemeManager.setTextColorFromAttr(ThemeRes.t_1, value, wechatShareView);
		ThemeManager.setTextColorFromAttr(ThemeRes.t_1, value, tvFav);

		ThemeManager.setBackgroundFromAttr(ThemeRes.b_2, value,
				rlAuthorDetail);
		ThemeManager.setBackgroundFromAttr(ThemeRes.b_2, value,
				shareLayout);
		ThemeManager.setBackgroundFromAttr(ThemeRes.l_1, value, topLineView);
		ThemeManager.setBackgroundFromAttr(ThemeRes.l_1, value, shareLineView);
		ThemeManager.setBackgroundFromAttr(ThemeRes.l_1, value, lineAuthorShare);

		ThemeManager.setBackgroundFromAttr(ThemeRes.b_2, value, mRecommends);

		// Recommend items are cast to TextView. Any exception here is printed and swallowed, so
		// the divider background set after this block is still applied.
		try {
			int count = mRecommendsContent.getChildCount();
			for (int i = 0; i < count; i++) {
				TextView tv = (TextView) mRecommendsContent.getChildAt(i);
				ThemeManager.setTextColorFromAttr(ThemeRes.t_6, value, tv);
			}
			TextView recommends_tip = (TextView) mRecommends
					.findViewById(IdRes.recommends_tip);
			ThemeManager.setTextColorFromAttr(ThemeRes.t_6, value,
					recommends_tip);

		} catch (Exception e) {
			e.printStackTrace();
		}
		ThemeManager
				.setBackgroundAttr(ThemeRes.l_2, recommendsDivView);
	}

	private void init() {
		// With a null bean nothing is looked up or bound, and every view field stays null.
		if (mTopicContentBean != null) {

			titleLayout = mRootView.findViewById(IdRes.title_ll);
			titleView = (TextView) mRootView.findViewById(IdRes.title);
			authorView = (TextView) mRootView.findViewById(IdRes.author);
			publishTimeView = (TextView) mRootView
					.findViewById(IdRes.publish_time);

			titleView.setText(mTopicContentBean.getData().getTitle());
			authorView.setText(mActivity.getString(
					StringRes.news_author,
					mTopicContentBean.getData().getAuthor()));
			topLineView = mRootView.findViewById(IdRes.line_top);

			publishTimeView.setText(TimeFormatter.getInstance().formatTime(mTopicContentBean
					.getData().getPublish_time()));
			mVideoSrc = (TextView) mRootView.findViewById(IdRes.video_src);
			String videoSrcStr = mActivity.getString(StringRes.video_src);
			String aipaiStr = mActivity.getString(StringRes.aipai);

			int colorAipai = ThemeManager.resolveColorFromAttr(mActivity,
					ThemeRes.t_5);
			SpannableString spanStr = new SpannableString(videoSrcStr
					+ aipaiStr);
			CharacterStyle span = new ForegroundColorSpan(colorAipai);
			// The span starts where the first string ends and runs to the end, so only the
			// appended second string takes colour t_5. For example, with a 5-character prefix and
			// a 4-character suffix, the span covers indices 5 to 9, end exclusive.
			spanStr.setSpan(span, videoSrcStr.length(), spanStr.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			mVideoSrc.setText(spanStr);

			shareLineView = mRootView.findViewById(IdRes.line_share);
			lineAuthorShare = mRootView.findViewById(IdRes.divider_author_share);
			shareLayout = mRootView.findViewById(IdRes.share_ll);
			tvFav = (TextView) AndroidApiUtils.findViewById(mRootView, IdRes.news_tv_collection);
			weiboShareView = (TextView) mRootView.findViewById(IdRes.weibo_share);
			wechatShareView = (TextView) mRootView.findViewById(IdRes.wechat_share);

			AuthorDetail authorDetail = mTopicContentBean.getData()
					.getAuthor_detail();

			rlAuthorDetail = AndroidApiUtils.findViewById(mRootView, IdRes.news_rl_author_detail);
			// The author card is shown only when author detail exists with a non-empty user id,
			// because that id is what the click passes to the user centre.
			if (authorDetail != null
					&& !TextUtils.isEmpty(authorDetail.getUser_id())) {
				rlAuthorDetail.setVisibility(View.VISIBLE);
				CircleImageView avatar = (CircleImageView) AndroidApiUtils.findViewById(rlAuthorDetail,
						IdRes.news_civ_avatar);
				ImageLoader.getInstance().displayImage(authorDetail.getAvatar_url(),
						avatar, AppConstants.AVATAR_IMAGE_OPTIONS);
				TextView authorName = (TextView) AndroidApiUtils.findViewById(rlAuthorDetail,
						IdRes.news_tv_author_name);
				if (!TextUtils.isEmpty(authorDetail.getUser_name())) {
					authorName.setText(authorDetail.getUser_name());
				}
				TextView describe = (TextView) AndroidApiUtils.findViewById(rlAuthorDetail,
						IdRes.news_tv_author_description);
				// The certification text is used only when certification title is 1 and the text
				// is non-empty. Otherwise the signature is used, and if that is empty too, the
				// layout's own text stays.
				if (authorDetail.getCertification_title() == 1
						&& !TextUtils.isEmpty(authorDetail.getCertification_describes())) {// 权威认证的
					describe.setText(authorDetail.getCertification_describes());
				} else {
					if (!TextUtils.isEmpty(authorDetail.getSignature())) {
						describe.setText(authorDetail.getSignature());
					}
				}
				OnClickListener ocl = new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityUtil.startActivity(mActivity, UserCenterActivity
								.createIntent(mActivity, authorDetail.getUser_id()));
					}
				};
				// The author line and the card share one listener. The colour is switched here and
				// recorded in textColorAuthor so later theme changes keep it.
				textColorAuthor = ThemeRes.t_5;
				TypedValue value = new TypedValue();
				ThemeManager.setTextColorFromAttr(textColorAuthor, value, authorView);
				authorView.setOnClickListener(ocl);
				rlAuthorDetail.setOnClickListener(ocl);
			} else {
				rlAuthorDetail.setVisibility(View.GONE);
			}
			// Both share rows route to mShareListener, which tells them apart by view id.
			AndroidApiUtils.findViewById(mRootView, IdRes.news_rl_wechat_timeline).setOnClickListener(
					mShareListener);

			AndroidApiUtils.findViewById(mRootView, IdRes.news_rl_sina).setOnClickListener(
					mShareListener);

			rlFav = (RelativeLayout) AndroidApiUtils.findViewById(mRootView, IdRes.news_rl_collection);
			// The favourite row is wired only when it exists and the host is a
			// ContentDetailActivity, which holds the favourite state. updateFavIcon keeps the
			// selected state in sync later.
			if (rlFav != null && mActivity instanceof ContentDetailActivity) {
				boolean isFaved = ((ContentDetailActivity) mActivity).isFavTopic(mTopicContentBean);
				rlFav.setSelected(isFaved);
				rlFav.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mActivity instanceof ContentDetailActivity) {
							((ContentDetailActivity) mActivity).performToggleFav();
						} else {
							LogUtil.d(String.format("Activity type wrong, required %s, actual %s",
									ContentDetailActivity.class,
									mActivity));
						}
					}
				});
			}

			mRecommends = mRootView.findViewById(IdRes.recommends);
			mRecommendsContent = (LinearLayout) mRootView.findViewById(IdRes.recommends_content);
			mRecommendsDivider = mRootView.findViewById(IdRes.recommendsDivider);
			recommendsDivView = mRootView.findViewById(IdRes.recommends_div);
			mHotCommentsTitle = (RelativeLayout) AndroidApiUtils.findViewById(mRootView, IdRes.hot_comment_title);

			// Both calls are repeated in refresh, so they run again for every new bean.
			addAipaiTag();
			initWebView();
		}
	}

	/**
	 * Repeats the text binding from init for the current bean. The author card, share and
	 * favourite wiring stay as init left them.
	 */
	private void refresh() {
		if (mTopicContentBean != null) {
			titleView.setText(mTopicContentBean.getData().getTitle());
			authorView.setText(mActivity.getString(
					StringRes.news_author,
					mTopicContentBean.getData().getAuthor()));

			publishTimeView.setText(TimeFormatter.getInstance().formatTime(mTopicContentBean
					.getData().getPublish_time()));
			String videoSrcStr = mActivity.getString(StringRes.video_src);
			String aipaiStr = mActivity.getString(StringRes.aipai);

			int colorAipai = ThemeManager.resolveColorFromAttr(mActivity,
					ThemeRes.t_5);
			SpannableString spanStr = new SpannableString(videoSrcStr
					+ aipaiStr);
			CharacterStyle span = new ForegroundColorSpan(colorAipai);
			spanStr.setSpan(span, videoSrcStr.length(), spanStr.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			mVideoSrc.setText(spanStr);

			addAipaiTag();
			initWebView();
		}
	}

	/**
	 * 更新顶部的收藏按钮状态
	 */
	public void updateFavIcon(boolean isFavTopic) {
		if (rlFav != null) {
			rlFav.setSelected(isFavTopic);
		}
	}

	public void updateRecommends(final List<TopicBean> recommends) {
		// A null or empty list changes nothing, so any recommends already shown stay. Otherwise
		// the old items are removed first, so repeated calls replace the list instead of appending
		// to it.
		if (recommends != null && !recommends.isEmpty()) {
			mRecommends.setVisibility(View.VISIBLE);
			mRecommendsDivider.setVisibility(View.VISIBLE);
			mRecommendsContent.removeAllViews();
			for (TopicBean topicBean : recommends) {
				buildRecommendItem(topicBean);
			}
		}
	}

	/**
	 * 展示热门评论栏
	 */
	public void updateHotCommentsTitle() {
		// Only shows the title; nothing in this class hides it again.
		mHotCommentsTitle.setVisibility(View.VISIBLE);
	}

	private void buildRecommendItem(final TopicBean topicBean) {
		if (topicBean != null) {
			// Inflated against mRecommendsContent without attaching, so the item gets that
			// parent's layout params; it is then added explicitly at the end.
			TextView recommendItem = (TextView) mActivity.getLayoutInflater().inflate(
					LayoutIds.news_recommend_item, mRecommendsContent, false);
			recommendItem.setText(topicBean.getTitle());
			recommendItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Type "2" opens the news detail screen. Any other type, including null, opens
					// the topic detail screen. Both pass the id under the topic_id extra.
					if ("2".equals(topicBean.getType())) {
						Intent intent = new Intent(mActivity, NewsDetailActivity.class);
						intent.putExtra("topic_id", topicBean.getId());
						ActivityUtil.startActivity(mActivity, intent);
					} else {
						Intent intent = new Intent(mActivity, TopicDetailActivity.class);
						intent.putExtra("topic_id", topicBean.getId());
						ActivityUtil.startActivity(mActivity, intent);
					}
				}
			});
			mRecommendsContent.addView(recommendItem);
		}
	}

	private OnClickListener mShareListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// checkNetwork runs before either early return, so it is called on every click.
			// Sharing then stops if no share manager is set or the network is unavailable.
			NetworkUtils.checkNetwork(mActivity);
			if (mShareManager == null) {
				return;
			}

			boolean shareEnabled = NetworkUtils.isNetworkAvailable(mActivity);
			if (!shareEnabled) {
				return;
			}
			int id = v.getId();
			// Runs before the id check, so it is called for any view this listener is attached to.
			setShareUtils();
			if (id == IdRes.news_rl_sina) {
				mShareManager.share(ShareEnum.PlatformType.SINA_WEIBO);
				// The share report is sent only for logged-in users, right after the share is
				// handed to the manager.
				if (AppServices.getInstance().getUserManager().isLogin()) {
					doShareReport();
				}
			} else if (id == IdRes.news_rl_wechat_timeline) {
				mShareManager.share(ShareEnum.PlatformType.WX_MOMENTS);
				if (AppServices.getInstance().getUserManager().isLogin()) {
					doShareReport();
				}
			}
		}
	};


	@Override
	protected void doShareReport() {
		// The DAO is created on the first report and reused afterwards.
		if (mTopicDao == null) {
			mTopicDao = new TopicDao(mActivity);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("params[type]", "info");
		mTopicDao.shareReport(map, 0);
	}


}
