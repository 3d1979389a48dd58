/*
 * Runs a single betting screen for a match guess: it reads a bet description from the launching
 * intent, shows the match header and preset stake buttons, then refreshes the bet and the user's
 * coin balance from the server. All server calls go through one GuessBetDao whose results come
 * back to onSuccess and onError, keyed by integer request codes: 100 loads bet info, which then
 * triggers 103 for the coin balance, 101 submits a stake, and 102 reports a share. The entered
 * stake, the highlighted preset button and the balance shown on screen are kept in step by a text
 * watcher and by the submit and result handlers. A ViewAnimator switches between the stake form
 * (child 0), the result panel (child 1) and the failure panel (child 2). Sharing builds its text
 * from the loaded bet and match data.
 */
package com.evvenix.module.guess.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.evvenix.AppConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.Params;
import com.evvenix.common.AppServices;
import com.evvenix.common.ThemeManager;
import com.evvenix.module.guess.GuessBetDao;
import com.evvenix.module.guess.GuessR;
import com.evvenix.module.guess.bean.BetInfoBean;
import com.evvenix.module.guess.bean.BetInfoBean.BetInfoMasterBean;
import com.evvenix.module.guess.bean.BetInfoBean.BetOptionBean;
import com.evvenix.module.guess.bean.BetInfoBean.BetResultBean;
import com.evvenix.module.guess.bean.CurrencyInfoBean;
import com.evvenix.module.guess.bean.CurrencyInfoDetailBean;
import com.evvenix.module.guess.bean.MatchDetailBean;
import com.evvenix.module.guess.bean.MatchDetailBean.TeamBean;
import com.evvenix.module.guess.ui.widget.BetEntryView;
import com.evvenix.module.guess.ui.widget.MatchGuessHeaderView;
import com.evvenix.module.guess.ui.widget.MatchGuessHeaderView.MatchHeaderListener;
import com.evvenix.model.ShareContent;
import com.evvenix.share.ShareDispatcher;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareEnum.ActionType;
import com.evvenix.share.interfaces.ShareEnum.PlatformType;
import com.evvenix.share.interfaces.ShareContentProvider;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.JsonUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.NetworkResponse;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as click handler, share content source, share action listener, API callback and dialog
 * button listener all at once, so every callback below is dispatched on view id, platform or
 * request code.
 */
