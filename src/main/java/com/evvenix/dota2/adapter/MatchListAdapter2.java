/*
 * Binds a player's best-stat records to list rows: the hero icon and name, a win or loss badge,
 * and the stat's title with its value. setBeans swaps the backing list and redraws, and a null
 * list is treated as empty. getView inflates or reuses a row, and bindView copies one
 * MaxValuesBean into it.
 */
package com.evvenix.dota2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.dota2.R;
import com.evvenix.dota2.GameDataCache;
import com.evvenix.dota2.bean.HeroBriefListBean;
import com.evvenix.dota2.bean.player.HeroUseBean;
import com.evvenix.dota2.bean.player.MaxValuesBean;
import com.evvenix.AppConstants;
import com.evvenix.support.component.html.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 战绩页面 —— 数据最佳统计列表适配器
 */
public class MatchListAdapter2 extends BaseAdapter {

	private Context context;
	private List<MaxValuesBean> beans;
	private LayoutInflater inflater;

	public MatchListAdapter2(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the caller's list without copying it; null gives an empty list view.
	 */
	public void setBeans(List<MaxValuesBean> beans) {
		this.beans = beans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return beans != null ? beans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return beans != null ? beans.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Match2ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_match_item_2,
					null);
			holder = new Match2ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name_tv);
			holder.win = (ImageView) convertView.findViewById(R.id.win_iv);
			holder.maxTitle = (TextView) convertView
					.findViewById(R.id.max_value_title);
			holder.maxValue = (TextView) convertView
					.findViewById(R.id.max_value_tv);
			convertView.setTag(holder);
		} else {
			holder = (Match2ViewHolder) convertView.getTag();
		}

		bindView((MaxValuesBean) getItem(position), holder);
		return convertView;
	}

	private void bindView(MaxValuesBean bean, Match2ViewHolder holder) {
		if (bean != null) {
			HeroUseBean.HeroInfoBean heroInfo = bean.getHero_info();
			// The icon is cleared before loading so a recycled row does not keep a previous hero.
			// It is reloaded only when the hero name maps to a brief in GameDataCache.
			holder.image.setImageBitmap(null);
			if (heroInfo != null && !StringUtils.isEmpty(heroInfo.getHero_name())) {
				HeroBriefListBean.HeroBriefBean heroBrief = GameDataCache.getInstance()
						.getHeroBrief(heroInfo.getHero_name());
				if (heroBrief != null) {
					ImageLoader.getInstance().displayImage(heroBrief.getIcon_ossdata(),
							holder.image, AppConstants.defaultImageOptions);
				}
			}
			// The name is written only when hero info exists; an empty name is shown as a blank
			// string.
			if (heroInfo != null) {
				holder.name.setText(StringUtils.isEmpty(heroInfo.getHero_name()) ? ""
						: heroInfo.getHero_name());
			}
			// Only the string "1" shows the win badge; anything else, null included, shows the
			// failed one.
			holder.win
					.setBackgroundResource("1".equals(bean.getWin()) ? R.drawable.ic_win
							: R.drawable.ic_failed);
			// An empty stat title shows as blank, while an empty value shows 0, so the number
			// column is never empty.
			holder.maxTitle.setText(StringUtils.isEmpty(bean.getMax_type()) ? ""
					: bean.getMax_type());
			holder.maxValue.setText(StringUtils.isEmpty(bean.getMax_value()) ? "0"
					: bean.getMax_value());
		}
	}

	private static class Match2ViewHolder {
		public ImageView image;
		public TextView name;
		public ImageView win;
		public TextView maxTitle;
		public TextView maxValue;
	}

}
