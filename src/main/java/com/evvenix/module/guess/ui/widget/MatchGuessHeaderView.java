/*
 * Header for a single match: when the bound status is "0" it requests the match detail, then shows
 * a status label with an icon, the date and time, two team logos and each team's score as a digit
 * image. An optional listener can block the request and is told about each detail before the views
 * change. onSuccess hands every non-null result to showMatch, and errors leave the header
 * unchanged.
 */
package com.evvenix.module.guess.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.common.AppServices;
import com.evvenix.module.guess.GuessMatchDao;
import com.evvenix.module.guess.GuessR;
import com.evvenix.module.guess.bean.MatchDetailBean;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 赛事竞猜头部
 */
public class MatchGuessHeaderView extends GuessHeaderView implements ApiResultListener {
    /**
     * The what code passed with the detail request; onSuccess does not check it.
     */
    private static final int REQUEST_DETAIL = 1;
    private TextView matchStatusView;
    private TextView matchTimeView;
    private ImageView teamOneIconView;
    private ImageView teamTwoIconView;
    /**
     * Scores are shown as ImageViews holding one digit drawable each, chosen by getScoreResId.
     */
    private ImageView teamOneScoreView;
    private ImageView teamTwoScoreView;

    /**
     * isLoadingBlocked returning true skips the detail request, and onMatchLoaded is called at the
     * start of showMatch, before any view is updated.
     */
    public interface MatchHeaderListener{
        void onMatchLoaded(MatchDetailBean matchDetailBean);
        boolean isLoadingBlocked();
    }
    private GuessMatchDao request;
    private MatchHeaderListener listener;

    public void setListener(MatchHeaderListener l){
        this.listener = l;
    }

    public MatchGuessHeaderView(Context context) {
        // The one-argument superclass path never calls createContentView, so the view fields below
        // stay null when this constructor is used.
        super(context);
    }

    public MatchGuessHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchGuessHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View createContentView() {
        // Inflated with a null root, so the root's layout_ attributes from the XML are dropped and
        // the view takes default LinearLayout parameters when the base class adds it.
        View view = LayoutInflater.from(context).inflate(GuessR.LayoutRes.match_header_layout, null);
        teamOneIconView = (ImageView) view.findViewById(GuessR.IdRes.team_one_icon);
        teamTwoIconView = (ImageView) view.findViewById(GuessR.IdRes.team_two_icon);
        teamOneScoreView = (ImageView) view.findViewById(GuessR.IdRes.team_one_score);
        teamTwoScoreView = (ImageView) view.findViewById(GuessR.IdRes.team_two_score);
        matchStatusView = (TextView) view.findViewById(GuessR.IdRes.match_status);
        matchTimeView = (TextView) view.findViewById(GuessR.IdRes.match_time);
        return view;
    }

    @Override
    protected void loadData() {
        // Loads only when the bound status is exactly "0" and an id is present; for example status
        // "1" returns at once and the views keep their layout defaults.
        if(!"0".equals(status) || matchId == null){
            return;
        }
        // A missing listener counts as not blocked, so the request is sent.
        if(listener == null || !listener.isLoadingBlocked()){
            // The DAO is created on the first load and reused for later loads.
            if(request == null){
                request = new GuessMatchDao();
                request.setListener(this);
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("params[match_id]", matchId);
            params.put("params[user_id]", AppServices.getInstance().getUserManager().getUserId());
            request.getMatchDetail(params, REQUEST_DETAIL, false);
        }
    }

    /**
     * Public so that callers can also push a detail directly; a null detail leaves everything
     * unchanged and the listener is not called.
     */
    public void showMatch(MatchDetailBean matchDetail) {
        if(matchDetail == null){
            return;
        }
        if(listener != null){
            listener.onMatchLoaded(matchDetail);
        }
        Drawable drawable0 = context.getResources().getDrawable(GuessR.DrawableRes.match_alarm);
        // setCompoundDrawables draws each drawable with the bounds already set on it, so every
        // icon is given its intrinsic size first.
        drawable0.setBounds(0, 0, drawable0.getIntrinsicWidth(), drawable0.getIntrinsicHeight());
        Drawable drawable1 = context.getResources().getDrawable(GuessR.DrawableRes.match_recording);
        drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
        Drawable drawable2 = context.getResources().getDrawable(GuessR.DrawableRes.match_record_end);
        drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
        // "1" is shown as in progress, "2" as ended, and every other value, null included, as not
        // started.
        if ("1".equals(matchDetail.getStatus())) {
            matchStatusView.setText("进行中");
            matchStatusView.setCompoundDrawables(drawable1, null, null, null);
        } else if ("2".equals(matchDetail.getStatus())) {
            matchStatusView.setText("已结束");
            matchStatusView.setCompoundDrawables(drawable2, null, null, null);
        } else {
            matchStatusView.setText("未开始");
            matchStatusView.setCompoundDrawables(drawable0, null, null, null);
        }
        matchTimeView.setText(matchDetail.getDate() + " " + matchDetail.getTime());
        ArrayList<MatchDetailBean.TeamBean> teams = matchDetail.getTeams();
        // With fewer than two teams the logos and scores are left unchanged; any teams after the
        // first two are ignored.
        if (teams != null && teams.size() >= 2) {
            ImageLoader.getInstance().displayImage(teams.get(0).getLogo(), teamOneIconView, AppConstants.DEFAULT_IMAGE_OPTIONS);
            ImageLoader.getInstance().displayImage(teams.get(1).getLogo(), teamTwoIconView, AppConstants.DEFAULT_IMAGE_OPTIONS);
            teamOneScoreView.setImageResource(getScoreResId(teams.get(0).getScore()));
            teamTwoScoreView.setImageResource(getScoreResId(teams.get(1).getScore()));
        }
    }

    /**
     * Maps a score string to a digit drawable: "3" gives match_3, while "12" and "-1" fall to the
     * default match_9, and null or non-numeric text such as "abc" throws and gives match_0.
     */
    private int getScoreResId(String score) {
        int res;
        try {
            int scoreInt = Integer.valueOf(score);
            switch (scoreInt) {
                case 0:
                    res = GuessR.DrawableRes.match_0;
                    break;
                case 1:
                    res = GuessR.DrawableRes.match_1;
                    break;
                case 2:
                    res = GuessR.DrawableRes.match_2;
                    break;
                case 3:
                    res = GuessR.DrawableRes.match_3;
                    break;
                case 4:
                    res = GuessR.DrawableRes.match_4;
                    break;
                case 5:
                    res = GuessR.DrawableRes.match_5;
                    break;
                case 6:
                    res = GuessR.DrawableRes.match_6;
                    break;
                case 7:
                    res = GuessR.DrawableRes.match_7;
                    break;
                case 8:
                    res = GuessR.DrawableRes.match_8;
                    break;
                case 9:
                    res = GuessR.DrawableRes.match_9;
                    break;
                default:
                    res = GuessR.DrawableRes.match_9;
                    break;
            }
        } catch (Exception e) {
            res = GuessR.DrawableRes.match_0;
        }
        return res;
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSuccess(int what, BaseBean result) {
        if(result != null){
            // The cast expects the DAO to deliver a MatchDetailBean for the detail request.
            MatchDetailBean bean = (MatchDetailBean) result;
            showMatch(bean);
        }
    }

    @Override
    public void onError(VolleyError error, int what) {

    }
}
