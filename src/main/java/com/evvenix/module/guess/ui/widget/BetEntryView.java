package com.evvenix.module.guess.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.evvenix.common.AppServices;
import com.evvenix.module.guess.GuessR;
import com.evvenix.module.guess.bean.BetInfoBean;

/**
 * The entry under a match header that opens the guess bet page of the bound guess, showing what
 * the user has bet on it. It shows once a guess is bound and the header asks for it.
 */
public class BetEntryView extends FrameLayout implements View.OnClickListener {

    private TextView entryText;
    private boolean needBetEntry = true;
    private Activity activity;
    private String status;
    private BetInfoBean.BetInfoMasterBean betInfo;

    public BetEntryView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public void setLayoutRes(int layoutRes) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
        entryText = (TextView) findViewById(GuessR.IdRes.bet_entry_text);
        refresh();
    }

    public void setNeedBetEntry(boolean needBetEntry) {
        this.needBetEntry = needBetEntry;
        refresh();
    }

    /** Status "0" is a match not started, the only state in which a bet can still be placed. */
    public void bindMatch(Activity activity, String status, String matchId) {
        this.activity = activity;
        this.status = status;
        refresh();
    }

    public void bindData(Activity activity, BetInfoBean.BetInfoMasterBean betInfo) {
        this.activity = activity;
        this.betInfo = betInfo;
        refresh();
    }

    public void refresh() {
        setVisibility(needBetEntry && betInfo != null ? VISIBLE : GONE);
        if (entryText == null || betInfo == null) {
            return;
        }
        BetInfoBean.BetResultBean record = betInfo.getBet_record();
        String score = record != null ? record.getBet_score() : null;
        String text = score != null && !"0".equals(score) ? "已投注 " + score : "我要投注";
        entryText.setText("0".equals(status) || status == null ? text : text + " (" + "比赛" + matchStateText() + ")");
    }

    private String matchStateText() {
        return "1".equals(status) ? "进行中" : "已结束";
    }

    @Override
    public void onClick(View v) {
        if (activity == null || betInfo == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("extra_bet_info", JSON.toJSONString(betInfo, SerializerFeature.BrowserCompatible));
        AppServices.getInstance().getGuessModule().launchRoute(activity, 0, bundle);
    }
}
