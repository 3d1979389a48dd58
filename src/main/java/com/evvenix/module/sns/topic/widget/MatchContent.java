package com.evvenix.module.sns.topic.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.bean.VideoBean;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.bean.MatchDetailBean;
import com.evvenix.module.sns.topic.listener.TopicContentListener;
import com.evvenix.share.ShareManager;
import com.evvenix.ui.BaseActivity;

import java.util.List;

/**
 * The header of a match page: the two teams, the frame the match video plays in, and the title
 * over the hot comments.
 */
public class MatchContent extends ContentDetail {
    private final MatchDetailBean mMatchDetail;
    private final ViewGroup mVideoFrame;
    private final View mVideoAbove;
    private final TextView mHotCommentsTitle;

    public MatchContent(BaseActivity activity, MatchDetailBean matchDetail, TopicContentListener listener,
                        ShareManager shareManager) {
        mActivity = activity;
        mMatchDetail = matchDetail;
        mTopicContentListener = listener;
        mShareManager = shareManager;
        mRootView = (ViewGroup) LayoutInflater.from(activity).inflate(SnsResources.LayoutIds.match_detail_header, null);
        mVideoFrame = (ViewGroup) mRootView.findViewById(SnsResources.IdRes.match_video_frame);
        mVideoAbove = mRootView.findViewById(SnsResources.IdRes.match_video_above);
        mHotCommentsTitle = (TextView) mRootView.findViewById(SnsResources.IdRes.hot_comments_title);
        refreshBetInfo();
    }

    /** Shows the teams of the match again. */
    public void refreshBetInfo() {
        List<MatchDetailBean.MatchDetailDataBean.TeamBean> teams = mMatchDetail.getData().getTeams();
        if (teams != null && teams.size() >= 2) {
            ((TextView) mRootView.findViewById(SnsResources.IdRes.team_one)).setText(teams.get(0).getName());
            ((TextView) mRootView.findViewById(SnsResources.IdRes.team_two)).setText(teams.get(1).getName());
        }
    }

    /** Hands the match's video, if it has one, to the page's player. */
    public void initVideo() {
        VideoBean video = mMatchDetail.getData().getVideo();
        if (video != null && mTopicContentListener != null) {
            mTopicContentListener.onVideoInit(video, mMatchDetail.getData().getItem_id());
        }
    }

    public ViewGroup getVideoFrame() {
        return mVideoFrame;
    }

    public void showVideoFrame() {
        mVideoFrame.setVisibility(View.VISIBLE);
    }

    public void hideVideoFrame() {
        mVideoFrame.setVisibility(View.GONE);
    }

    public void showVideoAbove() {
        mVideoAbove.setVisibility(View.VISIBLE);
    }

    public void hideVideoAbove() {
        mVideoAbove.setVisibility(View.GONE);
    }

    public void updateHotCommentsTitle() {
        mHotCommentsTitle.setVisibility(View.VISIBLE);
    }
}
