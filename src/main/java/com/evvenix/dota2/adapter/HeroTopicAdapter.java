/*
 * Lists forum topics for a hero and colours each title by whether it has been read. setTopics
 * replaces, and appendTopics extends, the list inherited from AbstractAppListAdapter; both load
 * read flags for the new topics from ReadStateHelper into readStates. markRead stores a flag both
 * through ReadStateHelper and in that map. bindView checks the map on each draw to pick the title
 * colour, and also handles cover, video flag, sticky label and comment count.
 */
package com.evvenix.dota2.adapter;

import android.content.Context;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.readstate.ReadStateHelper;
import com.evvenix.dota2.R;
import com.evvenix.AppConstants;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.evvenix.ui.ImageLoadListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HeroTopicAdapter extends AbstractAppListAdapter<TopicBean> {
	/**
	 * Read flags keyed by topic id. Entries are added but never removed, so ids from earlier lists
	 * stay after setTopics.
	 */
	private HashMap<String, Boolean> readStates;

	public HeroTopicAdapter(Context context) {
		super(context, new ArrayList<TopicBean>());
		readStates = new HashMap<String, Boolean>();
	}

	/**
	 * A null list is ignored and the current topics stay shown. Otherwise the given list becomes
	 * the backing list itself, so a later appendTopics adds to the caller's list object.
	 */
	public void setTopics(List<TopicBean> bean) {
		if(bean != null) {
			this.bean = bean;
			loadReadStates(bean);
			notifyDataSetChanged();
		}
	}

	public void appendTopics(List<TopicBean> list) {
		if(list != null) {
			bean.addAll(list);
			// Only the appended topics are queried, since the earlier ones are already in
			// readStates.
			loadReadStates(list);
			notifyDataSetChanged();
		}
	}
	
	private void loadReadStates(List<TopicBean> list) {
		List<String> ids = new ArrayList<String>();
		// Ids are gathered first so ReadStateHelper is asked once per batch rather than once per
		// topic.
		for (TopicBean topic : list) {
			ids.add(topic.getId());
		}
		readStates.putAll(ReadStateHelper.getReadStates(mContext, ids));
	}
	
	/**
	 * markRead does not call notifyDataSetChanged, so the read colour appears only when the row is
	 * next bound or the caller refreshes the list.
	 */
	public void markRead(String id) {
		ReadStateHelper.saveReadState(mContext, id);
		readStates.put(id, true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			// Inflated against the parent with attachToRoot false, so the root's layout attributes
			// apply while the ListView itself attaches the row.
			convertView = mInflater.inflate(R.layout.recommend_listview_item, parent, false);
			holder = new ViewHolder();
			holder.coverBackground = (ImageView) AndroidApiUtils.findViewById(convertView, R.id.cover_background);
			holder.cover = (ImageView) convertView.findViewById(R.id.cover);
			holder.videoFlag = (ImageView) convertView.findViewById(R.id.videoFlag);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);
			convertView.setTag(holder);
		}else{
			holder  = (ViewHolder)convertView.getTag();
		}
		bindView(holder, getList().get(position));
		return convertView;
	}

	private void bindView(ViewHolder holder, TopicBean topic) {
		// Media type "2" shows the video flag. The branch below hides it again when there is no
		// cover image, so the flag appears only for topics that have both.
		if (topic.getMedia_type().equals("2")) {
            holder.videoFlag.setVisibility(View.VISIBLE);
        } else {
            holder.videoFlag.setVisibility(View.GONE);
        }
		if (TextUtils.isEmpty(topic.getCover_image_url())) {
            holder.coverBackground.setVisibility(View.GONE);
            holder.cover.setVisibility(View.GONE);
            holder.videoFlag.setVisibility(View.GONE);
        } else {
            holder.coverBackground.setVisibility(View.VISIBLE);
            holder.cover.setVisibility(View.VISIBLE);
            holder.cover.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(topic.getCover_image_url(), holder.cover,
                    AppConstants.OPTIONS_COVER,new ImageLoadListener());
        }
        // Sticky type "1" shows the status label; null or any other value hides it.
        if ("1".equals(topic.getSticky_type())) {
        	holder.status.setVisibility(View.VISIBLE);
        } else {
        	holder.status.setVisibility(View.GONE);
        }
        holder.title.setText(topic.getTitle());
        holder.content.setText(topic.getContent());
        holder.time.setText(DateUtil.formatTime(topic.getPublish_time()));
        
        TypedArray ta = mContext.obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        // Any id present in the map counts as read, whatever its Boolean value. Read titles use
        // theme colour t_1 and unread titles use t_3, each falling back to the colour of that name.
        if(readStates.containsKey(topic.getId())) {
        	int titleTextColor = ta.getColor(R.styleable.EvvenixTheme_t_1,
        			mContext.getResources().getColor(R.color.t_1));
        	holder.title.setTextColor(titleTextColor);
        } else {
        	int titleTextColor = ta.getColor(R.styleable.EvvenixTheme_t_3,
        			mContext.getResources().getColor(R.color.t_3));
        	holder.title.setTextColor(titleTextColor);
        }
        // The TypedArray must be recycled after use, and here that happens only after the title
        // colour has been read.
        ta.recycle();
        
        int likeCount = 0;
        int commentCount = 0;
        // Both counts stay 0 if good_count is missing or not a number, because that failure also
        // skips parsing comment_count.
        try {
             likeCount = Integer.valueOf(topic.getGood_count());
            commentCount = Integer.valueOf(topic.getComment_count());
        } catch (Exception e) {
            e.printStackTrace();
        }

      // The shown count is worked out from the raw string. Empty, non-digit or zero values show
      // nothing, so "0" and "abc" give an empty label, while "15" is formatted through
      // news_comment_count with "15".
      if (TextUtils.isEmpty(topic.getComment_count())
                || !TextUtils.isDigitsOnly(topic.getComment_count())
                || Integer.parseInt(topic.getComment_count()) <= 0) {
            holder.commentCount.setText("");
        } else {
            holder.commentCount.setText(mContext.getString(R.string.news_comment_count, topic.getComment_count()));
        }
	}
	
	static class ViewHolder {
		ImageView coverBackground;
        ImageView cover;
        ImageView videoFlag;
        TextView status;
        TextView title;
        TextView content;
        TextView time;
        TextView commentCount;
	}
	
}
