/*
 * Handles taps in a feed list on behalf of a host activity. Avatar, like, comment, item and follow
 * taps either start another screen for a result or send a request through TopicDao or UserUgcDao.
 * Feed items are read from the FeedsProvider at each use, so the helper acts on the host's current
 * list. Each tap handler stores its position in curPos, which the host reads with getCurPos when
 * results come back. updateListViewItem and updateActionsToItem write results into the FeedsBean
 * in place and notify no adapter. Most handlers catch and print any exception, so a stale position
 * does nothing.
 */
package com.evvenix.module.sns.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evvenix.bean.BaseBean;
import com.evvenix.common.AppServices;
import com.evvenix.common.UmengEventReporter;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.helper.TipsShowPrefs;
import com.evvenix.module.sns.topic.listener.TopicListItemListener;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.widget.TipsDialog;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态列表公共逻辑帮助类
 */
public class FeedsListHelper implements TopicListItemListener {

    /**
     * Request codes under which results of this helper's requests come back to the host.
     */
    public static final int REQUEST_CODE_ATTENTION = 10025;
    public static final int REQUEST_CODE_UP = 10024;
    public static final int REQUEST_CODE_UserAvatarClick = 202;

    /**
     * Position of the last tapped item.
     */
    private int curPos;
    private Activity mActivity;
    private FeedsProvider mData;
    private TopicDao mTopicDao = null;
    /**
     * Null when the three-argument constructor is used; onAttention then does nothing for
     * logged-in users.
     */
    private UserUgcDao mUserUgcDao = null;

    protected Animation mUpAnimation;

    public FeedsListHelper(Activity activity, FeedsProvider data, TopicDao dao) {
        this(activity, data, dao, null);
    }

    public FeedsListHelper(Activity activity, FeedsProvider data, TopicDao dao, UserUgcDao userUgcDao) {
        mActivity = activity;
        mData = data;
        mTopicDao = dao;
        mUserUgcDao = userUgcDao;
        // Loaded once and reused for every like tap.
        mUpAnimation = AnimationUtils.loadAnimation(mActivity, SnsResources.AnimRes.up_animate);
    }

    public int getCurPos() {
        return curPos;
    }

