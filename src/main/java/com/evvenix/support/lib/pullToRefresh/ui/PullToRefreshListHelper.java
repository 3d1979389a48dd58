/*
 * Wires a PullToRefreshListView to a subclass that supplies the data through getList and three
 * callbacks: a pull from the top calls onLoadTop, the last row coming into view calls
 * onLoadBottom, and row clicks are turned into data indexes before reaching listViewItemClick.
 * Pull events only update the header's labels, progress drawable and last-updated time. The
 * loading and retry views are inflated once and handed out through getters; the helper never
 * attaches them itself.
 */
package com.evvenix.support.lib.pullToRefresh.ui;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.Mode;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.OnPullEventListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.OnRefreshListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.State;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.R;

/**
 * 列表下拉刷新帮助类
 *
 * @param <T>
 */
public abstract class PullToRefreshListHelper<T extends ListBean> {

	/**
	 * The wrapped widget; header counts and click positions all refer to its inner ListView,
	 * returned by getListView.
	 */
	private PullToRefreshListView mPullRefreshListView;

	private Context mContext;

	private View mLoadingView;

	private View mRetryView;

	@SuppressWarnings("unchecked")
	public PullToRefreshListHelper(Context context, PullToRefreshListView list) {
		mContext = context;
		mPullRefreshListView = list;
		// Both views are inflated with no parent, so they stay unattached until a caller places
		// them somewhere, such as an empty view.
		mLoadingView = LayoutInflater.from(mContext).inflate(R.layout.global_empty_loading, null);
		mRetryView = LayoutInflater.from(mContext).inflate(R.layout.global_retry_loading, null);
		// Only pulling from the start is enabled, so the refresh listener fires for top pulls
		// alone; loading at the bottom comes from the last-item listener or a click past the data.
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		// The listener fields are set by their initializers, which run before this constructor
		// body, so none of them is null when registered here.
		mPullRefreshListView.setOnRefreshListener(listViewOnRefreshListener);
		mPullRefreshListView
				.setOnLastItemVisibleListener(listViewOnLastItemVisibleListener);
		mPullRefreshListView.setOnItemClickListener(listViewOnItemClickListener);
		mPullRefreshListView.setOnPullEventListener(listViewOnPullEventListener);
	}

    /**
     * 获取加载中View
     *
     * @return
     */
    public View getLoadingView() {
        return mLoadingView;
    }

    /**
     * 获取重试View
     *
     * @return
     */
    public View getRetryView() {
        return mRetryView;
    }

	private OnPullEventListener<ListView> listViewOnPullEventListener = new OnPullEventListener<ListView>() {

		@Override
		public void onPullEvent(PullToRefreshBase<ListView> refreshView,
				State state, Mode direction) {
			 // Comparing ordinals matches comparing the constants. RESET is reached when a pull
			 // ends, and the last-updated label is stamped with the current date and time; any
			 // exception from formatting or the proxy is printed and skipped.
			 if(state.ordinal() == State.RESET.ordinal()){ 
			    	//下拉结束
                 try {
                     String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE); 
                     refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新时间:"+label); 
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
			    	
			    }else if(state.ordinal() == State.PULL_TO_REFRESH.ordinal()){ 
			    	//下拉刷新提示
			    	refreshView.getLoadingLayoutProxy().setPullLabel(mContext.getString(R.string.pull_to_refresh_pull_label));
			    	
			    }else if(state.ordinal() == State.RELEASE_TO_REFRESH.ordinal()){ 
			    	//松开刷新提示
			    	refreshView.getLoadingLayoutProxy().setPullLabel(mContext.getString(R.string.pull_to_refresh_release_label));
			    	
			    }else if(state.ordinal() == State.REFRESHING.ordinal()){ 
			    	//加载中
			    	refreshView.getLoadingLayoutProxy().setPullLabel(mContext.getString(R.string.pull_to_refresh_refreshing_label));
			    	// REFRESHING also swaps in the app's own progress drawable; the pull and
			    	// release states only change the label text.
			    	refreshView.getLoadingLayoutProxy().setLoadingDrawable(mContext.getResources().getDrawable(R.drawable.global_progress_loading));
			    	
			    }else if(state.ordinal() == State.MANUAL_REFRESHING.ordinal()){ }
			
		}
	};

	/**
	 * 上下拉刷新监听
	 */
	private OnRefreshListener<ListView> listViewOnRefreshListener = new OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			onLoadTop();
		}
	};

	/**
	 * 最后一项监听
	 */
	private OnLastItemVisibleListener listViewOnLastItemVisibleListener = new OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			onLoadBottom();
		}
	};

    /**
     * ListView子项点击监听
     */
    private OnItemClickListener listViewOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clears the checked state on every click, so no row is left marked as chosen.
            getListView().clearChoices();		// 清除被选
            int headerIndex = getListView().getHeaderViewsCount();
            if (isPositionBetweenHeaderViewAndFooterView(position)) {
                // Adapter positions count header rows, so the header count is subtracted: with one
                // header, position 3 becomes data index 2.
                int realPosition = position - headerIndex;
                BaseBean item = getList().getItem(realPosition);
                // A null item at that index produces no callback.
                if (isNullFlag(item)) {
                    return;
                }
                listViewItemClick(parent, view, realPosition, id);
                return;
            }
            // Positions outside the data fall through to here: with 10 items, positions 11 and
            // above trigger a bottom load, while header rows trigger nothing.
            if (isLastItem(position)) {
                onLoadBottom();
                return;
            }
            return;
        }

        boolean isNullFlag(BaseBean baseBean) {
            return baseBean == null;
        }
        boolean isLastItem(int position) {
            // position - 1 is compared with the item count, so position 11 with 10 items gives 10
            // >= 10, true.
            return (position - 1) >= getList().getSize();
        }
    };

    /**
     * 获取ListView
     *
     * @return 返回ListView
     */
    public ListView getListView() {
        return mPullRefreshListView.getRefreshableView();
    }

    /**
     * 获取数据
     *
     * @return
     */
    public abstract T getList();

    /**
     * 加载顶部数据
     */
    public abstract void onLoadTop();

    /**
     * 加载底部数据
     */
    public abstract void onLoadBottom();

    /**
     * ListView子项点击
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    public abstract void listViewItemClick(AdapterView parent, View view, int position, long id);

    /**
     * 位置是不是在(头与尾)中间
     *
     * @param position 位置
     * @return
     */
    boolean isPositionBetweenHeaderViewAndFooterView(int position) {
        // A position is inside the data when position minus the header count lies in [0, size):
        // with 2 headers and 5 items, positions 2 through 6 qualify.
        return (position - getListView().getHeaderViewsCount()) < getList().getSize()
                && (position - getListView().getHeaderViewsCount()) >= 0;
    }

}
