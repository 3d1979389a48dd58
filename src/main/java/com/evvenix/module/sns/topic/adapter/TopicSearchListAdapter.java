/*
 * Feeds topic search results into a list view and colors the first case-insensitive match of the
 * search key in each title. setDataList swaps in the rows and key and refreshes the list. getView
 * reuses row views through a ViewHolder kept in the view tag, then hands each row to
 * bindDataToView, which fills the name, formatted reply time, title and counts. A non-null key
 * must be set through setDataList before any non-empty title is bound.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.component.html.StringUtils;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子搜索列表适配器
 */
public class TopicSearchListAdapter extends AbstractAppListAdapter<TopicBean> {

	private Context mContext;
	
    /**
     * Read from the theme attribute, falling back to the color resource when the theme leaves it
     * unset.
     */
    private int mHighlightColor;

    private String mSearchKey;

	public TopicSearchListAdapter(Context context) {

		super(context, new ArrayList<TopicBean>());
		mContext = context;
		// A null attribute set makes this read values from the context's theme only; the
		// TypedArray is recycled right after.
		TypedArray ta = mContext.obtainStyledAttributes(null,R.styleable.EvvenixTheme);
        mHighlightColor = ta.getColor(R.styleable.EvvenixTheme_t_7,mContext.getResources().getColor(R.color.t_7));
        ta.recycle();
	}

	public void setDataList(List<TopicBean> history, String searchKey) {
		// A null list is ignored, so both the old rows and the old search key stay in place.
		if (history == null) {
			return;
		}
		this.mSearchKey = searchKey;
		this.bean = history;
		notifyDataSetChanged();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder mHolder;
		// Views are looked up only when a row is first inflated; recycled rows get their holder
		// back from the tag.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.topic_search_listview_item, null);
			mHolder = new ViewHolder();
			mHolder.nameTextView = (TextView) view.findViewById(R.id.user_name);
			mHolder.publishTimeTextView = (TextView) view.findViewById(R.id.update_time);
			mHolder.topicTitileView = (TextView) view.findViewById(R.id.title);
			mHolder.topicUpCountView = (TextView) view.findViewById(R.id.topic_up_count);
			mHolder.topicCommentCountView = (TextView) view.findViewById(R.id.topic_comment_count);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}

		TopicBean searchListBean = getList().get(position);

		bindDataToView(mHolder, searchListBean);
		return view;
	}

	private void bindDataToView(ViewHolder mHolder, TopicBean searchListBean) {
		mHolder.nameTextView.setText(searchListBean.getUser_name());
		mHolder.publishTimeTextView.setText(DateUtil.formatTime(searchListBean.getReply_time()));
		
		String title = searchListBean.getTitle();
		if(!StringUtils.isEmpty(title)){
			// Lowercasing both sides makes the match ignore case; for example, title "Java Tips"
			// with key "tips" gives pos 5, so characters 5 to 8 are colored.
			int pos = title.toLowerCase().indexOf(mSearchKey.toLowerCase());
			if(pos >= 0){
				SpannableStringBuilder style=new SpannableStringBuilder(title);
				style.setSpan(new ForegroundColorSpan(mHighlightColor),pos, pos +mSearchKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mHolder.topicTitileView.setText(style);
			}else{
				mHolder.topicTitileView.setText(searchListBean.getTitle());
			}
		}else{
			mHolder.topicTitileView.setText(title);
		}
		mHolder.topicUpCountView.setText(searchListBean.getGood_count());
		mHolder.topicCommentCountView.setText(searchListBean.getComment_count());
	}


	@Override
	public int getCount() {
		// The count comes from the same list that getView indexes, so positions stay in range.
		return getList().size();
	}
	
	/**
	 * 
	 * <p>Title:ViewHolder</p> 
	 * <p>Description:viewHolder类存储每个item的view</p>
	 */
	static class ViewHolder {
		TextView nameTextView;
		TextView publishTimeTextView;
		TextView topicTitileView;
		TextView topicUpCountView;
		TextView topicCommentCountView;
	}


}
