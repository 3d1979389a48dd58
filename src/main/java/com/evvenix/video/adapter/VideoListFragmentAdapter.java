/*
 * List adapter for video items on the pull-to-refresh list. The list is swapped in through
 * setBean, and getCount treats a null list as empty. getView keeps a holder in the row's tag and
 * reapplies theme attributes on every bind. bindData then fills in the title, content, comment
 * count, update time and cover image.
 */
package com.evvenix.video.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class VideoListFragmentAdapter extends AbstractAppListAdapter<VideoListBean> {

	public VideoListFragmentAdapter(Context context, List<VideoListBean> list) {
		super(context, list);
	}

	/**
	 * Replaces the inherited list reference only; nothing here refreshes the views.
	 */
	public void setBean(List<VideoListBean> bean) {
		this.bean = bean;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is not called.
		return bean != null ? bean.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoListHolder holder;
		if (convertView == null) {
			holder = new VideoListHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.video_list_fragment_item, null);
			holder.rootView = convertView.findViewById(R.id.root_view);
			holder.listContentLayout = convertView.findViewById(R.id.list_content_rl);
			holder.coverView = (ImageView) convertView.findViewById(R.id.cover);
			holder.videoFlagView = (ImageView) convertView.findViewById(R.id.videoFlag);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.contentView = (TextView) convertView.findViewById(R.id.content);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.commentCountView = (TextView) convertView.findViewById(R.id.comment_count);
			holder.coverLayout = (FrameLayout) convertView.findViewById(R.id.cover_fl);
			holder.divider = convertView.findViewById(R.id.div);
			convertView.setTag(holder);
		} else {
			holder = (VideoListHolder) convertView.getTag();
		}
		// Theme attributes are set on every bind, not only at inflation, so recycled rows take the
		// current theme.
		ThemeManager.setBackgroundAttr(R.attr.b_2, holder.rootView);
		ThemeManager.setBackgroundAttr(R.attr.bg_list_item, holder.listContentLayout);
		ThemeManager.setTextColorAttr(R.attr.t_3, holder.titleView);
		ThemeManager.setTextColorAttr(R.attr.t_1, holder.contentView);
		ThemeManager.setTextColorAttr(R.attr.t_2, holder.timeView);
		ThemeManager.setTextColorAttr(R.attr.t_2, holder.commentCountView);
		ThemeManager.setBackgroundAttr(R.attr.l_1, holder.divider);
		bindData(holder, position);
		return convertView;
	}

	private void bindData(VideoListHolder holder, int position) {
		VideoListBean data = getList().get(position);
		if (data != null) {
			holder.titleView.setText(data.getTitle());
			holder.contentView.setText(data.getContent());
			// The count is shown only when it is non-empty, all digits and above zero. "12" is
			// formatted into R.string.video_comment, while "0", "" or "1a" give empty text. The
			// digit check runs before parseInt so that non-numeric text never reaches it.
			if (!TextUtils.isEmpty(data.getComment_count()) && TextUtils.isDigitsOnly(data.getComment_count()) && Integer.parseInt(data.getComment_count())>0) {
				holder.commentCountView.setText(mContext.getString(R.string.video_comment, data.getComment_count()));
			}else{
				holder.commentCountView.setText("");
			}
			holder.timeView.setText(DateUtil.formatTime(data.getUpdate_time()));
			// A has_video value of "0" hides the cover frame; any other value, null included,
			// shows it. The image below is loaded either way.
			if ("0".equals(data.getHas_video())) {
				holder.coverLayout.setVisibility(View.GONE);
			} else {
				holder.coverLayout.setVisibility(View.VISIBLE);
			}
			List<VideoListImgBean> urlList = data.getVideos();
			// With no images, the pending load for this recycled ImageView is cancelled and the
			// image cleared, so an earlier item's cover cannot finish loading into this row.
			if (urlList == null || urlList.size() == 0) {
				ImageLoader.getInstance().cancelDisplayTask(holder.coverView);
				holder.coverView.setImageDrawable(null);
				return;
			}
			// Only the first image's URL is loaded as the cover.
			ImageLoader.getInstance().displayImage(urlList.get(0).getImage_url(), holder.coverView, AppConstants.LIST_IMAGE_OPTIONS);
		}
	}

	class VideoListHolder {
		View rootView;
		View listContentLayout;
		ImageView coverView;
		ImageView videoFlagView;
		TextView titleView;
		TextView contentView;
		TextView timeView;
		TextView commentCountView;
		FrameLayout coverLayout;
		View divider;
	}
}
