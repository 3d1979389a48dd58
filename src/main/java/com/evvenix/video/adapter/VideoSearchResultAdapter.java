/*
 * Adapter for video search results. It binds rows like the list adapter, but highlights the search
 * keyword in each title and hides the cover frame when an item has no images. setSearchKey must be
 * given a non-null key before rows bind, since bindData lowercases it. setDataList swaps the list,
 * and getCount treats null as empty.
 */
package com.evvenix.video.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.common.ThemeManager;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.evvenix.video.R;
import com.evvenix.video.bean.VideoListBean;
import com.evvenix.video.bean.VideoListImgBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 视频搜索结果列表
 * 
 */
public class VideoSearchResultAdapter extends AbstractAppListAdapter<VideoListBean> {
	/**
	 * The keyword is matched against titles without regard to case; only its first occurrence is
	 * coloured.
	 */
	private String mSearchKey;

	public VideoSearchResultAdapter(Context context, List<VideoListBean> list) {
		super(context, list);
	}

	/**
	 * Replaces the inherited list reference only; nothing here refreshes the views.
	 */
	public void setDataList(List<VideoListBean> bean) {
		this.bean = bean;
	}

	public void setSearchKey(String searchKey) {
		mSearchKey = searchKey;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return bean != null ? bean.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoSearchResultHolder holder;
		if (convertView == null) {
			holder = new VideoSearchResultHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.video_search_result_item, null);
			holder.coverLayout = (FrameLayout) convertView.findViewById(R.id.cover_fl);
			holder.coverView = (ImageView) convertView.findViewById(R.id.cover);
			holder.videoFlagView = (ImageView) convertView.findViewById(R.id.videoFlag);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.contentView = (TextView) convertView.findViewById(R.id.content);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.commentCountView = (TextView) convertView.findViewById(R.id.comment_count);
			holder.videoSearchLayout = convertView.findViewById(R.id.video_search_rl);
			holder.divider = convertView.findViewById(R.id.div);
			convertView.setTag(holder);
		} else {
			holder = (VideoSearchResultHolder) convertView.getTag();
		}
		// Theme attributes are reapplied on every bind so recycled rows follow the current theme.
		ThemeManager.setBackgroundAttr(R.attr.b_2, convertView);
		ThemeManager.setBackgroundAttrFallback(R.attr.bg_list_item, holder.videoSearchLayout);
		ThemeManager.setTextColorAttr(R.attr.t_3, holder.titleView);
		ThemeManager.setTextColorAttr(R.attr.t_1, holder.contentView);
		ThemeManager.setTextColorAttr(R.attr.t_2, holder.timeView);
		ThemeManager.setTextColorAttr(R.attr.t_2, holder.commentCountView);
		ThemeManager.setBackgroundAttr(R.attr.l_1, holder.divider);
		bindData(holder, position);
		return convertView;
	}

	private void bindData(VideoSearchResultHolder holder, int position) {
		VideoListBean data = getList().get(position);
		if (data != null) {
			String titleStr = data.getTitle();
			SpannableStringBuilder spanTitle = new SpannableStringBuilder(data.getTitle());
			// The index comes from the lowercased strings, and the span length from the key's
			// length. For title "New Cat Video" and key "cat", the index is 4 and chars 4..7
			// ("Cat") get the t_7 colour. A title without the key gives -1 and stays plain.
			int index = titleStr.toLowerCase().indexOf(mSearchKey.toLowerCase());
			// 标题中包含搜索词时才高亮
			if (index >= 0) {
				spanTitle.setSpan(new ForegroundColorSpan(ThemeManager.resolveColorFromAttr(mContext, R.attr.t_7)), index, index + mSearchKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.titleView.setText(spanTitle);
			holder.contentView.setText(data.getContent());
			// The comment count follows the same rule as in VideoListFragmentAdapter: it is shown
			// only for a positive, digits-only value, otherwise the text is empty.
			if (!TextUtils.isEmpty(data.getComment_count()) && TextUtils.isDigitsOnly(data.getComment_count()) && Integer.parseInt(data.getComment_count())>0) {
				holder.commentCountView.setText(mContext.getString(R.string.video_comment, data.getComment_count()));
			}else{
				holder.commentCountView.setText("");
			}
			// Search rows show the publish time, where the list adapter shows the update time.
			holder.timeView.setText(DateUtil.formatTime(data.getPublish_time()));
			List<VideoListImgBean> urlList = data.getVideos();
			// Rows without images hide the whole cover frame, so the recycled ImageView is left
			// untouched.
			if (urlList == null || urlList.size() == 0) {
				holder.coverLayout.setVisibility(View.GONE);
				return;
			}
			// Visibility must be reset here, because a recycled row may have had the frame hidden.
			holder.coverLayout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(urlList.get(0).getImage_url(), holder.coverView, AppConstants.LIST_IMAGE_OPTIONS);
		}
	}

	class VideoSearchResultHolder {
		FrameLayout coverLayout;
		View videoSearchLayout;
		ImageView coverView;
		ImageView videoFlagView;
		TextView titleView;
		TextView contentView;
		TextView timeView;
		TextView commentCountView;
		View divider;
	}
}
