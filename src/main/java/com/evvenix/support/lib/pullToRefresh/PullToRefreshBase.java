package com.evvenix.support.lib.pullToRefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.common.ThemeManager;

/**
 * A scrolling view that reloads when pulled down from its top: a header with the pull texts
 * grows with the pull and, released past its full height, stays while the owner reloads
 * (onRefresh) until onRefreshComplete. Below the view, a footer tells of the next page, and over
 * it, a loading, retry or empty view can stand in for the first page.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements ILoadingLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean pullsFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean pullsFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told of a pull down from the top and of reaching the end (when the mode pulls from the end). */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    protected final T mRefreshableView;
    private final FrameLayout content;
    private final LinearLayout header;
    private final TextView pullLabel;
    private final TextView updatedLabel;
    private final ImageView loadingIcon;
    private final TextView footer;
    private View statusView;
    private View loadingView;
    private int footerText;
    private View emptyView;
    private final int refreshHeight;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private CharSequence pullText;
    private CharSequence releaseText;
    private CharSequence refreshingText;
    private float downY;
    private boolean pulling;
    private OnRefreshListener<T> refreshListener;
    protected OnRefreshListener2<T> refreshListener2;
    private OnPullEventListener<T> pullEventListener;
    protected RetryListener retryListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        refreshHeight = (int) (60 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        loadingIcon = new ImageView(context);
        header.addView(loadingIcon);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        pullLabel = new TextView(context);
        pullLabel.setText(R.string.pull_to_refresh_pull_label);
        pullText = pullLabel.getText();
        updatedLabel = new TextView(context);
        texts.addView(pullLabel);
        texts.addView(updatedLabel);
        header.addView(texts);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        content = new FrameLayout(context);
        mRefreshableView = createRefreshableView(context);
        content.addView(mRefreshableView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, (int) (10 * density), 0, (int) (10 * density));
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context);

    /** True when the view shows its first row at the top, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return this;
    }

    /** The header's texts; this view has one header, whichever end is asked for. */
    public ILoadingLayout getLoadingLayoutProxy(boolean start, boolean end) {
        return this;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public State getState() {
        return state;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener2 = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        pullEventListener = listener;
    }

    public void setRetryListener(RetryListener listener) {
        retryListener = listener;
    }

    public boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    /** Starts a reload as a pull would: the header shows and the owner is told (onRefresh). */
    public void setRefreshing(boolean notify) {
        setHeaderHeight(refreshHeight);
        setState(State.MANUAL_REFRESHING);
        if (notify) {
            notifyRefresh();
        }
    }

    private void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        if (refreshListener2 != null) {
            refreshListener2.onPullDownToRefresh(this);
        }
    }

    /** Ends a load: the header folds away, and so do the loading view and the loading-more footer. */
    public void onRefreshComplete() {
        setHeaderHeight(0);
        setState(State.RESET);
        if (statusView == loadingView) {
            showStatusView(null);
        }
        if (footerText == R.string.pull_to_refresh_loading_more) {
            resetLoadMore();
        }
    }

    private void setState(State newState) {
        if (state != newState) {
            state = newState;
            CharSequence text = newState == State.RELEASE_TO_REFRESH ? releaseText
                    : newState == State.REFRESHING || newState == State.MANUAL_REFRESHING ? refreshingText : pullText;
            if (text != null) {
                pullLabel.setText(text);
            }
            if (pullEventListener != null) {
                pullEventListener.onPullEvent(this, newState, Mode.PULL_FROM_START);
            }
        }
    }

    private void setHeaderHeight(int height) {
        header.getLayoutParams().height = height;
        header.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mode.pullsFromStart() || isRefreshing()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && isReadyForPullStart()) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int height = (int) Math.max(0, (ev.getY() - downY) / 2);
                setHeaderHeight(height);
                setState(height >= refreshHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (state == State.RELEASE_TO_REFRESH) {
                    setHeaderHeight(refreshHeight);
                    setState(State.REFRESHING);
                    notifyRefresh();
                } else {
                    setHeaderHeight(0);
                    setState(State.RESET);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        updatedLabel.setText(label);
    }

    @Override
    public void setPullLabel(CharSequence label) {
        pullText = label;
        pullLabel.setText(label);
    }

    @Override
    public void setReleaseLabel(CharSequence label) {
        releaseText = label;
    }

    @Override
    public void setRefreshingLabel(CharSequence label) {
        refreshingText = label;
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        loadingIcon.setImageDrawable(drawable);
    }

    // ---- the first page's stand-in views ----

    /** Shows the view over the list while its first page ("0") loads; a next page shows the footer. */
    public void showLoadingView(View loadingView, String page) {
        this.loadingView = loadingView;
        if (isFirstPage(page)) {
            showStatusView(loadingView);
        } else {
            showLoadingMore();
        }
    }

    /**
     * After a failed load: for the first page, shows the retry view over the list (a tap calls
     * onRequestRetry); for a next page, a retry footer (onRequestLoadMoreRetry).
     */
    public void showRetryView(View retryView, final RetryListener listener, String page) {
        retryListener = listener;
        if (isFirstPage(page)) {
            showStatusView(retryView);
            retryView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRequestRetry();
                    }
                }
            });
        } else {
            showLoadFailFooterView();
        }
    }

    /** A retry footer: a tap calls onRequestLoadMoreRetry. */
    public void showLoadFailFooterView() {
        showFooter(R.string.pull_to_refresh_load_failed, true);
    }

    /**
     * The list's empty view (e.g. "nothing here"): shown in place of the list only while its adapter
     * has no rows, as AdapterView.setEmptyView; null takes it away. Callers set it with a load's
     * answer, so it takes the place of the loading or retry view.
     */
    public void setEmptyView(View emptyView) {
        showStatusView(null);
        if (this.emptyView != null) {
            content.removeView(this.emptyView);
        }
        this.emptyView = emptyView;
        if (emptyView != null) {
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            content.addView(emptyView, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (mRefreshableView instanceof AdapterView) {
            ((AdapterView<?>) mRefreshableView).setEmptyView(emptyView);
        }
    }

    /** The first page loaded: removes the loading/retry/empty view and ends the pull. */
    public void onLoadComplete() {
        showStatusView(null);
        onRefreshComplete();
    }

    /** Re-reads the theme's colours after a skin change: the list's background and the footer's text. */
    public void applyTheme() {
        ThemeManager.setBackgroundAttr(R.attr.b_2, mRefreshableView);
        ThemeManager.setTextColorAttr(R.attr.t_2, footer);
    }

    /**
     * For a full-screen video in a row: hides every row on screen but the one holding view; null
     * shows them all again.
     */
    public void showOnly(View view) {
        if (!(mRefreshableView instanceof ViewGroup)) {
            return;
        }
        ViewGroup rows = (ViewGroup) mRefreshableView;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            boolean holds = false;
            for (View v = view; v != null && !holds; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                holds = v == row;
            }
            row.setVisibility(view == null || holds ? VISIBLE : GONE);
        }
    }

    private void showStatusView(View view) {
        if (statusView != null) {
            content.removeView(statusView);
        }
        statusView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private static boolean isFirstPage(String page) {
        return page == null || "".equals(page) || "0".equals(page);
    }

    // ---- the next page's footer ----

    public void showLoadingMore() {
        showFooter(R.string.pull_to_refresh_loading_more, false);
    }

    public void showNoMoreData() {
        showFooter(R.string.pull_to_refresh_no_more, false);
    }

    /** Hides the footer, e.g. once a next page has loaded. */
    public void resetLoadMore() {
        footer.setVisibility(GONE);
        footer.setOnClickListener(null);
    }

    private void showFooter(int text, boolean retry) {
        footerText = text;
        footer.setText(text);
        footer.setVisibility(VISIBLE);
        footer.setOnClickListener(retry ? new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRequestLoadMoreRetry();
                }
            }
        } : null);
    }
}
