/*
 * Shows the outcome of one guessing bet. readIntent takes the bet record passed as JSON in the
 * launching Intent and picks one of its options by index. loadData requests the bet details from
 * GuessBetDao under request code 100 and fills the user and option rows right away. The onStart,
 * onSuccess and onError callbacks switch the ViewAnimator between loading, result and retry
 * children. showResult then maps the numeric result status to texts, backgrounds and the ranking
 * link. The news and ranking links reuse relateId and the loaded betInfo.
 */
package com.evvenix.module.guess.ui.activity;

import android.content.Intent;
import com.evvenix.support.component.util.EmptyViewUtils;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.evvenix.AppConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.common.AppServices;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.guess.GuessBetDao;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.BetInfoBean;
import com.evvenix.module.guess.bean.MyBetRecordBean;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.JsonUtil;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsGuessRecordActivity extends BaseActivity implements View.OnClickListener, ApiResultListener {
    private ViewAnimator viewAnimator;
    private TextView resultTitle;
    private CircleImageView userAvatar;
    private TextView userName;
    private View resultStatus;
    private TextView resultStatusTitle;
    private TextView resultStatusContent;
    private TextView newsEntry;
    private TextView betOptionName;
    private TextView winName;
    private TextView betScore;
    private TextView betRate;
    private TextView betTime;
    private TextView goRank;

    protected String betRecordId;
    protected String relateType;
    protected MyBetRecordBean.MyBetOptionBean betOption;
    protected BetInfoBean.BetInfoMasterBean betInfo;
    private GuessBetDao loader;
    protected String relateId;

    /**
     * The order matters: setActionBar must run before readIntent, which sets the action bar title.
     * setContentView must precede findViews. findViews must precede loadData, which writes into
     * the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_news_guess_record);
        // Logs an analytics event each time the screen is created.
        MobclickAgent.onEvent(this, "topic_Guess", "bet_Result");
        readIntent();
        findViews();
        loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtil.finishActivity(this);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Any failure leaves fields null rather than crashing. With no Intent or unparseable JSON,
     * record stays null, so relateType, relateId and betOption are never set. An out-of-range
     * option index leaves betOption null, so loadData skips the option rows.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String jsonStr = intent.getStringExtra("extra_bet_record");
            betRecordId = intent.getStringExtra("extra_id");
            MyBetRecordBean record = null;
            // Parse errors are swallowed, so malformed JSON behaves like a missing extra.
            if (jsonStr != null) {
                try {
                    record = JsonUtil.fromJson(jsonStr, MyBetRecordBean.class);
                } catch (Exception e) {

                }
            }
            if (record != null) {
                relateType = record.getRelate_type();
                relateId = record.getRelate_id();
                getSupportActionBar().setTitle(record.getTitle());
                // Defaults to the first option. For example, a record with two options and index 2
                // fails the size check below.
                int index = intent.getIntExtra("bet_option_index", 0);
                ArrayList<MyBetRecordBean.MyBetOptionBean> mListOptions = record.getBet_option();
                if (mListOptions != null && mListOptions.size() > index) {
                    betOption = mListOptions.get(index);
                }
            }
        }
    }

    private void findViews() {
        viewAnimator = (ViewAnimator) findViewById(R.id.view_animator);
        resultTitle = (TextView) findViewById(R.id.result_title);
        userAvatar = (CircleImageView) findViewById(R.id.user_avatar);
        userName = (TextView) findViewById(R.id.user_name);
        resultStatus = findViewById(R.id.result_status);
        resultStatusTitle = (TextView) findViewById(R.id.result_status_title);
        resultStatusContent = (TextView) findViewById(R.id.result_status_content);
        newsEntry = (TextView) findViewById(R.id.news_entry);
        betOptionName = (TextView) findViewById(R.id.bet_option_name);
        winName = (TextView) findViewById(R.id.win_name);
        betScore = (TextView) findViewById(R.id.bet_score);
        betRate = (TextView) findViewById(R.id.bet_rate);
        betTime = (TextView) findViewById(R.id.bet_time);
        goRank = (TextView) findViewById(R.id.go_rank);
        // The retry view is appended after the layout's own children. Tapping it calls loadData
        // again, which restarts the request.
        View emptyView = EmptyViewUtils.getEmptyView(NewsGuessRecordActivity.this, R.drawable.ic_guess_no_network, "加载失败，点击重试");
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        viewAnimator.addView(emptyView);
        newsEntry.setOnClickListener(this);
        goRank.setOnClickListener(this);
    }

    /**
     * Also runs on each retry. The DAO and its listener are created once and reused, so every
     * request reports back to this activity under code 100.
     */
    private void loadData() {
        if (loader == null) {
            loader = new GuessBetDao(this);
            loader.setListener(this);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // The id comes straight from the "extra_id" extra and may be null if that extra was
        // absent.
        params.put("params[betRecordId]", betRecordId);
        loader.getBetRecordNew(params, 100);
        // Any exception while reading the current user leaves the avatar and name as they were.
        try {
            UserBean.UserMasterBean userBean = AppServices.getInstance().getUserManager().getUser();
            ImageLoader.getInstance().displayImage(userBean.getAvatar(), userAvatar, AppConstants
                    .AVATAR_IMAGE_OPTIONS);
            userName.setText(userBean.getNickname());
        } catch (Exception e) {

        }
        // These rows come from the Intent's option, not from the server response, so they show
        // even when the request later fails.
        if (betOption != null) {
            betOptionName.setText(betOption.getName() != null ? betOption.getName() : "");
            betScore.setText(betOption.getBet_score() != null ? betOption.getBet_score() : "");
            betRate.setText(betOption.getRate() != null ? betOption.getRate() : "");
            betTime.setText(DateUtil.formatTime(betOption.getCreate_time(), DateUtil.TIME_FORMAT));
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.news_entry) {
            openNewsTopic();
        } else if (id == R.id.go_rank) {
            openRank();
        }
    }

    /**
     * Only code 100 is handled. The result is cast to BetInfoBean, and the string code "200"
     * selects the result child. Any other code shows child 2, the same child onError shows.
     */
    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        if (result != null) {
            switch (requestCode) {
                case 100:
                    BetInfoBean betInfoReault = (BetInfoBean) result;
                    if ("200".equals(betInfoReault.getCode())) {
                        viewAnimator.setDisplayedChild(1);
                        showResult(betInfoReault);
                    } else {
                        viewAnimator.setDisplayedChild(2);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows child 0 while request 100 is in flight, including on each retry.
     */
    @Override
    public void onStart(int requestCode) {
        switch (requestCode) {
            case 100:
                viewAnimator.setDisplayedChild(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        switch (requestCode) {
            case 100:
                viewAnimator.setDisplayedChild(2);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the result section from the server data and stores it in betInfo, which openRank later
     * needs. It does nothing unless both the response data and its bet record are present.
     */
    private void showResult(BetInfoBean betInfoReault) {
        if (betInfoReault != null && betInfoReault.getData() != null) {
            betInfo = betInfoReault.getData();
            BetInfoBean.BetResultBean result = betInfo.getBet_record();
            if (result != null) {
                try {
                    StringBuilder sb = new StringBuilder();
                    // If the status is missing or not an integer, the code stays 0 and the win
                    // branch is taken.
                    int resultStatusCode = 0;
                    try {
                        resultStatusCode = Integer.valueOf(result.getResult_status());
                    } catch (Exception e) {
                    }
                    // Statuses 0 and 1 show a score (defaulting to "0"), and 4 shows a no-income
                    // text. Statuses 2 and 3 hide the status badge. Values outside 0 to 4 change
                    // nothing here.
                    switch (resultStatusCode) {
                        case 0:
                            resultTitle.setText("我猜中啦！");
                            resultTitle.setBackgroundResource(R.drawable.bg_bet_news_win);
                            resultStatus.setVisibility(View.VISIBLE);
                            resultStatus.setBackgroundResource(R.drawable.bg_bet_win_big);
                            resultStatusTitle.setText("赢");
                            resultStatusContent.setText(result.getResult_score() != null ? result.getResult_score() : "0");
                            // The ranking link is visible only for statuses 0, 2 and 3. Status 0
                            // links to income rankings, while 2 and 3 link to bet rankings,
                            // matching the rank_type chosen in openRank.
                            goRank.setVisibility(View.VISIBLE);
                            goRank.setText("查看本场收益排行");
                            break;
                        case 1:
                            resultTitle.setText("哎呀，猜错啦！");
                            resultTitle.setBackgroundResource(R.drawable.bg_bet_news_lose);
                            resultStatus.setVisibility(View.VISIBLE);
                            resultStatus.setBackgroundResource(R.drawable.bg_bet_lose_big);
                            resultStatusTitle.setText("输");
                            resultStatusContent.setText(result.getResult_score() != null ? result.getResult_score() : "0");
                            goRank.setVisibility(View.GONE);
                            break;
                        case 2:
                            resultTitle.setText("还在投注中噢～");
                            resultTitle.setBackgroundResource(R.drawable.bg_bet_news_wait);
                            resultStatus.setVisibility(View.INVISIBLE);
                            goRank.setVisibility(View.VISIBLE);
                            goRank.setText("查看本场投注排行");
                            break;
                        case 3:
                            resultTitle.setText("开奖中～再等等噢");
                            resultTitle.setBackgroundResource(R.drawable.bg_bet_news_wait);
                            resultStatus.setVisibility(View.INVISIBLE);
                            goRank.setVisibility(View.VISIBLE);
                            goRank.setText("查看本场投注排行");
                            break;
                        case 4:
                            resultTitle.setText("下次记得多投噢");
                            resultTitle.setBackgroundResource(R.drawable.bg_bet_news_win);
                            resultStatus.setVisibility(View.VISIBLE);
                            resultStatusTitle.setVisibility(View.GONE);
                            resultStatus.setBackgroundResource(R.drawable.bg_bet_process_news);
                            resultStatusContent.setText("无收益");
                            goRank.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                    // show the winning option's name once the bet has been settled
                    if (resultStatusCode != 2 && resultStatusCode != 3 && resultStatusCode != 4) {
                        ArrayList<BetInfoBean.BetOptionBean> options = betInfo.getOptions();
                        if (options != null) {
                            for (BetInfoBean.BetOptionBean option : options) {
                                if (option != null && "1".equals(option.getIs_win())) {
                                    winName.setText(option.getName());
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * Opens the related topic through the SNS module's route 3, passing relateId from the Intent
     * record, which may be null.
     */
    private void openNewsTopic() {
        Bundle data = new Bundle();
        data.putString("topic_id", relateId);
        AppServices.getInstance().getSnsModule().launchRoute(NewsGuessRecordActivity.this,
                3, data);
    }

    /**
     * Does nothing until a successful load has set betInfo.
     */
    private void openRank() {
        if (betInfo != null) {
            Bundle bundle = new Bundle();
            int resultStatusCode = 0;
            // A null bet record or unparseable status throws here. The exception is caught, so the
            // code stays 0 and rank_type 3 is sent.
            try {
                resultStatusCode = Integer.valueOf(betInfo.getBet_record().getResult_status());
            } catch (Exception e) {
            }
            // Status 0 or 4 selects rank_type 3, and every other status selects 2. Because goRank
            // is hidden for status 4, a tap from this screen sends 3 only for status 0.
            if (resultStatusCode == 0 || resultStatusCode == 4) {
                bundle.putInt("rank_type", 3);
            } else {
                bundle.putInt("rank_type", 2);
            }
            // The whole bet info travels to the ranking screen as a JSON string rather than a
            // second server request.
            bundle.putString("extra_bet_info", JSON.toJSONString(betInfo, SerializerFeature.BrowserCompatible));
            ActivityUtil.startActivity(this,GuessRankSingleActivity.class, bundle);
        }
    }
}
