/*
 * Binds match summaries to list rows showing the hero icon, game mode, finish time, a win or loss
 * badge, and kill, death and assist counts. The data is held in the list inherited from
 * AbstractAppListAdapter: setBeans replaces it and addBeans appends another page to it, and each
 * triggers a redraw. With setShowEmpty(true), an empty list still reports one row so a placeholder
 * can be drawn. getView inflates or reuses a row, and bindView fills it.
 */
package com.evvenix.dota2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.dota2.R;
import com.evvenix.dota2.GameDataCache;
import com.evvenix.dota2.bean.HeroBriefListBean;
import com.evvenix.dota2.bean.player.HeroUseBean;
import com.evvenix.dota2.bean.player.MatchBriefBean;
import com.evvenix.dota2.util.DateFormatUtil;
import com.evvenix.AppConstants;
import com.evvenix.support.component.html.StringUtils;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 战绩页面列表适配器
 */
public class MatchListAdapter extends AbstractAppListAdapter<MatchBriefBean> {

	private LayoutInflater inflater;

	private boolean showEmpty = false;

	public MatchListAdapter(Context context) {
		super(context, new ArrayList<MatchBriefBean>());
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null list is ignored, so the current rows stay. Otherwise the caller's list itself is
	 * stored, and later addBeans calls add to that same list.
	 */
	public void setBeans(List<MatchBriefBean> beans) {
		if (beans != null) {
			bean = beans;
			notifyDataSetChanged();
		}
	}

	public void addBeans(List<MatchBriefBean> beans) {
		if (beans != null) {
			bean.addAll(beans);
			notifyDataSetChanged();
		}
	}

	public void setShowEmpty(boolean showEmpty) {
		this.showEmpty = showEmpty;
	}

	@Override
	public int getCount() {
		int count = getList().size();
		// Example: no matches with showEmpty true gives 1; three matches give 3 whatever the flag.
		return (count == 0 && showEmpty) ? 1 : count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MatchViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_match_item, null);
			holder = new MatchViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.type = (TextView) convertView.findViewById(R.id.type_tv);
			holder.mvp = (ImageView) convertView.findViewById(R.id.mvp_iv);
			holder.time = (TextView) convertView.findViewById(R.id.time_tv);
			holder.win = (ImageView) convertView.findViewById(R.id.win_iv);
			holder.kill = (TextView) convertView.findViewById(R.id.kill_tv);
			holder.dead = (TextView) convertView.findViewById(R.id.dead_tv);
			holder.assist = (TextView) convertView.findViewById(R.id.assist_tv);
			convertView.setTag(holder);
		} else {
			holder = (MatchViewHolder) convertView.getTag();
		}

		bindView(getItem(position), holder);
		return convertView;
	}

	private void bindView(MatchBriefBean bean, MatchViewHolder holder) {
		if (bean != null) {
			HeroUseBean.HeroInfoBean heroInfo = bean.getHero_info();
			// The icon is cleared first and reloaded only when the hero name resolves to a brief
			// in GameDataCache. An unknown hero therefore leaves the image blank instead of
			// showing a recycled row's icon.
			holder.image.setImageBitmap(null);
			if (heroInfo != null
					&& !StringUtils.isEmpty(heroInfo.getHero_name())) {
				HeroBriefListBean.HeroBriefBean heroBrief = GameDataCache.getInstance()
						.getHeroBrief(heroInfo.getHero_name());
				if (heroBrief != null) {
					ImageLoader.getInstance().displayImage(heroBrief.getIcon_ossdata(),
							holder.image, AppConstants.defaultImageOptions);
				}
			}
			holder.type.setText(StringUtils.isEmpty(bean.getGame_mode_desc()) ? ""
					: bean.getGame_mode_desc());
			// Example: a finish time of "1400000000" becomes 1400000000000 + 28800000 =
			// 1400028800000 ms before formatting. A null or non-numeric value throws inside the
			// try, and the time is left empty.
			try {
				// 结束时间为秒，转为毫秒并加上 8 小时偏移
				long duration = (long) (Double.valueOf(bean.getFinish_time()) * 1000) + 28800000L;
				holder.time.setText(DateFormatUtil.formatMillis(duration, DateFormatUtil.dateFormat));
			} catch (Exception e) {
				holder.time.setText("");
			}

			// Only the exact string "1" counts as a win; null or any other value shows the failed
			// badge.
			holder.win
					.setBackgroundResource("1".equals(bean.getWin()) ? R.drawable.ic_win
							: R.drawable.ic_failed);
			// Missing kill, death and assist counts are displayed as 0.
			holder.kill.setText(StringUtils.isEmpty(bean.getK()) ? "0" : bean
					.getK());
			holder.dead.setText(StringUtils.isEmpty(bean.getD()) ? "0" : bean
					.getD());
			holder.assist.setText(StringUtils.isEmpty(bean.getA()) ? "0" : bean
					.getA());

		}
	}

	private static class MatchViewHolder {
		public ImageView image;
		public TextView type;
		public ImageView mvp;
		public TextView time;
		public ImageView win;
		public TextView kill;
		public TextView dead;
		public TextView assist;
	}

}