public class GuessBetActivity extends BaseActivity implements View.OnClickListener, ShareContentProvider, ShareActionListener,
        ApiResultListener, DialogButtonListener {

    protected MatchGuessHeaderView headerView;

    /**
     * Child 0 holds the stake form, child 1 the bet result and child 2 the failure message,
     * matching the setDisplayedChild calls in this class.
     */
    protected ViewAnimator animator;

    protected MatchDetailBean matchDetail;

    /**
     * Starts as the JSON passed in the intent and is replaced by the server copy on request 100
     * and again by the submit result, so later reads always see the latest data received.
     */
    protected BetInfoMasterBean betInfo;

    private GuessBetDao guessClient;

    private TextView contentText;

    private ShareManager shareHelper;

    private ImageView teamIcon;

    private TextView teamNameText;

    private TextView myBetScoreText;

    private TextView usableScoreText;

    private TextView usableScoreLabel;

    private EditText betScoreEdit;

    private TextView betOption0Text;

    private TextView betOption1Text;

    private TextView betOption2Text;

    private TextView betOption3Text;

    private TextView scoreHelpText;

    private TextView betConfirmText;

    /**
     * Background captured from the first preset button before any selection, reused to restore
     * every preset button when its highlight is cleared.
     */
    private Drawable defaultBackground;

    private TextView betResult1Text;

    private TextView betResult2Text;
    
    private TextView betResult3Text;

    private TextView betRankEntryText;

    private TextView addBetText;

    private TextView shareText;

    /**
     * Balance in the bet's currency, set from request 103 and lowered locally after a successful
     * bet; 0 until the balance arrives, which makes the all-in button show a toast instead of the
     * dialog.
     */
    private long usableCoins;

    /**
     * Filled when the match header loads; stays empty if the team list is too short, and then the
     * result line shows no team name.
     */
    private String selectedTeamName = "";

    /**
     * Intent index used both to pick the team from the match and to pick the bet option that is
     * submitted, so the two lists must share the same order.
     */
    private int selectedOptionIndex;

    /**
     * Stake of the most recent submit, kept until the success response so showBetResult can
     * subtract it from usableCoins without asking the server again.
     */
    private long lastBetScore;

    private LoadingDialog loadingDialog;

    /**
     * Currency name used in toasts and in the result text; stays null until updateCoinLabels runs
     * and falls back to a default word when the configured name is empty.
     */
    private String coinUnit;

    private ShareDispatcher shareDispatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order below matters: parseIntent must fill betInfo before initContent reads it, and
        // bindViews must run before initContent writes to the views.
        setActionBar();
        setContentView(GuessR.layout.activity_match_guess_bet);
        MobclickAgent.onEvent(this, "gameEvent_Guess", "bet_Page");
        this.parseIntent();
        this.bindViews();
        this.initContent();
        shareHelper = new ShareManager(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled here, by finishing the screen; any other item goes to
        // the base class and its result is returned.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtil.finishActivity(this);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the header listener and dismisses a still-visible loading dialog so neither
        // keeps calling into or showing over the closed screen.
        if (this.headerView != null) {
            this.headerView.setListener(null);
        }
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Missing intent, empty JSON or a parse failure all leave betInfo null, and initContent then
     * skips all binding and requests; the option index defaults to 0.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String betInfoStr = intent.getStringExtra("extra_bet_info");
            this.selectedOptionIndex = intent.getIntExtra("extra_bet_option", 0);
            try {
                if (!TextUtils.isEmpty(betInfoStr)) {
                    this.betInfo = JsonUtil.fromJson(betInfoStr, BetInfoMasterBean.class);
                }
            } catch (Exception e) {
                this.betInfo = null;
            }
        }
    }

    private void bindViews() {
        this.headerView = (MatchGuessHeaderView) this.findViewById(GuessR.id.guess_header_view);
        this.contentText = (TextView) this.findViewById(GuessR.id.content_tv);
        this.animator = (ViewAnimator) this.findViewById(GuessR.id.view_animator);
        this.teamIcon = (ImageView) this.findViewById(GuessR.id.selected_team_icon);
        this.teamNameText = (TextView) this.findViewById(GuessR.id.selected_team_name);
        this.myBetScoreText = (TextView) this.findViewById(GuessR.id.my_bet_score);
        this.usableScoreText = (TextView) this.findViewById(GuessR.id.useable_score);
        this.usableScoreLabel = (TextView) this.findViewById(GuessR.id.useable_score_lab);
        this.betScoreEdit = (EditText) this.findViewById(GuessR.id.bet_score_edittext);
        this.betOption0Text = (TextView) this.findViewById(GuessR.id.bet_option0);
        this.betOption1Text = (TextView) this.findViewById(GuessR.id.bet_option1);
        this.betOption2Text = (TextView) this.findViewById(GuessR.id.bet_option2);
        this.betOption3Text = (TextView) this.findViewById(GuessR.id.bet_option3);
        this.scoreHelpText = (TextView) this.findViewById(GuessR.id.score_help);
        this.betConfirmText = (TextView) this.findViewById(GuessR.id.bet_confirm);
        // Focus on the stake field is only logged as an analytics event; selection state is driven
        // by scoreTextWatcher.
        this.betScoreEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    MobclickAgent.onEvent(GuessBetActivity.this, "gameEvent_Guess", "custom__Input");
                }
            }
        });
        this.betScoreEdit.addTextChangedListener(scoreTextWatcher);
        this.betOption0Text.setOnClickListener(this);
        this.betOption1Text.setOnClickListener(this);
        this.betOption2Text.setOnClickListener(this);
        this.betOption3Text.setOnClickListener(this);
        this.scoreHelpText.setOnClickListener(this);
        this.betConfirmText.setOnClickListener(this);
        this.defaultBackground = this.betOption0Text.getBackground();
        this.betResult1Text = (TextView) this.findViewById(GuessR.id.bet_result_1);
        this.betResult2Text = (TextView) this.findViewById(GuessR.id.bet_result_2);
        this.betResult3Text  = (TextView) this.findViewById(GuessR.id.bet_result_3);
        this.betRankEntryText = (TextView) this.findViewById(GuessR.id.bet_rank_entry);
        this.addBetText = (TextView) this.findViewById(GuessR.id.add_bet);
        this.shareText = (TextView) this.findViewById(GuessR.id.share);
        this.betRankEntryText.setOnClickListener(this);
        this.addBetText.setOnClickListener(this);
        this.shareText.setOnClickListener(this);
        this.findViewById(GuessR.id.bet_failed_tv).setOnClickListener(this);
        // Keeps the keyboard hidden on entry and resizes the layout when it does open so the
        // confirm button stays reachable.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initContent() {
        // The client is made once and reports to this activity, so every response is routed
        // through onSuccess/onError by request code.
        if (this.guessClient == null) {
            this.guessClient = new GuessBetDao(this);
            this.guessClient.setListener(this);
        }
        if (this.betInfo != null) {
            this.headerView.setListener(this.headerListener);
            this.headerView.bindMatch(this, this.betInfo.getRelated_type(), betInfo.getRelated_id());
            if (!TextUtils.isEmpty(this.betInfo.getContent())) {
                this.contentText.setText(this.betInfo.getContent());
            }
            this.updateCoinLabels();
            // Only the first three options fill buttons 0 to 2; a list of two hides button 2, and
            // a null list leaves all three as the layout set them. Button 3 is the all-in button
            // and is never hidden here.
            List<String> betScoreOptions = this.betInfo.getBet_score_options();
            if (betScoreOptions != null) {
                if (betScoreOptions.size() > 0) {
                    this.betOption0Text.setVisibility(View.VISIBLE);
                    this.betOption0Text.setText(betScoreOptions.get(0));
                } else {
                    this.betOption0Text.setVisibility(View.GONE);
                }
                if (betScoreOptions.size() > 1) {
                    this.betOption1Text.setVisibility(View.VISIBLE);
                    this.betOption1Text.setText(betScoreOptions.get(1));
                } else {
                    this.betOption1Text.setVisibility(View.GONE);
                }
                if (betScoreOptions.size() > 2) {
                    this.betOption2Text.setVisibility(View.VISIBLE);
                    this.betOption2Text.setText(betScoreOptions.get(2));
                } else {
                    this.betOption2Text.setVisibility(View.GONE);
                }
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[relatedType]", this.betInfo.getRelated_type());
            params.put("params[relatedId]", this.betInfo.getRelated_id());
            // Request code 100 refreshes the bet from the server; its success handler goes on to
            // request the coin balance.
            this.guessClient.getBetInfo(params, 100);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == GuessR.id.bet_option0) {
            this.fillBetScore(this.betOption0Text.getText().toString());

        } else if (id == GuessR.id.bet_option1) {
            this.fillBetScore(this.betOption1Text.getText().toString());

        } else if (id == GuessR.id.bet_option2) {
            this.fillBetScore(this.betOption2Text.getText().toString());

        } else if (id == GuessR.id.bet_option3) {
            // The all-in button needs a known positive balance; after confirmation
            // onPositiveButtonClicked writes the whole balance into the stake field.
            if (this.usableCoins <= 0) {
                ToastUtils.show(this, "无可用" + this.coinUnit);
            } else {
                SimpleDialogFragment.createBuilder(this, this.getSupportFragmentManager())
                        .setMessage("您是否确认全押 ？\n您的全部" + this.coinUnit + "为：" + this.usableCoins)
                        .setNegativeButtonText("取消").setPositiveButtonText("确定").setRequestCode(0x28)
                        .show();
            }

        } else if (id == GuessR.id.score_help) {
            MobclickAgent.onEvent(this, "gameEvent_Guess", "morecoinsButton");

            // The route argument is chosen by currency type: 4 for "a", 3 for every other value,
            // including a null bet.
            if (this.betInfo != null && "a".equals(this.betInfo.getCurrency_type())) {
                AppServices.getInstance().getGuessModule().launchAltRoute(this, 4, null);
            } else {
                AppServices.getInstance().getGuessModule().launchAltRoute(this, 3, null);
            }

        } else if (id == GuessR.id.bet_confirm) {
            // The network check happens before submitBet so no loading dialog is shown when
            // offline.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.show(this, "当前网络不可用，请检查网络设置");
            } else {
                submitBet();
            }

        } else if (id == GuessR.id.bet_rank_entry) {
            MobclickAgent.onEvent(this, "gameEvent_Guess", "bet_Rank");
            Bundle bundle = new Bundle();
            bundle.putInt("rank_type", 2);
            // The current bet is serialized to JSON with the BrowserCompatible feature and handed
            // to the rank screen under the same extra key this screen reads.
            bundle.putString("extra_bet_info",
                    JSON.toJSONString(betInfo, new SerializerFeature[]{SerializerFeature.BrowserCompatible}));
            ActivityUtil.startActivity(this, GuessRankSingleActivity.class, bundle);

        } else if (id == GuessR.id.add_bet) {
            MobclickAgent.onEvent(this, "gameEvent_Guess", "append");
            // Both the add-bet and the failure tap return to the stake form so the user can enter
            // another amount.
            this.animator.setDisplayedChild(0);

        } else if (id == GuessR.id.share) {
            MobclickAgent.onEvent(this, "gameEvent_Guess", "share");
            if (NetworkUtils.isNetworkAvailable(this)) {
                shareHelper.show();
            } else {
                ToastUtils.show(this, "当前网络不可用，请检查网络设置");
            }

        } else if (id == GuessR.id.bet_failed_tv) {
            this.animator.setDisplayedChild(0);
        }
    }

    /**
     * The neutral and negative buttons only close the dialog; nothing else changes.
     */
    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {

    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        // The request code is not checked, since the all-in confirmation is the only dialog this
        // screen shows; setting the text also runs the watcher, which highlights button 3 when the
        // amount matches the user's usable score.
        this.fillBetScore(String.valueOf(this.usableCoins));
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {

    }

    /**
     * Returns false in this class and is passed through as the header's isLoadingBlocked answer; a
     * subclass can override it.
     */
    protected boolean canBet() {
        return false;
    }

    /**
     * Writes "home  VS  away" into the platform action bar title and colours only the separator;
     * for home "AB" the span covers characters 2 to 8, the six characters of "  VS  ".
     */
    public void updateTitleWithTeams(MatchDetailBean match) {
        int orangeColor = ThemeManager.resolveColorFromAttr(this, GuessR.color.t_1);
        int redColor = ThemeManager.resolveColorFromAttr(this, GuessR.color.t_17);
        // Everything sits in one try block, so a null match, fewer than two teams or a missing
        // title view is printed and the title is left as it was.
        try {
            ArrayList<TeamBean> teams = match.getTeams();
            String home = TextUtils.isEmpty(teams.get(0).getName()) ? "" : teams.get(0).getName();
            String away = TextUtils.isEmpty(teams.get(1).getName()) ? "" : teams.get(1).getName();
            int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
            TextView sepTxt = (TextView) getWindow().getDecorView().findViewById(titleId);
            sepTxt.setTextColor(orangeColor);
            SpannableStringBuilder strBuilder = new SpannableStringBuilder(home + "  VS  " + away);
            ForegroundColorSpan fColorSpan = new ForegroundColorSpan(redColor);
            strBuilder.setSpan(fColorSpan, home.length(), home.length() + "  VS  ".length(),  Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            sepTxt.setText(strBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fillBetScore(String score) {
        MobclickAgent.onEvent(this, "gameEvent_Guess", "selection_button");
        // A null score changes nothing, though the analytics event has already been sent; setting
        // text fires scoreTextWatcher, and the cursor is moved to the end for further typing.
        if (score != null) {
            this.betScoreEdit.setText(score);
            this.betScoreEdit.setSelection(score.length());
        }
    }

    /**
     * Clears every selected button back to the default background, then highlights only the given
     * index; -1 or any value outside 0 to 3 leaves no button highlighted.
     */
    private void selectOption(int index) {
        Drawable selected = this.getResources().getDrawable(GuessR.drawable.bg_bet_option_p);
        if (this.betOption0Text.isSelected()) {
            this.betOption0Text.setSelected(false);
            this.betOption0Text.setBackgroundDrawable(this.defaultBackground);
        }
        if (this.betOption1Text.isSelected()) {
            this.betOption1Text.setSelected(false);
            this.betOption1Text.setBackgroundDrawable(this.defaultBackground);
        }
        if (this.betOption2Text.isSelected()) {
            this.betOption2Text.setSelected(false);
            this.betOption2Text.setBackgroundDrawable(this.defaultBackground);
        }
        if (this.betOption3Text.isSelected()) {
            this.betOption3Text.setSelected(false);
            this.betOption3Text.setBackgroundDrawable(this.defaultBackground);
        }
        if (index == 0) {
            this.betOption0Text.setBackgroundDrawable(selected);
            this.betOption0Text.setSelected(true);
        } else if (index == 1) {
            this.betOption1Text.setBackgroundDrawable(selected);
            this.betOption1Text.setSelected(true);
        } else if (index == 2) {
            this.betOption2Text.setBackgroundDrawable(selected);
            this.betOption2Text.setSelected(true);
        } else if (index == 3) {
            this.betOption3Text.setBackgroundDrawable(selected);
            this.betOption3Text.setSelected(true);
        }
    }

    public void submitBet() {
        if (this.betInfo == null) {
            return;
        }
        // Text that is not a number, for example "12a", or text too large for a long makes
        // parseLong throw, the value stays 0 and the toast below is shown.
        String score = this.betScoreEdit.getText().toString();
        long scoreLong = 0;
        try {
            scoreLong = Long.parseLong(score);
        } catch (Exception e) {

        }
        if (scoreLong <= 0) {
            ToastUtils.show(this, "请输入有效" + this.coinUnit);
        } else {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            this.loadingDialog.show("正在提交...");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[betInfoId]", this.betInfo.getId());
            // The option comes from the intent index; if it is out of range the option id is sent
            // as an empty string.
            BetOptionBean selectedOption = this.getSelectedOption();
            params.put("params[betOptionId]",
                    selectedOption != null ? selectedOption.getId() : "");
            params.put("params[betScore]", String.valueOf(scoreLong));
            // An empty currency type is sent as "b", matching updateCoinLabels, which also treats
            // anything but "a" as the second currency.
            if (TextUtils.isEmpty(this.betInfo.getCurrency_type())) {
                params.put("params[currency_type]", "b");
            } else {
                params.put("params[currency_type]", this.betInfo.getCurrency_type());
            }
            this.guessClient.submitBet(params, 101);
            // Recorded after sending, because the success handler subtracts it from the balance
            // shown on screen.
            this.lastBetScore = scoreLong;
            MobclickAgent.onEvent(this, "gameEvent_Guess", "guess_Result");

        }
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        switch (requestCode) {
            case 100: // bet info
                if (result != null) {
                    // The server copy replaces the intent copy before the labels are refreshed and
                    // before the balance is requested, because case 103 reads its currency type.
                    this.betInfo = ((BetInfoBean) result).getData();
                    this.updateCoinLabels();
                    this.guessClient.getCoinsInfo(103, "GuessBetActivity", false);
                }
                break;
            case 101: // bet submitted
                if (result != null) {
                    BetInfoBean resultInfo = (BetInfoBean) result;
                    // Any code other than "200" shows the failure panel even though the transport
                    // call succeeded; the loading dialog is dismissed in both branches.
                    if (!"200".equals(resultInfo.getCode())) {
                        this.animator.setDisplayedChild(2);
                    } else {
                        this.animator.setDisplayedChild(1);
                        this.showBetResult(resultInfo);
                    }
                }
                if (this.loadingDialog != null) {
                    this.loadingDialog.dismiss();
                }
                break;
            case 103: // usable coins
                // Needs betInfo to know which of the two balances to read; if parsing fails the
                // previous usableCoins is still written to the label.
                if (result != null && this.betInfo != null) {
                    CurrencyInfoBean info = (CurrencyInfoBean) result;
                    CurrencyInfoDetailBean detailBean = info.getData();
                    if (detailBean != null) {
                        try {
                            if ("a".equals(this.betInfo.getCurrency_type())) {
                                this.usableCoins = Long.valueOf(detailBean.getA_coins());
                            } else {
                                this.usableCoins = Long.valueOf(detailBean.getB_coins());
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        this.usableScoreText.setText(String.valueOf(this.usableCoins));
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        switch (requestCode) {
            // Only a failed submit is handled; errors for requests 100, 102 and 103 leave the
            // screen unchanged.
            case 101:
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                NetworkResponse networkResponse = null;
                if (error != null) {
                    networkResponse = error.networkResponse;
                }
                if (networkResponse != null) {
                    // Status 800 ends the screen with result code 0x10 and passes the status as a
                    // string extra to the caller.
                    if (networkResponse.statusCode == 800) {
                        Intent intent = new Intent();
                        intent.putExtra("statusCode", String.valueOf(networkResponse.statusCode));
                        setResult(0x10, intent);
                        ActivityUtil.finishActivity(this);
                    } else if (networkResponse.statusCode == 801 || networkResponse.statusCode == 802) {
                        // 801 and 802 keep the current view
                    } else {
                        animator.setDisplayedChild(2);
                    }
                } else {
                    // With no response at all, for example a timeout, the failure panel is shown
                    // just as for unlisted status codes.
                    animator.setDisplayedChild(2);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Highlights the preset button whose label equals the typed text after trimming; for options
     * "100", "500", "1000" typing "500" selects button 1, and any other text clears all
     * highlights.
     */
    private TextWatcher scoreTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                String txt = null;
                if (s.toString() != null) {
                    txt = s.toString().trim();
                }

                if (TextUtils.isEmpty(txt)) {
                    selectOption(-1);
                } else {
                    int index = -1;
                    List<String> betScoreOptions = betInfo != null ? betInfo.getBet_score_options() : null;
                    if (betScoreOptions != null) {
                        // Checks at most three options, matching the three visible preset buttons.
                        for (int i = 0, size = Math.min(betScoreOptions.size(), 3); i < size; i++) {
                            if (txt.equals(betScoreOptions.get(i))) {
                                index = i;
                                break;
                            }
                        }
                        // Button 3 is highlighted only when no preset matched and the text equals
                        // the user's usable score as given by the bet data, not usableCoins.
                        if (index == -1 && betInfo != null && betInfo.getUser() != null) {
                            if (txt.equals(betInfo.getUser().getUsable_score())) {
                                index = 3;
                            }
                        }
                    }
                    selectOption(index);
                }
            }

        }
    };

    /**
     * Fired by the header view once the match is loaded; it stores the match for sharing, sets the
     * title and shows the team at selectedOptionIndex.
     */
    private MatchHeaderListener headerListener = new MatchHeaderListener() {

        @Override
        public void onMatchLoaded(MatchDetailBean match) {
            GuessBetActivity.this.matchDetail = match;
            updateTitleWithTeams(match);
            if (match != null) {
                ArrayList<TeamBean> teams = match.getTeams();
                // An index equal to or past the team count leaves the team name and icon
                // untouched.
                if (teams != null && teams.size() > selectedOptionIndex) {
                    TeamBean teamParam = teams.get(selectedOptionIndex);
                    if (teamParam != null) {
                        selectedTeamName = teamParam.getName() != null ? teamParam.getName() : "";
                        teamNameText.setText(selectedTeamName);
                        ImageLoader.getInstance().displayImage(teamParam.getLogo(), teamIcon, AppConstants.defaultImageOptions);
                    }
                }
            }
        }

        @Override
        public boolean isLoadingBlocked() {
            return canBet();
        }
    };

    private void updateCoinLabels() {
        if (this.betInfo != null) {
            if ("a".equals(this.betInfo.getCurrency_type())) { //A币
                this.coinUnit = AppConstants.aCoinName;
                // When the configured currency name is empty, both labels are formatted with a
                // fallback string resource instead, and coinUnit is later set to a default word
                // for messages.
                if (TextUtils.isEmpty(this.coinUnit)) {
                    usableScoreLabel.setText(String.format(
                            getResources().getString(GuessR.string.useable_coin_lab),
                            getResources().getString(GuessR.string.task_cell_text2)));
                    scoreHelpText.setText(String.format(
                            getResources().getString(GuessR.string.not_enough),
                            getResources().getString(GuessR.string.task_cell_text2)));
                } else {
                    usableScoreLabel.setText(String.format(
                            getResources().getString(GuessR.string.useable_coin_lab), this.coinUnit));
                    scoreHelpText.setText(String.format(getResources().getString(GuessR.string.not_enough),
                            this.coinUnit));
                }
            } else { //B币
                this.coinUnit = AppConstants.bCoinName;
                if (TextUtils.isEmpty(this.coinUnit)) {
                    usableScoreLabel.setText(String.format(
                            getResources().getString(GuessR.string.useable_coin_lab),
                            getResources().getString(GuessR.string.task_cell_text)));
                    scoreHelpText.setText(String.format(
                            getResources().getString(GuessR.string.not_enough),
                            getResources().getString(GuessR.string.task_cell_text)));
                } else {
                    usableScoreLabel.setText(String.format(
                            getResources().getString(GuessR.string.useable_coin_lab), this.coinUnit));
                    scoreHelpText.setText(String.format(getResources().getString(GuessR.string.not_enough),
                            this.coinUnit));
                }
            }
            if (TextUtils.isEmpty(this.coinUnit)) {
                this.coinUnit = "金额";
            }
            // Shows the user's staked amount for the chosen option, or "0" when none is recorded;
            // without a matching option the field keeps its text.
            BetOptionBean selectedOption = this.getSelectedOption();
            if (selectedOption != null) {
                this.myBetScoreText.setText(selectedOption.getBet_score() != null ? selectedOption.getBet_score() : "0");
            }
        }
    }

    /**
     * Returns null when betInfo or its option list is missing or the intent index is past the list
     * end.
     */
    private BetOptionBean getSelectedOption() {
        BetOptionBean selectedOption = null;
        if (this.betInfo != null) {
            List<BetOptionBean> betOptions = this.betInfo.getOptions();
            if (betOptions != null && betOptions.size() > this.selectedOptionIndex) {
                selectedOption = betOptions.get(this.selectedOptionIndex);
            }
        }
        return selectedOption;
    }

    private void showBetResult(BetInfoBean result) {
        if (result != null && result.getData() != null) {
            this.betInfo = result.getData();
            // The header's entry view is rebound with the new data so it shows the updated bet
            // totals.
            BetEntryView betEntryView = this.headerView.getBetEntryView();
            if (betEntryView != null) {
                betEntryView.bindData(this, betInfo);
            }
            BetResultBean betRecord = this.betInfo.getBet_record();
            this.myBetScoreText.setText(betRecord != null && betRecord.getBet_score() != null ? betRecord.getBet_score() : "0");
            // The balance is updated locally from lastBetScore; the next request 103 would replace
            // it with the server value.
            this.usableCoins -= this.lastBetScore;
            usableScoreText.setText(String.valueOf(usableCoins));
            // Clearing the field fires the text watcher, which removes every preset highlight.
            betScoreEdit.setText("");

            BetResultBean record = this.betInfo.getBet_record();
            if (record != null) {
                SpannableStringBuilder strBuilder = new SpannableStringBuilder(String.format("你选择了 %s 战队", this.selectedTeamName));
                int titleColor = Color.parseColor("#ff3030");
                ForegroundColorSpan forangeSpan = new ForegroundColorSpan(titleColor);
                // The prefix "你选择了 " is five characters, so the span starts at 5; for a team named
                // "Lions" it covers characters 5 to 10.
                strBuilder.setSpan(forangeSpan, 5, selectedTeamName.length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.betResult1Text.setText(strBuilder);
                if (coinUnit == null) {
                    coinUnit = "";
                }
                this.betResult2Text
                        .setText(String.format("累计下注: %s" + coinUnit, record.getBet_score() != null ? record.getBet_score() : "0"));
                this.betResult3Text.setText(String.format("您的投注金额在本场排名为：%s名", record.getBet_score_rank() != null ? record.getBet_score_rank() : "0"));
            }
        }
    }

    @Override
    public ShareContent getShareContent(PlatformType platformType) {
        ShareContent fillInfo = new ShareContent();
        StringBuilder sb = new StringBuilder();
        int index;
        if (betInfo != null && !TextUtils.isEmpty(betInfo.getTitle())) {
            // Only the part of the title before the first space is kept, plus a space; for "Final
            // Round" that gives "Final ". A title starting with a space or with none is used
            // whole.
            index = betInfo.getTitle().indexOf(" ");
            if (index > 0) {
                sb.append(betInfo.getTitle().subSequence(0, index)).append(" ");
            } else {
                sb.append(betInfo.getTitle());
            }
        }
        if (matchDetail != null) {
            ArrayList<TeamBean> teams = matchDetail.getTeams();
            // The team sentence is added only when the match has loaded with at least two teams.
            if (teams != null && teams.size() >= 2) {
                sb.append("当").append(teams.get(0).getName()).append("遇上").append(teams.get(1).getName()).append("猜猜看谁会获胜？");
            }
        }
        // Title, text and links are set only when a bet exists; otherwise the content holds just
        // the image.
        if (betInfo != null) {
            fillInfo.setTitle(sb.toString());
            fillInfo.setTitleUrl(betInfo.getBet_record() != null ? betInfo.getBet_record().getShare_url() : "");
            fillInfo.setText("快来跟预言帝们一起竞猜嗨翻天");
            fillInfo.setUrl(betInfo.getBet_record() != null ? betInfo.getBet_record().getShare_url() : "");
            fillInfo.setSite("猜猜乐");
            fillInfo.setSiteUrl("http://www.guess-app.example");
        }
        // A decode failure is swallowed so content without an image is still returned.
        try {
            fillInfo.setImage(BitmapFactory.decodeResource(this.getResources(), GuessR.drawable.ic_guess_share));
        } catch (Exception e) {
        }
        return fillInfo;
    }

    @Override
    public void onPlatformAction(ActionType actionType, PlatformType platformType) {
        // The dispatcher is created once and reused; its callback reports the share to the server
        // after the platform action is dispatched.
        if (this.shareDispatcher == null) {
            this.shareDispatcher = new ShareDispatcher();
            this.shareDispatcher.setListener(new ShareDispatcher.OnShareListener() {

                @Override
                public void onShare() {
                    requestShareInfo();
                }
            });
        }
        this.shareDispatcher.dispatch(this, actionType, platformType);
    }

    public void requestShareInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[quizid]", this.betInfo != null ? betInfo.getRelated_id() : "");
        // Request code 102 has no case in onSuccess or onError, so its response is ignored.
        this.guessClient.shareReport(params, 102);
    }
}
