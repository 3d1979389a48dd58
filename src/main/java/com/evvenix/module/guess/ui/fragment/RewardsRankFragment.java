/*
 * Loads a reward ranking through GuessBetDao and shows its rows with either a closing countdown or
 * a start-to-end date range. Every request goes through requestData with a request type that the
 * shared ApiResultListener gets back: 100 for the first load, a retry tap or a finished countdown,
 * and 101 for a pull-down refresh. Type 100 drives the loading, retry and empty panels inside
 * emptyView, while 101 only swaps in rows when the response has some. For rank type 0 a
 * CountdownHandler ticks once per second on countdownSeconds and sends a type-100 reload when it
 * reaches zero. setRankType must be called before the view is created, because onViewCreated
 * already sends the first request with the current rankType.
 */
package com.evvenix.module.guess.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.module.guess.GuessBetDao;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.RewardsRankBean;
import com.evvenix.module.guess.bean.RewardsRankInfoBean;
import com.evvenix.module.guess.bean.RewardsRankListBean;
import com.evvenix.module.guess.ui.adapter.RewardsRankAdapter;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;

import java.lang.ref.WeakReference;
import java.util.List;

public class RewardsRankFragment extends AbstractListFragment {

    private final String tag = "RewardsRankFragment";
    private RewardsRankAdapter adapter;
    private RelativeLayout emptyView;
    private GuessBetDao loader;
    private Activity activity;
    private ApiResultListener callback;
    private View.OnClickListener retryClickListener;
    /**
     * Rows from the latest response that had any; the same list is handed to the adapter.
     */
    private List<RewardsRankInfoBean> rankList;
    /** The period whose rows the adapter shows; the list helper reads a tapped row from it. */
    private RewardsRankBean rankData;
    private CountdownHandler handler;
    private TextView timeText;
    /**
     * The only message code the countdown uses; removing it cancels the whole chain of ticks,
     * since each tick schedules the next one.
     */
    private static final int COUNTDOWN_MSG = 1001;
    //计时器时间
    private long countdownSeconds;
    //当前榜单类型
    private int rankType;
    /**
     * Original retry label, captured in buildLayout because showEmpty writes its own message into
     * the same TextView and showRetry has to put this text back.
     */
    private CharSequence retryText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Must run before setListener below, which takes the callback created here, and before
        // buildLayout (called from onCreateView, after onCreate), which attaches
        // retryClickListener.
        initCallbacks();
        handler = new CountdownHandler(this);
        loader = new GuessBetDao(activity);
        loader.setListener(callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_rewards_rank, null);
        buildLayout(mView);
        buildListAdapter();
        return mView;
    }

    @Override
    public ListBean getList() {
        // Stays null until a response carries a non-empty list, and keeps the older period when a
        // later response is empty.
        return rankData;
    }

    @Override
    protected void loadNewMsg() {
        // Request type 101 marks a pull-down refresh: onSuccess replaces rows only if the response
        // has a non-empty list, and it never touches the loading, retry or empty panels.
        requestData(101);
    }

    @Override
    protected void loadOldMsg() {

    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化加载数据
        requestData(100);
    }

    @Override
    public void onDestroyView() {
        // Stops the once-per-second tick chain so the handler does not keep writing to timeText or
        // requesting data after the view is gone.
        handler.removeMessages(COUNTDOWN_MSG);
        super.onDestroyView();
    }

    @Override
    protected void buildListAdapter() {
        super.buildListAdapter();
        adapter = new RewardsRankAdapter(activity);
        mPullRefreshListView.setAdapter(adapter);
    }

    @Override
    protected void buildLayout(View view) {
        super.buildLayout(view);
        timeText = (TextView) view.findViewById(R.id.rewards_time);
        emptyView = (RelativeLayout) view.findViewById(R.id.rewards_rank_emptyview);
        // The loading and retry panels are inflated once here and reused; the show methods move
        // them in and out of emptyView.
        mLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.global_empty_loading, null);
        mRetryView = LayoutInflater.from(getActivity()).inflate(R.layout.global_retry_loading, null);
        mRetryView.setOnClickListener(retryClickListener);
        retryText = ((TextView) mRetryView.findViewById(R.id.loading_retry)).getText();
    }

    /**
     * 请求数据
     */
    private void requestData(int type) {
        // The int type is echoed back to onStart, onSuccess and onError to pick the branch;
        // rankType is sent as a string, e.g. 0 becomes "0".
        loader.getBetIssueRank(type, tag, rankType + "", false);
    }

    /**
     * 设置排行榜类型
     *
     * @param type
     */
    public void setRankType(int type) {
        rankType = type;
    }

    /**
     * 倒计时字符转换
     *
     * @param time 时间：秒
     * @return String 格式：00:00:00
     */
    private String formatCountdown(long time) {
        // Example: 3725 s gives 62 minutes, so the hour branch yields hours 1, minutes 2 and
        // seconds 3725 - 3600 - 120 = 5, i.e. "01:02:05"; 125 s stays in the short branch as
        // "00:02:05".
        if (time <= 0) {
            return "00:00:00";
        }
        long minutes = time / 60;
        if (minutes < 60) {
            long seconds = time % 60;
            return "00:" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
        }
        // Hours are not capped, so 360000 s (100 hours) prints as "100:00:00".
        long hours = minutes / 60;
        minutes = minutes % 60;
        long seconds = (time - hours * 3600 - minutes * 60);
        return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }

    /**
     * 个位数字补零
     *
     * @param s 数字
     * @return String 格式：00
     */
    private String padTwoDigits(long s) {
        // Negative values and values of two or more digits come back unchanged; only 0 to 9 get a
        // leading zero, e.g. 7 becomes "07".
        if (s < 0 || s >= 10) {
            return s + "";
        }
        return "0" + Long.toString(s);
    }

    /**
     * 设置排行榜时间
     *
     * @param bean
     */
    private void applyRewardTime(RewardsRankBean bean) {
        if (bean != null) {
            // Rank type 0 shows a live countdown from time_length seconds; any other type shows
            // the fixed start and end time joined by 至.
            if (rankType == 0) {
                String countDown = bean.getTime_length();
                try {
                    countdownSeconds = Long.valueOf(countDown);
                    // Clearing pending ticks first keeps a single tick chain when a reload arrives
                    // while a countdown is still running.
                    handler.removeMessages(COUNTDOWN_MSG);
                    if (countdownSeconds > 0L) {
                        // The first tick is immediate so the text appears at once; each tick then
                        // reschedules itself.
                        handler.sendEmptyMessage(COUNTDOWN_MSG);
                    } else {
                        timeText.setText("--:--:--");
                    }
                } catch (NumberFormatException e) {
                    // A non-numeric time_length zeroes the countdown, starts no tick and leaves
                    // timeText as it was.
                    e.printStackTrace();
                    countdownSeconds = 0L;
                }
            } else {
                timeText.setText(bean.getStart_time() + "至" + bean.getEnd_time());
            }

        }
    }

    /**
     * 显示加载中页面
     */
    private void showLoading() {
        if (emptyView != null) {
            // removeAllViews first detaches whichever panel was there, since mLoadingView and
            // mRetryView are single view instances that can have only one parent.
            emptyView.removeAllViews();
            emptyView.setGravity(Gravity.CENTER);
            emptyView.addView(mLoadingView);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 错误重试页面
     */
    private void showRetry() {
        if (emptyView != null) {
            emptyView.removeAllViews();
            emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
            ((TextView) mRetryView.findViewById(R.id.loading_retry)).setText(retryText);
            ImageView imageView = (ImageView) mRetryView.findViewById(R.id.try_icon);
            imageView.setImageResource(R.drawable.guess_reward_list_error);
            emptyView.addView(mRetryView);
            emptyView.setVisibility(View.VISIBLE);
            // Clickable so a tap reaches retryClickListener and reloads.
            mRetryView.setClickable(true);
        }
    }

    /**
     * 显示暂无数据
     */
    private void showEmpty() {
        if (emptyView != null) {
            emptyView.removeAllViews();
            emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
            // Reuses the retry panel with a different message and icon instead of a separate empty
            // layout.
            TextView textEmpty = (TextView) mRetryView.findViewById(R.id.loading_retry);
            textEmpty.setText("还没有数据哦~");
            ImageView imageView = (ImageView) mRetryView.findViewById(R.id.try_icon);
            imageView.setImageResource(R.drawable.guess_reward_list_empty);
            emptyView.addView(mRetryView);
            emptyView.setVisibility(View.VISIBLE);
            // Not clickable, so tapping the empty message does not trigger a reload.
            mRetryView.setClickable(false);
        }
    }

    /**
     * 隐藏emptyView
     */
    private void hideEmpty() {
        if (emptyView != null) {
            emptyView.removeAllViews();
            emptyView.setVisibility(View.GONE);
        }
    }

    private void initCallbacks() {
        callback = new ApiResultListener() {
            @Override
            public void onSuccess(int requestType, BaseBean bean) {
                // Responses can arrive after the fragment is detached; view work is then skipped.
                if (isAdded() == false) {
                    return;
                }
                mPullRefreshListView.onRefreshComplete();
                switch (requestType) {
                    case 100:
                        // Clears the loading panel before any of the checks below may put the
                        // empty panel back.
                        hideEmpty();
                        if (bean == null) {
                            showEmpty();
                            return;
                        }
                        RewardsRankListBean rankListBean = (RewardsRankListBean) bean;
                        RewardsRankBean data = rankListBean.getData();
                        if (data == null) {
                            showEmpty();
                            return;
                        }
                        // The time is applied before the row check, so the countdown or date range
                        // updates even when the list turns out empty.
                        applyRewardTime(data);
                        rankList = data.getList();
                        if (rankList == null || rankList.size() == 0) {
                            // An empty list shows the empty panel and leaves the adapter and
                            // rankData with their previous contents.
                            showEmpty();
                            return;
                        }
                        if (adapter != null) {
                            adapter.setRankList(rankList);
                            adapter.notifyDataSetChanged();
                        }
                        // rankData is updated only after the adapter has received the same rows.
                        rankData = data;
                        break;
                    case 101:
                        // A refresh that fails or returns nothing changes nothing on screen except
                        // ending the pull-to-refresh state.
                        if (bean != null) {
                            data = ((RewardsRankListBean) bean).getData();
                            if (data != null) {
                                rankList = data.getList();
                                if (rankList != null && rankList.size() != 0) {
                                    if (adapter != null) {
                                        adapter.setRankList(rankList);
                                        adapter.notifyDataSetChanged();
                                    }
                                    rankData = data;
                                }
                            }
                        }
                        break;
                }
            }

            @Override
            public void onStart(int requestType) {
                switch (requestType) {
                    case 100:
                        // Only the first-load type shows the loading panel; a type-101 refresh
                        // shows no panel.
                        showLoading();
                        break;
                }

            }

            @Override
            public void onError(VolleyError volleyError, int requestType) {
                if (isAdded() == false) {
                    return;
                }
                mPullRefreshListView.onRefreshComplete();
                switch (requestType) {
                    case 100:
                        // Only a failed type-100 load shows the retry panel; a failed refresh
                        // keeps the current rows.
                        showRetry();
                        break;
                }
            }
        };
        retryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reacts only when the clicked view carries the global_retry_loading id.
                if (v.getId() == R.id.global_retry_loading) {
                    requestData(100);
                }
            }
        };
    }

    /**
     * 封榜倒计时，每秒刷新一次，倒计时结束后重新加载数据
     */
    static class CountdownHandler extends Handler {
        /**
         * Weak so a queued delayed tick does not keep the fragment alive; once it is collected,
         * handleMessage drops any pending tick.
         */
        WeakReference<RewardsRankFragment> fragmentRef;

        CountdownHandler(RewardsRankFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final RewardsRankFragment fragment = fragmentRef.get();
            if (fragment == null) {
                if (hasMessages(COUNTDOWN_MSG)) {
                    removeMessages(COUNTDOWN_MSG);
                }
                return;
            }
            switch (msg.what) {
                case COUNTDOWN_MSG:
                    // At zero the text shows dashes and a type-100 reload is requested; its
                    // onSuccess calls applyRewardTime, which starts a new countdown from the fresh
                    // time_length.
                    if (fragment.countdownSeconds <= 0L) {
                        fragment.timeText.setText("--:--:--");
                        if (hasMessages(COUNTDOWN_MSG)) {
                            removeMessages(COUNTDOWN_MSG);
                        }
                        //需要刷新数据
                        fragment.requestData(100);
                    } else {
                        // Shows the current value and then decrements, so a start of 2 shows
                        // 00:00:02, then 00:00:01 a second later, and reloads on the third tick.
                        fragment.timeText.setText("距离封榜：" + fragment.formatCountdown(fragment.countdownSeconds));
                        fragment.countdownSeconds--;
                        sendEmptyMessageDelayed(COUNTDOWN_MSG, 1000);
                    }
                    break;
            }
        }
    }
}
