/*
 * Shows one bet option in a popup, takes a score from the user and submits it as a bet. bindData
 * parses the option JSON into betInfo and creates the GuessBetDao once, registering this popup as
 * its result listener. It must run before either button is tapped, because both paths read betInfo
 * and submitting uses the DAO. The all-in button opens a confirmation dialog whose positive button
 * copies the whole usable score into the input. The confirm button checks the input and sends
 * request 100, whose success or error callbacks close the loading dialog and report the outcome.
 */
package com.evvenix.module.guess.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
 * The context given to the constructors must be a FragmentActivity, because the all-in dialog
 * casts it to FragmentActivity and the loading dialog casts it to Activity.
 */
public class GuessBetPopup extends PopupWindow implements ApiResultListener, DialogButtonListener
{
    private TextView optionName;
    private TextView optionRate;
    private TextView scoreBet;
    private TextView betPersonNum;
    private TextView betAll;
    private TextView totalScore;
    private TextView betConfirm;
    private EditText scoreInput;

    private Context context;
    private GuessBetDao presenter;
    /**
     * Null until bindData runs, and never null afterwards, because parse failures fall back to an
     * empty bean.
     */
    private NewsBetInfoBean betInfo;
    /**
     * Created lazily on the first submit and then reused; the dismiss listener also closes it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Zero, as left by the one-argument constructor, keeps the platform's default popup animation.
     */
    private int animationStyle;
    /**
     * May be null, in which case a successful bet only closes the popup.
     */
    private BetSuccessListener callback;

    public interface BetSuccessListener {
        void onBetSuccess(String betInfo);
    }

    public GuessBetPopup(Context context) {
        this.context = context;
        initView();
    }

    /**
     * The fields are assigned before initView because initView reads animationStyle.
     */
    public GuessBetPopup(Context context, int animationStyle, BetSuccessListener listener) {
        this.context = context;
        this.animationStyle = animationStyle;
        this.callback = listener;
        initView();
    }

