/*
 * Shows one betting option's name, rate, stake, bettor count and usable balance, and submits a
 * typed stake through a GuessBetDao. setBetInfo must be called first: every button path except
 * cancel does nothing while betInfo is null, and it creates the DAO and registers this view as its
 * result listener. Confirm parses the input, shows a loading dialog and sends request 100;
 * onSuccess and onError for 100 close the dialog, and a response code of "200" sends a JSON string
 * to the BetCallback and hides the panel. The all-in button asks for confirmation in a dialog with
 * request code 40, whose positive button fills the input with the whole balance.
 */
package com.evvenix.module.guess.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.Params;
import com.evvenix.module.guess.GuessBetDao;
import com.evvenix.module.guess.GuessR;
import com.evvenix.module.guess.bean.BetInfoBean;
import com.evvenix.module.guess.bean.NewsBetInfoBean;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.NetworkResponse;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;

import java.util.HashMap;

/**
 * 下注面板
 */

public class BetInputView extends RelativeLayout implements ApiResultListener, DialogButtonListener {
    /**
     * 玩法名
     */
    private TextView optionNameView;
    /**
     * 赔率
     */
    private TextView optionRateView;
    /**
     * 押豆
     */
    private TextView scoreBetView;
    /**
     * 已有人投注
     */
    private TextView betPersonNumView;
    /**
     * 全部
     */
    private TextView betAllView;
    /**
     * 总积分
     */
    private TextView totalScoreView;
    /**
     * 取消投注
     */
    private TextView betCancelView;
    /**
     * 确认投注
     */
    private TextView betConfirmView;
    /**
     * 下注金额输入框
     */
    private EditText scoreEditText;
    /**
     * 压豆信息
     */
    private NewsBetInfoBean betInfo;

    /**
     * Receives null when the user cancels, and the string from buildBetResult after a bet with
     * code "200"; that string is empty when the response carries no bet record.
     */
    public interface BetCallback {
        void onBetResult(String result);
    }

    /**
     * 投注请求dao
     */
    private GuessBetDao betRequest;
    /**
     * 等待框
     */
    private LoadingDialog loadingDialog;
    /**
     * 外部回调
     */
    private BetCallback listener;
    /**
     * 上下文
     */
    private Context context;

    /**
     * 按钮点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Dispatches by view id, and clicks from any other id do nothing; cancel only informs the
        // callback and does not hide the panel itself.
        @Override
        public void onClick(View view) {
            int vid = view.getId();
            if (vid == GuessR.IdRes.bet_all) {//全部
                showAllInDialog();
            } else if (vid == GuessR.IdRes.bet_cancel) {//取消
                if (listener != null) {
                    listener.onBetResult(null);
                }
            } else if (vid == GuessR.IdRes.bet_confirm) {//确认
                submitBet();
            }
        }
    };

    public BetInputView(Context context) {
        super(context);
        // The context is kept because the all-in path casts it to FragmentActivity and the submit
        // path casts it to Activity, so this view must be created with such an activity for those
        // paths to work.
        this.context = context;
        initViews();
    }

    public BetInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * 设置竞猜回调
     */
    public void setListener(BetCallback l) {
        this.listener = l;
    }

