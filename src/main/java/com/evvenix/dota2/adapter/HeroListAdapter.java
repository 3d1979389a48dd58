/*
 * Fills a grid of hero cards, each with a portrait, a main-attribute badge, a source badge and a
 * name. setHeroes or clear replaces the list and redraws. getView recycles cells through a tagged
 * ViewHolder; bindView picks local drawables for the badges while the portrait loads through
 * ImageLoader.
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
import com.evvenix.dota2.bean.HeroBriefListBean;
import com.evvenix.AppConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HeroListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HeroBriefListBean.HeroBriefBean> heroes;
	
	public HeroListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	public void setHeroes(List<HeroBriefListBean.HeroBriefBean> heroes) {
		this.heroes = heroes;
		notifyDataSetChanged();
	}

	public void clear() {
		setHeroes(null);
	}
	
	@Override
	public int getCount() {
		// A null list, including after clear, yields zero cells.
		return null != heroes ? heroes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != heroes ? heroes.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.gridview_hero_item, null);
			holder = new ViewHolder();
			holder.roleIcon = (ImageView)convertView.findViewById(R.id.role_img);
			holder.attr1Icon = (ImageView)convertView.findViewById(R.id.type1_icon);
			holder.sourceIcon = (ImageView)convertView.findViewById(R.id.type2_icon);
			holder.nameView = (TextView)convertView.findViewById(R.id.role_name);
			convertView.setTag(holder);
		} else  {
			holder = (ViewHolder)convertView.getTag();
		}
		
		HeroBriefListBean.HeroBriefBean hero = (HeroBriefListBean.HeroBriefBean)getItem(position);
		bindView(hero, holder);
		return convertView;
	}

	private void bindView(HeroBriefListBean.HeroBriefBean hero, ViewHolder holder) {
		if (null != hero) {
			holder.nameView.setText(hero.getHero_name());
			// Attribute id 2 selects the a2 badge and 3 the i2 badge. 1, 0 and any other value
			// keep the p2 default, so id 5 shows p2.
			int attrIcon = R.drawable.hero_attr_p2;
			switch (hero.getMain_attr_id()) {
			case 2:
				attrIcon = R.drawable.hero_attr_a2;
				break;
			case 3:
				attrIcon = R.drawable.hero_attr_i2;
				break;
			default:
				break;
			}
			holder.attr1Icon.setImageResource(attrIcon);
			
			String source = hero.getSource();
			// Only a non-null source whose first character is 天 gets the day badge. Null, empty or
			// any other text gets the night badge, so every cell shows one of the two.
			if (null != source && source.startsWith("天")) {
				holder.sourceIcon.setImageResource(R.drawable.hero_source_day);
			} else {
				holder.sourceIcon.setImageResource(R.drawable.hero_source_night);
			}
			
			// Clearing the portrait first keeps a recycled cell from showing the previous hero
			// while the new image loads.
			holder.roleIcon.setImageBitmap(null);
			ImageLoader.getInstance().displayImage(hero.getIcon_ossdata(), holder.roleIcon,
					AppConstants.OPTIONS_DEFAULT);
		}
	}
	
	private class ViewHolder {
		public ImageView roleIcon;
		public ImageView attr1Icon;
		public ImageView sourceIcon;
		public TextView nameView;
	}
	
}
