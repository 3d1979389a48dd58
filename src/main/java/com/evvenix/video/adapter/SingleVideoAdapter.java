/*
 * Grid adapter for VideoListBean items. getView keeps a holder in the row's tag and reapplies
 * theme colours on every bind, so recycled rows follow the current theme. setVideoItemData then
 * fills in the cover, title, praise count and formatted creation time from the item at that
 * position. The item list mBean and mInflater are inherited from VideoFragmentAdapter.
 */
package com.evvenix.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.common.ThemeManager;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.video.R;
import com.evvenix.video.bean.VideoListBean;
import com.evvenix.video.bean.VideoListImgBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SingleVideoAdapter extends VideoFragmentAdapter<VideoListBean> {
	/**
	 * These three fields are scratch values that each setVideoItemData call overwrites; they hold
	 * only the most recently bound item.
	 */
	private VideoListBean mDetailBean;
	private List<VideoListImgBean> mIconBeanList;
	private VideoListImgBean mIconBean;

	public SingleVideoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SingleVideoHolder holder;
		if (convertView == null) {
			holder = new SingleVideoHolder();
			convertView = mInflater.inflate(R.layout.video_gridview_item, parent, false);
			holder.coverView = (ImageView) convertView.findViewById(R.id.video_item_iv);
			holder.titleView = (TextView) convertView.findViewById(R.id.video_item_name_tv);
			holder.goodCountView = (TextView) convertView.findViewById(R.id.video_item_praise_tv);
			holder.dateView = (TextView) convertView.findViewById(R.id.video_item_date_tv);
			holder.divider = convertView.findViewById(R.id.div);
			convertView.setTag(holder);
		} else {
			holder = (SingleVideoHolder) convertView.getTag();
		}
		ThemeManager.setBackgroundAttrFallback(R.attr.bg_list_item, convertView);
		ThemeManager.setTextColorAttr(R.attr.t_3, holder.titleView);
		ThemeManager.setTextColorAttr(R.attr.t_2, holder.goodCountView);
		ThemeManager.setTextColorAttr(R.attr.t_2, holder.dateView);
		ThemeManager.setBackgroundAttr(R.attr.l_2, holder.divider);
		setVideoItemData(holder, position);
		return convertView;
	}

	private void setVideoItemData(SingleVideoHolder holder, int position) {
		// With a null or empty list the row's views are left as they are.
		if (mBean == null || mBean.size() == 0) {
			return;
		}
		mDetailBean = mBean.get(position);
		if (mDetailBean == null) {
			return;
		}
		// This is needed because an item without an image URL would otherwise keep a recycled
		// row's earlier picture.
		holder.coverView.setImageBitmap(null); // 清空复用项中的旧图片
		mIconBeanList = mDetailBean.getVideos();
		if (mIconBeanList != null && mIconBeanList.size() != 0) {
			// Only the first entry of getVideos is used for the cover; a null entry or an empty
			// URL leaves the cover blank.
			mIconBean = mIconBeanList.get(0);
			if (mIconBean != null) {
				String url = mIconBean.getImage_url();
				if (!TextUtils.isEmpty(url)) {
					ImageLoader.getInstance().displayImage(url, holder.coverView, AppConstants.GRID_IMAGE_OPTIONS);
				}
			}
		}
		holder.titleView.setText(mDetailBean.getTitle());
		holder.goodCountView.setText(mDetailBean.getGood_count());
		holder.dateView.setText(DateUtil.formatTime(mDetailBean.getCreate_time()));
	}

	class SingleVideoHolder {
		ImageView coverView;
		TextView titleView;
		TextView goodCountView;
		TextView dateView;
		View divider;
	}
}