    /**
     * 设置下注数据
     */
    public void setBetInfo(NewsBetInfoBean betInfoBean) {
        // A null bean is ignored and the previous option stays shown; the DAO is created once and
        // reused for later options.
        if (betInfoBean != null) {
            betInfo = betInfoBean;
            if (betRequest == null) {
                betRequest = new GuessBetDao(context);
                betRequest.setListener(this);
            }
            optionNameView.setText(TextUtils.isEmpty(betInfo.getName()) ? "" : betInfo.getName());
            optionRateView.setText(TextUtils.isEmpty(betInfo.getRate()) ? "" : betInfo.getRate());
            scoreBetView.setText(TextUtils.isEmpty(betInfo.getBet_score()) ? "" : betInfo.getBet_score());
            // Missing counts and balances fall back to "0", so an option with no bet_count still
            // shows a count of 0 rather than an empty slot.
            String personNum = TextUtils.isEmpty(betInfo.getBet_count()) ? "0" : betInfo.getBet_count();
            betPersonNumView.setText(String.format("已有%s人投注", personNum));
            String totalScore = TextUtils.isEmpty(betInfo.getUsable_score()) ? "0" : betInfo.getUsable_score();
            totalScoreView.setText(totalScore + "掌豆");
            // Clears any stake typed for a previous option so it cannot be submitted against this
            // one.
            scoreEditText.setText("");
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Inflating with this view as the root attaches the layout's children directly here, which
        // is why the findViewById calls below can run on this view.
        LayoutInflater.from(getContext()).inflate(GuessR.LayoutRes.popup_guess_bet_input, this);
        optionNameView = (TextView) findViewById(GuessR.IdRes.option_name);
        optionRateView = (TextView) findViewById(GuessR.IdRes.option_rate);
        scoreBetView = (TextView) findViewById(GuessR.IdRes.score_bet);
        betPersonNumView = (TextView) findViewById(GuessR.IdRes.bet_person_num);
        betAllView = (TextView) findViewById(GuessR.IdRes.bet_all);
        totalScoreView = (TextView) findViewById(GuessR.IdRes.socre_total);
        betCancelView = (TextView) findViewById(GuessR.IdRes.bet_cancel);
        betConfirmView = (TextView) findViewById(GuessR.IdRes.bet_confirm);
        scoreEditText = (EditText) findViewById(GuessR.IdRes.bet_score_edittext);
        betAllView.setOnClickListener(clickListener);
        betCancelView.setOnClickListener(clickListener);
        betConfirmView.setOnClickListener(clickListener);
    }

    /**
     * 弹出二次框提示全压
     */
    private void showAllInDialog() {
        if (betInfo != null) {
            // The dialog opens only for a non-empty balance other than the exact string "0";
            // otherwise a toast is shown instead.
            if (!TextUtils.isEmpty(betInfo.getUsable_score()) && !"0".equals(betInfo.getUsable_score())) {
                // Request code 40 is what onPositiveButtonClicked checks to recognise this dialog.
                SimpleDialogFragment dialogFragment = SimpleDialogFragment.createBuilder(context, ((FragmentActivity) context).getSupportFragmentManager())
                        .setMessage("您是否确认全押 ？\n您的全部掌豆为：" + betInfo.getUsable_score()).setNegativeButtonText("取消").setPositiveButtonText("确定").setRequestCode(40).show();
                dialogFragment.setDialogListener(this);
            } else {
                ToastUtils.show(context, "无可用掌豆");
            }
        }
    }

    /**
     * 提交投注
     */
    private void submitBet() {
        if (betInfo != null) {
            // Parse failures (empty, non-numeric or beyond the long range) are swallowed and leave
            // scoreVal at 0, so they end in the toast below, like zero and negatives: "abc" gives
            // 0 and "-5" gives -5, both rejected, while "50" is sent as "50".
            String mVal = scoreEditText.getText().toString();
            long scoreVal = 0;
            try {
                scoreVal = Long.parseLong(mVal);
            } catch (Exception e) {
            }
            if (scoreVal > 0) {
                // The loading dialog is created on the first submit and reused afterwards.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog((Activity) context);
                }
                loadingDialog.show("正在提交...");
                HashMap<String, String> parames = new HashMap<>();
                parames.put("params[betInfoId]", betInfo.getGuessId());
                parames.put("params[betOptionId]", betInfo != null ? betInfo.getId() : "");
                parames.put("params[betScore]", String.valueOf(scoreVal));
                // The what value 100 is the one onSuccess and onError match to recognise this
                // request.
                betRequest.submitBet(parames, 100);
            } else {
                ToastUtils.show(context, "请输入有效掌豆");
            }
        }
    }

    @Override
    public void onSuccess(int what, BaseBean result) {
        switch (what) {
            case 100:
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (result != null) {
                    BetInfoBean betInfoBean = (BetInfoBean) result;
                    if ("200".equals(betInfoBean.getCode())) {
                        if (listener != null) {
                            // The callback runs before the panel hides itself, so it sees the view
                            // still visible.
                            listener.onBetResult(buildBetResult(betInfoBean));
                        }
                        this.setVisibility(GONE);
                        ToastUtils.show(context, "投注成功，你还可以继续投注");
                    } else {
                        ToastUtils.show(context, "投注失败");
                    }
                }
                break;
        }
    }

    /**
     * 构造下注成功的回调结果
     */
    private String buildBetResult(BetInfoBean result) {
        // Returns "" unless the response holds data with a bet record; otherwise it builds
        // {"dataType":"guess_bet","dataInfo":{"id":…,"is_bet":"1","num":…}}, where id is the
        // current option's id and num is the stake reported by the server rather than the typed
        // value.
        String res = "";
        if (result != null && result.getData() != null && result.getData().getBet_record() != null) {
            BetInfoBean.BetResultBean betInfoBean = result.getData().getBet_record();
            JSONObject info = new JSONObject();
            info.put("id", betInfo.getId());
            info.put("is_bet", "1");
            info.put("num", betInfoBean.getBet_score());
            JSONObject data = new JSONObject();
            data.put("dataType", "guess_bet");
            data.put("dataInfo", info);
            res = data.toJSONString();
        }
        return res;
    }


    @Override
    public void onStart(int what) {
    }

    @Override
    public void onError(VolleyError error, int what) {
        // On failure the panel stays visible with the typed stake so the user can retry, and the
        // callback is not invoked.
        switch (what) {
            case 100:
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.show(context, "投注失败");
                // The error and its network response can both be null, so the status code is read
                // only when a response exists.
                NetworkResponse response = error != null ? error.networkResponse : null;
                if (response != null) {
                    if (response.statusCode == 800) {
                    } else if (response.statusCode == 801) {
                    } else if (response.statusCode == 802) {
                    }
                }
                break;
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params p) {

    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params p) {
        // Only the all-in dialog is handled: the input is filled with the full balance and the
        // cursor is placed at its end, and the user still has to press confirm to submit.
        if (requestCode == 40 && betInfo.getUsable_score() != null) {
            scoreEditText.setText(betInfo.getUsable_score());
            scoreEditText.setSelection(betInfo.getUsable_score().length());
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params p) {
    }
}