    @Override
    public void onUserAvatarClick(int pos) {
        curPos = pos;
        try {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", mData.getFeeds().get(pos).getUser_id());
            // The feed author's id goes in the bundle under "user_id", and the result returns with
            // REQUEST_CODE_UserAvatarClick.
            AppServices.getInstance().getSnsModule().launchAltRouteForResult(mActivity, 1, bundle, REQUEST_CODE_UserAvatarClick);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTopicDelClick(int pos) {
        // Only records the position; onTopicDownClick does the same.
        curPos = pos;
    }

    @Override
    public void onTopicUpClick(View v, int pos, boolean isUp) {
        curPos = pos;
        try {
            // A logged-out user is sent to route 0 with the topic id and from=804, for request
            // code 804, and no like is sent.
            if (AppServices.getInstance().getUserManager().isLogin()) {
                v.startAnimation(mUpAnimation);
                upTopicItem(pos, isUp);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("topicid", mData.getFeeds().get(pos).getId());
                bundle.putInt("from", 804);
                AppServices.getInstance().getSnsModule().launchAltRouteForResult(mActivity, 0, bundle, 804);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTopicDownClick(int pos, boolean isDown) {
        curPos = pos;
    }

    @Override
    public void onTopicCommentClick(int pos) {
        curPos = pos;
        gotoDetailPage(pos);
    }

    @Override
    public void onTopicItemClick(int pos) {
        curPos = pos;
        gotoDetailPage(pos);
    }

    /**
     * Callers have already set curPos; setting it again keeps this method correct when called on
     * its own.
     */
    private void gotoDetailPage(int pos) {
        curPos = pos;
        try {
            MobclickAgent.onEvent(mActivity, "square_item");
            Intent intent = new Intent(mActivity, TopicDetailActivity.class);
            intent.putExtra("topic_id", mData.getFeeds().get(pos).getId());
            intent.putExtra("pos", pos);
            // The detail screen gets the topic id and the list position, and reports back with
            // request code 201.
            ActivityUtil.startActivityForResult(mActivity, intent, 201);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void upTopicItem(int pos, boolean isUp) {
        curPos = pos;
        try {
            // isUp true means the item is already liked: only a toast, with no request. Otherwise
            // target_type 0 and action 0 are sent with the feed id, and pos is handed to upTopic
            // so the reply can be matched back to the item.
            if (isUp) {
                ToastUtils.show(mActivity, "您已经点过赞了");
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("params[target_type]", "0");
                params.put("params[target_id]", mData.getFeeds().get(pos).getId());
                params.put("params[action]", "0");
                mTopicDao.upTopic(params, REQUEST_CODE_UP, pos, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void activityOnUpItem(String id) {
        try {
            // Linear search by id: only the first match is liked, and no match does nothing.
            for (int i = 0; i < mData.getFeeds().size(); i++) {
                if (id.equals(mData.getFeeds().get(i).getId())) {
                    upTopicItem(i, mData.getFeeds().get(i).isUp());
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateListViewItem(BaseBean bean) {
        try {
            // The reply's params are expected to be the TopicDao.ActionParam sent by upTopic,
            // which carries the position; any other type is caught below.
            TopicDao.ActionParam param = (TopicDao.ActionParam) bean.getParams();
            int pos = param.pos;
            FeedsBean ugc = mData.getFeeds().get(pos);

            boolean isUp = ugc.isUp();
            // An item that is already liked keeps its count, so a repeated reply is not counted
            // twice.
            if (isUp) {
                return;
            }
            // Example: good_count "7" becomes "8" and is_up "1". A non-numeric count throws before
            // anything is written, so the item stays unchanged.
            int goodCount = Integer.parseInt(ugc.getGood_count());
            goodCount++;
            ugc.setGood_count(String.valueOf(Math.max(0, goodCount)));

            // isUp is always false at this point, so this writes "1".
            ugc.setIs_up(isUp ? "0" : "1");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void updateActionsToItem(int pos, TopicActionBean bean) {
        try {
            // Unlike updateListViewItem, this takes the server's values as they are. Both counts
            // are parsed before any setter runs, so a bad number leaves all three fields
            // unchanged.
            FeedsBean ugc = mData.getFeeds().get(pos);

            boolean isUp = bean.getData().had_good();
            int goodCount = Integer.parseInt(bean.getData().getGood_count());
            int commentCount = Integer.parseInt(bean.getData().getComment_count());

            ugc.setIs_up(isUp ? "1" : "0");
            ugc.setGood_count(String.valueOf(goodCount));
            ugc.setComment_count(String.valueOf(commentCount));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ============以下为动态列表关注=======//
    private View clickView;

    /**
     * action 1 cancels following the feed's author; any other value follows. The tapped view is
     * kept for showTips.
     */
    @Override
    public void onAttention(int pos, int action, View view) {

        curPos = pos;
        clickView = view;

        if (AppServices.getInstance().getUserManager().isLogin()) {
            if (mUserUgcDao != null) {
                UmengEventReporter.reportUserInfoAttention(mActivity, false);
                Map<String, String> params = new HashMap<>();
                params.put("params[touserid]", mData.getFeeds().get(pos).getUser_id());
                if (1 == action) {
                    params.put("api", "user.canceluserattention");

                } else {
                    params.put("api", "user.setuserattention");

                }
                mUserUgcDao.sendAttentionOperate(REQUEST_CODE_ATTENTION, params);
            }
        } else {
            // A logged-out user is sent to route 0 with no bundle, for request code 801.
            AppServices.getInstance().getSnsModule().launchAltRouteForResult(mActivity, 0, null, 801);
        }
    }

    /**
     * Supplies the host's live feed list, which positions passed to this helper index into.
     */
    public interface FeedsProvider {
        List<FeedsBean> getFeeds();
    }

    public void showTips() {
        // Shown at most once, as recorded in TipsShowPrefs, and only after onAttention has stored
        // a view to anchor to.
        if (clickView != null && !TipsShowPrefs.isTipsShownForAttention(mActivity)) {
            new TipsDialog(mActivity).showAsDropDown(clickView, -27, 0);
            TipsShowPrefs.setTipsShownForAttention(mActivity);
        }
    }
}
