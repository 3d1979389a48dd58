/*
 * Shows one bet record: the record id and its related match come from the launch intent, the
 * record is requested through GuessBetDao with tag 100, and viewAnimator switches between loading,
 * content and error children as the request starts, succeeds or fails. On success the record's
 * numeric result status picks the layout, labels and visible buttons, and the same status later
 * steers button clicks, the rank page type and the share text. The header view loads the match
 * separately and hands it back through headerListener for the action-bar title and the share
 * description. betInfoMaster, matchDetail and optionName are shared between rendering, clicks and
 * sharing, and stay null until their loads complete. ShareManager pulls text from getShareContent,
 * and a completed share is reported with tag 102.
 */
package com.evvenix.module.guess.ui.activity;

import android.content.Intent;
import com.evvenix.support.component.util.EmptyViewUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.evvenix.AppConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.common.AppServices;
import com.evvenix.common.ThemeManager;
import com.evvenix.model.ShareContent;
import com.evvenix.module.guess.GuessBetDao;
import com.evvenix.module.guess.GuessR;
import com.evvenix.module.guess.bean.BetInfoBean;
import com.evvenix.module.guess.bean.MatchDetailBean;
import com.evvenix.module.guess.bean.MyBetRecordBean;
import com.evvenix.module.guess.ui.widget.MatchGuessHeaderView;
import com.evvenix.share.ShareDispatcher;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareContentProvider;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.JsonUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class GuessRecordActivity extends BaseActivity implements View.OnClickListener, ShareContentProvider, ShareActionListener,
        ApiResultListener {

    /**
     * Read from the "extra_id" extra and sent as params[betRecordId]; null when the extra is
     * absent.
     */
    protected String betId;

    /**
     * Taken from the bet record JSON extra; both stay null if that extra is missing or fails to
     * parse, and relateId also serves as match_id for the watch-match route.
     */
    protected String relateType;
    protected String relateId;
    private TextView contentText;

    protected MatchGuessHeaderView headerView;
    private ViewAnimator viewAnimator;
    private TextView watchMatchView;
    private ImageView guessResultIcon;
    private TextView betResult1Text;
    private View betResult2Layout;
    private TextView betResult2TitleText;
    private TextView betResult2ContentText;
    private TextView betResult3Text;
    private TextView button1;
    private TextView button2;
    private TextView button3;
    private TextView shareDescText;
    private TextView betRankEntry;

    /**
     * Set only by showBetResult after a response with code "200" and non-null data; until then
     * clicks and the rank page fall back to status 0 or do nothing.
     */
    protected BetInfoBean.BetInfoMasterBean betInfoMaster;
    private MatchDetailBean matchDetail;
    /**
     * Name of the option whose sort order matches the bet record, filled in showBetResult and
     * reused in the winning share text.
     */
    private String optionName;
    private GuessBetDao presenter;
    private ShareDispatcher shareDialog;
    private ShareManager shareHelper;

    /**
     * A loaded match first sets the action-bar title, then is cached for the team line in
     * getShareContent.
     */
    private MatchGuessHeaderView.MatchHeaderListener headerListener = new MatchGuessHeaderView.MatchHeaderListener() {

        @Override
        public boolean isLoadingBlocked() {
            return isHeaderEnabled();
        }

        @Override
        public void onMatchLoaded(MatchDetailBean matchDetailBean) {
            showMatchTitle(matchDetailBean);
            matchDetail = matchDetailBean;
        }

    };

    /**
     * Subclasses may override this; the header listener reports its value as isLoadingBlocked, and
     * here it is always false.
     */
    protected boolean isHeaderEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(GuessR.LayoutRes.activity_match_guess_record);
        // Extras must be read before loadBetInfo, which needs betId for the request and the relate
        // ids for the header; bindViews must also run first because loadBetInfo uses headerView
        // and the request callbacks switch viewAnimator.
        readIntentExtras();
        bindViews();
        loadBetInfo();

        // Created after the first request starts; it is only used from clicks on the share
        // buttons.
        shareHelper = new ShareManager(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtil.finishActivity(this);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (headerView != null) {
            headerView.refresh();
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            MyBetRecordBean recordBean = null;
            String json = intent.getStringExtra("extra_bet_record");
            betId = intent.getStringExtra("extra_id");
            // A missing or unparseable record JSON is ignored, leaving relateType and relateId
            // null while betId is still read.
            if (json != null) {
                try {
                    recordBean = JsonUtil.fromJson(json, MyBetRecordBean.class);
                } catch (Exception e) {
                }
            }
            if (recordBean != null) {
                relateType = recordBean.getRelate_type();
                relateId = recordBean.getRelate_id();
            }
        }
    }

    private void bindViews() {
        headerView = (MatchGuessHeaderView) findViewById(GuessR.IdRes.guess_header_view);
        contentText = (TextView) findViewById(GuessR.IdRes.content_tv);
        viewAnimator = (ViewAnimator) findViewById(GuessR.IdRes.view_animator);
        watchMatchView = (TextView) findViewById(GuessR.IdRes.watch_match);
        guessResultIcon = (ImageView) findViewById(GuessR.IdRes.ic_guess_result);
        betResult1Text = (TextView) findViewById(GuessR.IdRes.bet_result_1);
        betResult2Layout = findViewById(GuessR.IdRes.bet_result_2);
        betResult2TitleText = (TextView) findViewById(GuessR.IdRes.bet_result_2_title);
        betResult2ContentText = (TextView) findViewById(GuessR.IdRes.bet_result_2_content);
        betResult3Text = (TextView) findViewById(GuessR.IdRes.bet_result_3);
        button1 = (TextView) findViewById(GuessR.IdRes.button1);
        button2 = (TextView) findViewById(GuessR.IdRes.button2);
        button3 = (TextView) findViewById(GuessR.IdRes.button3);
        shareDescText = (TextView) findViewById(GuessR.IdRes.share_desc);
        betRankEntry = (TextView) findViewById(GuessR.IdRes.bet_rank_entry);

        // Error page for failed loads; tapping it reruns loadBetInfo, which reuses the existing
        // presenter and rebinds the header.
        View errorView = EmptyViewUtils.getEmptyView(this, GuessR.DrawableRes.ic_guess_no_network, "加载失败，点击重试");
        errorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadBetInfo();
            }
        });
        // Appended after the layout's own children; onError and non-200 responses show index 2, so
        // this view is the one shown there only when the layout supplies two children ahead of it.
        viewAnimator.addView(errorView);

        watchMatchView.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        betRankEntry.setOnClickListener(this);
    }

    private void loadBetInfo() {
        // The presenter is built once and reused for retries and for the share report in
        // loadRelatedQuiz.
        if (presenter == null) {
            presenter = new GuessBetDao(this);
            presenter.setListener(this);
        }
        headerView.setListener(headerListener);
        headerView.bindMatch(this, relateType, relateId);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[betRecordId]", betId);
        // Tag 100 routes onStart, onSuccess and onError to the bet record handling; the share
        // report uses 102.
        presenter.getBetRecordNew(params, 100);
    }

    @Override
    public void onClick(View v) {
        BetInfoBean.BetResultBean betResultBean = null;
        if (betInfoMaster != null) {
            betResultBean = betInfoMaster.getBet_record();
        }
        // A missing record or non-numeric status keeps 0, the same value used before any data has
        // loaded.
        int status = 0;
        if (betResultBean != null) {
            try {
                status = Integer.valueOf(betResultBean.getResult_status());
            } catch (Exception e) {
            }
        }
        if (v.getId() == GuessR.IdRes.watch_match) {
            Bundle bundle = new Bundle();
            bundle.putString("match_id", relateId);
            AppServices.getInstance().getGuessModule().launchAltRoute(this, 2, bundle);
        } else if (v.getId() == GuessR.IdRes.button1) {
            MobclickAgent.onEvent(this, "gameEvent_Guess", "lose_quizButton");
            // Status 1 or 4 opens route 1; status 2 serializes the full bet info and the chosen
            // sort order (defaulting to "0") and opens route 0 for a result with request code 16;
            // any other status only logs the analytics event.
            if (status == 1 || status == 4) {
                AppServices.getInstance().getGuessModule().launchAltRoute(this, 1, null);
            } else if (status == 2) {
                // A serialization failure or non-numeric sort order is swallowed, so the tap does
                // nothing.
                try {
                    Bundle bundle = new Bundle();
                    String string = JSON.toJSONString(betInfoMaster,
                            SerializerFeature.BrowserCompatible);
                    bundle.putString("extra_bet_info", string);
                    bundle.putInt("extra_bet_option", Integer.valueOf(betResultBean != null ? betResultBean.getSort_order() : "0"));
                    AppServices.getInstance().getGuessModule()
                            .launchRouteForResult(this, 0, bundle, 16);

                } catch (Exception e) {
                }
            }
        } else if (v.getId() == GuessR.IdRes.button2) {
            // Same split as button1: status 1 or 4 opens route 3, status 2 shares after a network
            // check, anything else does nothing.
            if (status == 1 || status == 4) {
                AppServices.getInstance().getGuessModule().launchAltRoute(this, 3, null);
            } else if (status == 2) {
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.show(this, "当前网络不可用，请检查网络设置");
                } else {
                    shareHelper.show();
                }
            }
        } else if (v.getId() == GuessR.IdRes.button3) {
            MobclickAgent.onEvent(this, "gameEvent_Guess", "profitShare");
            // Unlike button2, this share path does not depend on status, but it still requires a
            // network connection.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.show(this, "当前网络不可用，请检查网络设置");
            } else {
                shareHelper.show();
            }
        } else if (v.getId() == GuessR.IdRes.bet_rank_entry) {
            openRankPage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is compared, not the request code; the screen closes when the
        // returned data carries statusCode "800" and otherwise stays open.
        if (resultCode == 16) {
            if (data != null) {
                String statusCode = data.getStringExtra("statusCode");
                if ("800".equals(statusCode)) {
                    ActivityUtil.finishActivity(this);
                }
            }
        }
    }

    @Override
    public void onSuccess(int tag, BaseBean object) {
        // Only tag 100 is handled, so the share report response is ignored; a null object leaves
        // whichever child onStart showed.
        if (object != null) {
            switch (tag) {
                case 100:
                    BetInfoBean betInfo = (BetInfoBean) object;
                    // Any code other than "200" shows the error child, exactly as a network
                    // failure does.
                    if (!"200".equals(betInfo.getCode())) {
                        viewAnimator.setDisplayedChild(2);
                    } else {
                        viewAnimator.setDisplayedChild(1);
                        showBetResult(betInfo);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStart(int tag) {
        switch (tag) {
            case 100:
                // Child 0 stays visible while the tag-100 request is in flight.
                viewAnimator.setDisplayedChild(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int tag) {
        switch (tag) {
            case 100:
                viewAnimator.setDisplayedChild(2);
                break;
            default:
                break;
        }
    }

    public void showMatchTitle(MatchDetailBean result) {
        int color = ThemeManager.resolveColorFromAttr(this, GuessR.SizeRes.t_1);
        int vsColor = ThemeManager.resolveColorFromAttr(this, GuessR.SizeRes.t_17);
        String teamOne = "";
        String teamTwo = "";
        try {
            ArrayList<MatchDetailBean.TeamBean> teams = result.getTeams();
            // A null team list or one with fewer than two entries throws inside the try, so the
            // title is left unchanged; blank names stay "".
            if (!TextUtils.isEmpty(teams.get(0).getName())) {
                teamOne = teams.get(0).getName();
            }
            if (!TextUtils.isEmpty(teams.get(1).getName())) {
                teamTwo = teams.get(1).getName();
            }

            final Window window = getWindow();
            // The title view is looked up by the platform action bar's own id name; if it is not
            // found, the null view throws and is caught, leaving the default title.
            final TextView titleText = (TextView) window.getDecorView().findViewById(
                    getResources().getIdentifier("action_bar_title", "id", "android"));

            titleText.setTextColor(color);

            // The span covers only the separator: with teamOne "Alpha" (5 chars) it runs from 5 to
            // 11, colouring "  VS  " in vsColor while the team names keep the title colour.
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(teamOne + "  VS  " + teamTwo);
            spanBuilder.setSpan(new ForegroundColorSpan(vsColor), teamOne.length(), teamOne.length()
                    + "  VS  ".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            titleText.setText(spanBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showBetResult(BetInfoBean betInfo) {
        if (betInfo != null && betInfo.getData() != null) {
            betInfoMaster = betInfo.getData();
            // Blank content keeps whatever text the layout already had.
            if (!TextUtils.isEmpty(betInfoMaster.getContent())) {
                contentText.setText(betInfoMaster.getContent());
            }
            BetInfoBean.BetResultBean betResultBean = betInfoMaster.getBet_record();
            // With no bet record only the content text is updated; the result area and buttons
            // keep their layout defaults.
            if (betResultBean == null) {
                return;
            }
            try {
                int status = 0;
                StringBuilder res3Builder = new StringBuilder();
                try {
                    // A null or non-numeric result_status leaves status 0, which renders as the
                    // winning case.
                    status = Integer.valueOf(betResultBean.getResult_status());
                } catch (Exception e) {
                }
                String result = "";
                // Status 0 and 4 both give the win word in the headline, 1 gives the loss word,
                // and any other status leaves it empty.
                if (status == 0 || status == 4) {
                    result = "胜利";
                } else if (status == 1) {
                    result = "失败";
                }

                SpannableStringBuilder res1Builder = null;
                ArrayList<BetInfoBean.BetOptionBean> options = betInfoMaster.getOptions();
                if (options != null) {
                    for (BetInfoBean.BetOptionBean optionBean : options) {
                        if (optionBean != null) {
                            // The first option whose sort order equals the record's is used; if
                            // none matches, betResult1Text is untouched and res1Builder stays
                            // null.
                            if (optionBean.getSort_order() != null && optionBean.getSort_order().equals(betResultBean.getSort_order())) {
                                optionName = optionBean.getName();
                                res1Builder = new SpannableStringBuilder(String.format("你选择的 %s 战队%s", optionName, result));
                                int bgColor = Color.parseColor("#fb3939");
                                // Offset 5 skips the four-character prefix and its space, so the
                                // colour covers exactly the option name: for "Tigers" the span
                                // runs from 5 to 11.
                                res1Builder.setSpan(new ForegroundColorSpan(bgColor), 5, 5 + optionName.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                betResult1Text.setText(res1Builder);
                                break;
                            }
                        }
                    }
                }

                // Cases 0, 1 and 4 fill the ended layout and fall through to set betResult3Text;
                // cases 2 and 3 switch to the unstarted layout and return early. Any other status
                // matches no case and sets betResult3Text to an empty string.
                switch (status) {
                    case 0:
                        setBetButtonsVisible(true);
                        betResult2Layout.setBackgroundResource(GuessR.DrawableRes.bg_bet_win_big);
                        betResult2TitleText.setText("赢");
                        betResult2ContentText.setText(betResultBean.getResult_score() != null ? betResultBean.getResult_score() : "0");
                        res3Builder.append(String.format("您的收益在本场排名为: %s名", betResultBean.getWin_score_rank()));
                        break;
                    case 1:
                        // Passing false shows button1 and button2, and button2 is hidden again
                        // below, so a loss leaves only button1 with the share text and rank entry
                        // hidden.
                        setBetButtonsVisible(false);
                        guessResultIcon.setImageResource(GuessR.DrawableRes.ic_guess_failed);
                        betResult2Layout.setBackgroundResource(GuessR.DrawableRes.bg_bet_lose_big);
                        betResult2TitleText.setText("赔");
                        betResult2ContentText.setText(betResultBean.getResult_score() != null ? betResultBean.getResult_score() : "0");
                        res3Builder.append(getString(GuessR.StringRes.bet_record_lose_hint));
                        shareDescText.setVisibility(View.GONE);
                        betRankEntry.setVisibility(View.GONE);
                        button2.setVisibility(View.GONE);
                        break;
                    case 2:
                        // Status 2 keeps button1 and button2, relabelled to match onClick, where
                        // they add to the bet and share.
                        setBetButtonsVisible(false);
                        showUnstartedResult(betResultBean, res1Builder);
                        button1.setText("我要追加");
                        button2.setText("立即分享");
                        return;
                    case 3:
                        // Status 3 shows only button3, the share button, over the unstarted
                        // layout.
                        setBetButtonsVisible(true);
                        showUnstartedResult(betResultBean, res1Builder);
                        return;
                    case 4:
                        // Status 4 keeps only button1, which onClick routes the same way as a
                        // loss.
                        setBetButtonsVisible(false);
                        shareDescText.setVisibility(View.GONE);
                        button2.setVisibility(View.GONE);
                        betResult2Layout.setBackgroundResource(GuessR.DrawableRes.bg_bet_win_big);
                        betResult2TitleText.setText("赢");
                        betResult2ContentText.setText("无收益");
                        res3Builder.append(getString(GuessR.StringRes.bet_record_draw_hint));
                        break;
                }
                betResult3Text.setText(res3Builder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showUnstartedResult(BetInfoBean.BetResultBean betResultBean, SpannableStringBuilder res1Builder) {
        // Hides the finished-result layout and fills the unstarted one instead; the headline
        // reuses res1Builder, which is null when no option matched.
        findViewById(GuessR.IdRes.result_end_layout).setVisibility(View.GONE);
        View unstartLayout = findViewById(GuessR.IdRes.result_unstart_layout);
        unstartLayout.setVisibility(View.VISIBLE);
        TextView betResultUnstart1 = (TextView) unstartLayout.findViewById(GuessR.IdRes.bet_result_unstart_1);
        TextView betResultUnstart2 = (TextView) unstartLayout.findViewById(GuessR.IdRes.bet_result_unstart_2);
        TextView betResultUnstart3 = (TextView) unstartLayout.findViewById(GuessR.IdRes.bet_result_unstart_3);
        TextView betRankUnstartEntry = (TextView) unstartLayout.findViewById(GuessR.IdRes.bet_rank_unstart_entry);

        final String currencyName;
        // Only currency type "a" selects the A coin name. Any other value, null included, uses the
        // default name, and an empty constant becomes "".
        if ("a".equals(betInfoMaster.getCurrency_type())) {
            if (!TextUtils.isEmpty(AppConstants.aCoinName)) {
                currencyName = AppConstants.aCoinName;
            } else {
                currencyName = "";
            }
        } else {
            if (!TextUtils.isEmpty(AppConstants.bCoinName)) {
                currencyName = AppConstants.bCoinName;
            } else {
                currencyName = "";
            }
        }

        betResultUnstart1.setText(res1Builder);
        // A missing bet amount or rank is shown as "0"; the resource format receives the amount
        // first and the currency name second.
        betResultUnstart2.setText(String.format(getResources().getString(GuessR.StringRes.record_info_currency),
                betResultBean.getBet_score() != null ? betResultBean.getBet_score() : "0", currencyName));
        betResultUnstart3.setText(String.format("您的投注金额在本场排名为：%s名", betResultBean.getBet_score_rank() != null ? betResultBean
                .getBet_score_rank() : "0"));

        // The rank entry inside the unstarted layout opens the same page as betRankEntry.
        betRankUnstartEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRankPage();
            }
        });
    }

    /**
     * true shows only button3; false shows button1 and button2 and hides button3. Callers may hide
     * button2 again afterwards.
     */
    private void setBetButtonsVisible(boolean isResultEnd) {
        if (isResultEnd) {
            button3.setVisibility(View.VISIBLE);
            button1.setVisibility(View.GONE);
            button2.setVisibility(View.GONE);
        } else {
            button3.setVisibility(View.GONE);
            button1.setVisibility(View.VISIBLE);
            button2.setVisibility(View.VISIBLE);
        }
    }

    private void openRankPage() {
        // Does nothing until bet info has loaded.
        if (betInfoMaster != null) {
            Bundle bundle = new Bundle();
            int status = 0;
            try {
                // A missing bet record or non-numeric status throws here and leaves status 0, so
                // the page opens with rank_type 3.
                status = Integer.valueOf(betInfoMaster.getBet_record().getResult_status());
            } catch (Exception e) {
            }
            // Status 0 or 4 opens rank_type 3 with the bet_Profit event; every other status opens
            // rank_type 2 with bet_Rank.
            if (status == 0 || status == 4) {
                MobclickAgent.onEvent(this, "gameEvent_Guess", "bet_Profit");
                bundle.putInt("rank_type", 3);
            } else {
                MobclickAgent.onEvent(this, "gameEvent_Guess", "bet_Rank");
                bundle.putInt("rank_type", 2);
            }

            // The rank page receives the full bet info as JSON under extra_bet_info, the same key
            // that the route 0 launch uses.
            String string = JSON.toJSONString(betInfoMaster, SerializerFeature.BrowserCompatible);
            bundle.putString("extra_bet_info", string);
            ActivityUtil.startActivity(this, GuessRankSingleActivity.class, bundle);
        }
    }

    @Override
    public ShareContent getShareContent(ShareEnum.PlatformType platformType) {
        ShareContent content = new ShareContent();

        BetInfoBean.BetResultBean betResultBean = null;
        if (betInfoMaster != null) {
            betResultBean = betInfoMaster.getBet_record();
        }
        int status = 0;
        try {
            status = betResultBean != null ? Integer.valueOf(betResultBean.getResult_status()) : 0;
        } catch (Exception e) {
        }

        StringBuilder descStr = new StringBuilder(); // 分享内容
        // Only status 0 gets the winner text built from optionName; every other status, including
        // 4 and a missing record, gets the match invitation text.
        if (status == 0) { // 赢了
            descStr.append("这场比赛我看过！最后" + optionName + "赢了！");
            content.setTitle("我又猜中了！快来跟预言帝们一起竞猜嗨翻天！");
        } else {
            if (betInfoMaster != null && !TextUtils.isEmpty(betInfoMaster.getTitle())) {
                // Keeps the title up to its first space and adds one space, so "Final Round" gives
                // "Final ". A title with no space, or one starting with a space (index 0), is
                // appended whole.
                int index = betInfoMaster.getTitle().indexOf(" ");
                if (index > 0) {
                    descStr.append(betInfoMaster.getTitle().subSequence(0, index)).append(" ");
                } else {
                    descStr.append(betInfoMaster.getTitle());
                }
            }
            if (matchDetail != null) {
                ArrayList<MatchDetailBean.TeamBean> teams = matchDetail.getTeams();
                // The team line needs the header to have loaded a match with at least two teams;
                // otherwise the description is only the title part, or empty.
                if (teams != null && teams.size() >= 2) {
                    descStr.append("当").append(teams.get(0).getName()).append("遇上").append(teams.get(1).getName()).append("猜猜看谁会获胜？");
                }
            }
            content.setTitle("快来跟预言帝们一起竞猜嗨翻天");
        }
        content.setContent(descStr.toString());

        // Without a bet record both URLs are empty strings.
        content.setShareUrl(betResultBean != null ? betResultBean.getShare_url() : "");
        content.setUrl(betResultBean != null ? betResultBean.getShare_url() : "");
        content.setSite("玩家盒子");
        content.setSiteUrl("http://www.sitehost.example");
        // A decoding failure is swallowed, and the content is returned without an image.
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), GuessR.DrawableRes.ic_guess_share);
            content.setImage(bitmap);
        } catch (Exception e) {
        }

        return content;
    }

    @Override
    public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
        // The dispatcher is created once; its onShare callback reports the share through
        // loadRelatedQuiz.
        if (shareDialog == null) {
            shareDialog = new ShareDispatcher();
            shareDialog.setListener(new ShareDispatcher.OnShareListener() {
                @Override
                public void onShare() {
                    loadRelatedQuiz();
                }
            });
        }
        shareDialog.dispatch(this, actionType, platformType);
    }

    public void loadRelatedQuiz() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends an empty quiz id when no bet info has loaded; the presenter it uses is created in
        // loadBetInfo during onCreate.
        params.put("params[quizid]", betInfoMaster != null ? betInfoMaster.getRelated_id() : "");
        presenter.shareReport(params, 102);
    }
}