    /**
     * Malformed JSON and a null parse result both leave an empty bean, so the getters below always
     * run on an object. Empty fields show as blank text, and an empty bet_count shows as a count
     * of "0".
     */
    public void bindData(String data) {
        try {
            betInfo = JSON.parseObject(data, NewsBetInfoBean.class);
        } catch (Exception e) {
            betInfo = new NewsBetInfoBean();
        }
        if (betInfo == null) {
            betInfo = new NewsBetInfoBean();
        }
        // Created only on the first bind, so binding again refreshes the view without registering
        // a second listener.
        if (presenter == null) {
            presenter = new GuessBetDao(context);
            presenter.setListener(this);
        }
        optionName.setText(TextUtils.isEmpty(betInfo.getName()) ? "" : betInfo.getName());
        optionRate.setText(TextUtils.isEmpty(betInfo.getRate()) ? "" : betInfo.getRate());
        scoreBet.setText(TextUtils.isEmpty(betInfo.getBet_score()) ? "" : betInfo.getBet_score());
        String betCount = TextUtils.isEmpty(betInfo.getBet_count()) ? "0" : betInfo.getBet_count();
        betPersonNum.setText(String.format("已有%s人投注", betCount));
        totalScore.setText(TextUtils.isEmpty(betInfo.getUsable_score()) ? "" : betInfo.getUsable_score());
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(
                GuessR.LayoutRes.popup_guess_bet_input, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // PopupWindow needs a background before outside touches and the back key can dismiss it;
        // an empty BitmapDrawable supplies one.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        if (animationStyle > 0) {
            setAnimationStyle(animationStyle);
        }

        // Lets the soft keyboard open for scoreInput and resizes the window so the keyboard does
        // not cover the input.
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Closes a loading dialog that is still open, for example when the popup is dismissed
        // during a request, so the dialog does not outlive the popup.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });

        optionName = (TextView) view.findViewById(GuessR.IdRes.option_name);
        optionRate = (TextView) view.findViewById(GuessR.IdRes.option_rate);
        scoreBet = (TextView) view.findViewById(GuessR.IdRes.score_bet);
        betPersonNum = (TextView) view.findViewById(GuessR.IdRes.bet_person_num);
        betAll = (TextView) view.findViewById(GuessR.IdRes.bet_all);
        totalScore = (TextView) view.findViewById(GuessR.IdRes.socre_total);
        betConfirm = (TextView) view.findViewById(GuessR.IdRes.bet_confirm);
        scoreInput = (EditText) view.findViewById(GuessR.IdRes.bet_score_edittext);

        // Both buttons share one listener, which routes each click by view id.
        betAll.setOnClickListener(clickListener);
        betConfirm.setOnClickListener(clickListener);
    }


    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            if (id == GuessR.IdRes.bet_all)
            {
                confirmAllIn();
            }
            else if (id == GuessR.IdRes.bet_confirm)
            {
                submitBet();
            }
        }
    };

    private void confirmAllIn() {
        // An empty or "0" usable score stops here with a toast; any other string goes on to the
        // confirmation dialog.
        if (TextUtils.isEmpty(betInfo.getUsable_score()) || "0".equals(betInfo.getUsable_score())) {
            ToastUtils.show(context, "无可用掌豆");
            return;
        }
        // Request code 40 tags this confirmation dialog.
        SimpleDialogFragment.Builder builder = SimpleDialogFragment
                .createBuilder(context,
                        ((FragmentActivity) context).getSupportFragmentManager())
                .setMessage("您是否确认全押 ？\n您的全部掌豆为：" + betInfo.getUsable_score())
                .setNegativeButtonText("取消")
                .setPositiveButtonText("确定").setRequestCode(40);
        builder.show();
    }

    /**
     * Parses the typed score as a long. Empty input, non-numeric input, a number too large for a
     * long, zero and negative numbers all leave score <= 0 and stop with a toast. For example,
     * "abc" throws, score stays 0 and nothing is sent.
     */
    private void submitBet() {
        String scoreStr = scoreInput.getText().toString();
        long score = 0;
        try {
            score = Long.parseLong(scoreStr);
        } catch (Exception e) {

        }
        if (score <= 0) {
            ToastUtils.show(context, "请输入有效掌豆");
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog((Activity) context);
        }
        loadingDialog.show("正在提交...");

        // The form keys use the params[...] nesting, and the score is sent as its decimal string.
        HashMap<String, String> params = new HashMap<>();
        params.put("params[betInfoId]", betInfo.getGuessId());
        params.put("params[betOptionId]", betInfo != null ? betInfo.getId() : "");
        params.put("params[betScore]", String.valueOf(score));

        // 100 is the request code that onSuccess and onError match on.
        presenter.submitBet(params, 100);
    }

    /**
     * Only request 100 is handled. The loading dialog closes first; a null result then does
     * nothing more. A code other than "200" shows a toast and leaves the popup open so the user
     * can try again.
     */
    @Override
    public void onSuccess(int requestCode, BaseBean result)
    {
        switch (requestCode)
        {
            case 100:
                if (loadingDialog != null)
                {
                    loadingDialog.dismiss();
                }
                if (result != null)
                {
                    // The cast relies on the DAO returning a BetInfoBean for request 100.
                    BetInfoBean betResult = (BetInfoBean) result;
                    if ("200".equals(betResult.getCode()))
                    {
                        if (callback != null) {
                            // The listener receives the JSON built by buildResultJson, which is an
                            // empty string when the response has no bet record.
                            callback.onBetSuccess(buildResultJson(betResult));
                        }
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                    else
                    {
                        ToastUtils.show(context, "投注失败");
                    }
                }
                break;
        }
    }

    /**
     * Builds an object with the record's id, is_bet set to "1" and num set to the bet score. It
     * returns "" when the result, its data or its bet record is null.
     */
    private String buildResultJson(BetInfoBean result) {
        String jsonStr = "";
        if (result != null && result.getData() != null && result.getData().getBet_record() != null) {
            BetInfoBean.BetResultBean bet = result.getData().getBet_record();
            JSONObject obj = new JSONObject();
            obj.put("id", bet.getId());
            obj.put("is_bet", "1");
            obj.put("num", bet.getBet_score());
            jsonStr = obj.toJSONString();
        }
        return jsonStr;
    }

    @Override
    public void onStart(int requestCode)
    {

    }

    @Override
    public void onError(VolleyError error, int requestCode)
    {
        switch (requestCode)
        {
            case 100:
                // On failure the loading dialog closes, a toast is shown and the popup stays open.
                if (loadingDialog != null)
                {
                    loadingDialog.dismiss();
                }
                ToastUtils.show(context, "投注失败");
                NetworkResponse response = error != null ? error.networkResponse : null;
                if (response != null)
                {
                    if (response.statusCode == 800)
                    {
                    }
                    else if (response.statusCode == 801)
                    {
                    }
                    else if (response.statusCode == 802)
                    {
                    }
                }
                break;
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params)
    {

    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params)
    {
        // Only fills the input with the full usable score; the bet is sent only when the user then
        // taps confirm.
        scoreInput.setText(betInfo.getUsable_score());
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params params)
    {

    }
}
