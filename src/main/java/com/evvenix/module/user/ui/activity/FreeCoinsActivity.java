/*
 * Shows a list of free coin rewards the user can claim and sends one claim request for each
 * exchange the user triggers. On create it starts the reward list request through a TaskDao that
 * reports back to one shared RequestStatusListener, which tells the two requests apart by their
 * request ids. A list success fills the adapter, and a list error shows the failure view. A
 * successful claim sets a flag, and on the way out through back or the home icon that flag turns
 * into RESULT_OK for the caller.
 */
package com.evvenix.module.user.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.FreeCoinDetailBean;
import com.evvenix.module.user.bean.FreeCoinListBean;
import com.evvenix.module.user.dao.TaskDao;
import com.evvenix.module.user.ui.adapter.FreeCoinsAdapter;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.volley.RequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.List;

/**
 * 领取金币
 */
public class FreeCoinsActivity extends BaseActivity {
    private TaskDao taskDao;
    private FreeCoinsActivity.CoinExchangeListener exchangeListener;
    private RequestStatusListener responseListener;
    private View.OnClickListener emptyClickListener;
    private FreeCoinsAdapter adapter;
    /**
     * Holds the last non-empty list from the reward list response; it is not replaced when a
     * response is empty or null.
     */
    private List<FreeCoinDetailBean> coinList;
    private RelativeLayout failedView;
    private final static int REWARD_LIST_REQUEST = 1001;
    private final static int FREE_COIN_REQUEST = 1002;
    private String tag = "FreeCoinsActivity";

    /**
     * Set by any successful claim and never cleared, so the caller gets RESULT_OK once at least
     * one claim succeeded.
     */
    private boolean exchanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_free_coins);
        // The title resource is a format string, and its placeholder is filled with the coin name
        // from AppConstants.
        getSupportActionBar().setTitle(String.format(getResources().getString(R.string.get_coin_title), AppConstants.bCoinName));
        // The listeners must exist before the dao gets responseListener and before initViews hands
        // exchangeListener to the adapter.
        initListeners();
        taskDao = new TaskDao(this);
        taskDao.setListener(responseListener);
        // The response listener writes to failedView and adapter, which are only assigned in
        // initViews on the next line.
        loadRewardCoins();
        initViews();
    }

    private void initViews() {
        ListView listView = (ListView) findViewById(R.id.free_coin_list);
        failedView = (RelativeLayout) findViewById(R.id.free_coin_failed_view);
        // A text colour of 0 makes createEmptyView keep the layout's default text colour.
        View emptyView = createEmptyView(R.drawable.loading_failed, getString(R.string.DATA_LOAD_ERROR), 0
        );
        failedView.addView(emptyView);
        adapter = new FreeCoinsAdapter(this);
        adapter.setExchangeListener(exchangeListener);
        listView.setAdapter(adapter);
    }

    /**
     * Builds the shared empty/failure view with the given image and text. textColor is applied
     * only when it is non-zero, so 0 means "no override".
     */
    protected View createEmptyView(int imgResId, String retryText, int textColor) {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.global_empty_view, null);
        ((ImageView) emptyView.findViewById(R.id.empty_image)).setImageResource(imgResId);
        ((TextView) emptyView.findViewById(R.id.empty_text)).setText(retryText);
        if (textColor != 0) {
            ((TextView) emptyView.findViewById(R.id.empty_text)).setTextColor(textColor);
        }
        return emptyView;
    }

    private void loadRewardCoins() {
        taskDao.getRewardCoinsList(REWARD_LIST_REQUEST, tag, false);
    }

    private void exchangeCoin(String id) {
        taskDao.getFreeCoin(FREE_COIN_REQUEST, tag, id, false);
    }

    private void initListeners() {
        emptyClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        };

        exchangeListener = new FreeCoinsActivity.CoinExchangeListener() {
            @Override
            public void onExchange(String id) {
                // Rows call this through the adapter; the claim reports under FREE_COIN_REQUEST,
                // whose success only sets exchanged and does not reload the list.
                exchangeCoin(id);
            }
        };

        responseListener = new RequestStatusListener() {
            @Override
            public void onError(VolleyError error, int id) {
                switch (id) {
                    case REWARD_LIST_REQUEST:
                        // Only a list failure shows the failure view; a failed claim is ignored
                        // here.
                        failedView.setVisibility(View.VISIBLE);
                        break;
                    default:
                }
            }

            @Override
            public void onSuccess(int id, BaseBean bean) {
                switch (id) {
                    case REWARD_LIST_REQUEST:
                        failedView.setVisibility(View.GONE);
                        if (null != bean) {
                            FreeCoinListBean listBean = (FreeCoinListBean) bean;
                            coinList = listBean.getData();
                            // An empty or missing list returns early, so the adapter keeps
                            // whatever it showed before.
                            if (null == coinList || coinList.size() == 0) {
                                return;
                            }
                            adapter.setData(coinList);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case FREE_COIN_REQUEST:
                        exchanged = true;
                        break;
                    default:
                }
            }

            @Override
            public void onStart(int id) {
            }
        };
    }

    @Override
    public void onBackPressed() {
        if (exchanged) {
            // Without this, back would finish with the default result and the caller would not
            // learn that coins were claimed.
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // This mirrors onBackPressed so the home icon reports claims the same way.
                if (exchanged) {
                    setResult(RESULT_OK);
                }
                ActivityUtil.finishActivity(this);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lets the adapter hand a clicked reward's id back to the activity without knowing about the
     * dao.
     */
    public interface CoinExchangeListener {
        void onExchange(String id);
    }
}
