/*
 * Lists play styles for a hero; each row shows a name, a description, the skill-point order and a
 * small grid of equipment icons. bindView builds a new ImageAdapter for the row's inner grid.
 * loadEquipGroup fills it from a bundled JSON file keyed by the play's equipment group id, with
 * icon URLs looked up in GameDataCache. Tapping a row's container hands the play to
 * PlayDetailActivity through openDetail.
 */
package com.evvenix.dota2.adapter;

import android.app.Activity;
import com.evvenix.support.component.util.FileUtils;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.dota2.GameDataCache;
import com.evvenix.dota2.R;
import com.evvenix.dota2.bean.EquipGroupListBean;
import com.evvenix.dota2.bean.HeroPlayListBean;
import com.evvenix.dota2.ui.PlayDetailActivity;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.volley.GameApiClient;

import java.util.ArrayList;
import java.util.List;

public class HeroPlayAdapter extends BaseAdapter {
	private List<HeroPlayListBean.HeroPlayBean> plays;
	private LayoutInflater inflater;
	/**
	 * Used for inflation, for reading local files, and as the Activity that starts the detail
	 * screen.
	 */
	private Context context;
	
	public HeroPlayAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void setPlays(List<HeroPlayListBean.HeroPlayBean> plays) {
		this.plays = plays;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null != plays ? plays.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != plays ? plays.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.listview_common_item, null);
			holder = new ViewHolder();
			holder.container = convertView.findViewById(R.id.container);
			holder.nameView = (TextView)convertView.findViewById(R.id.name_tv);
			holder.introView = (TextView)convertView.findViewById(R.id.intro_tv);
			holder.gridView = (GridView)convertView.findViewById(R.id.gridview);
			holder.descView = (TextView)convertView.findViewById(R.id.desc_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		HeroPlayListBean.HeroPlayBean play = (HeroPlayListBean.HeroPlayBean)getItem(position);
		bindView(play, holder);
		return convertView;
	}

	private void bindView(final HeroPlayListBean.HeroPlayBean play, ViewHolder holder) {
		if (null != play) {
			holder.nameView.setText(play.getPlay_name());
			holder.introView.setText(play.getDesc_richdata());
			// The raw skill_points value is shown after the label exactly as stored, with no
			// further formatting.
			holder.descView.setText("技能加点: " + play.getSkill_points());
			
			// A new inner adapter is built on every bind, so a recycled row never keeps the
			// previous play's icons. SMALL size and hidden backgrounds set how the cells look.
			final ImageAdapter imageAdapter = new ImageAdapter(context, ImageAdapter.ImageSize.SMALL, false);
			imageAdapter.setShowImageBackground(false);
			holder.gridView.setAdapter(imageAdapter);
			imageAdapter.setItems(loadEquipGroup(play.getEquip_later_group_id()));
			
			// The listener is replaced on each bind and captures this row's play, so a recycled
			// row opens the right detail.
			holder.container.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openDetail(play);
				}
			});
		}
	}

	private void openDetail(HeroPlayListBean.HeroPlayBean play) {
		Bundle bundle = new Bundle();
		bundle.putInt("hero_id", play.getHero_id());
		bundle.putParcelable("play_detail", play);
		// The cast requires an Activity context; any other Context throws ClassCastException on
		// tap. The detail screen receives the hero id under "hero_id" and the whole play under
		// "play_detail".
		ActivityUtil.startActivity((Activity)context, PlayDetailActivity.class, bundle);
	}

	private List<ImageAdapter.ImageItem2> loadEquipGroup(int equipGroupId) {
		List<ImageAdapter.ImageItem2> items = new ArrayList<ImageAdapter.ImageItem2>();
		EquipGroupListBean equipGroup = null;
		try {
			// The path is built from the id, so id 12 reads
			// guide/tblequipgrouprelation/group/groupby_equip_group_id/12.json.
			String equipGroupJson = FileUtils.getTextFromLocal(context, "guide/tblequipgrouprelation/group/groupby_equip_group_id/" + equipGroupId + ".json");
			equipGroup = GameApiClient.parseJson(equipGroupJson, EquipGroupListBean.class);
		} catch (Exception e) {
		}
		
		// Any failure to read or parse leaves equipGroup null. That yields an empty list and so an
		// empty icon grid instead of an error.
		if (null != equipGroup && null != equipGroup.getData()) {
			for (EquipGroupListBean.EquipGroupBean equip : equipGroup.getData()) {
				ImageAdapter.ImageItem2 item = new ImageAdapter.ImageItem2();
				// order holds the equipment id, and imageUrl is looked up in GameDataCache by that
				// same id.
				item.order = equip.getEquip_id();
				item.imageUrl = GameDataCache.getInstance().getEquipIcon(equip.getEquip_id());
				items.add(item);
			}
		}
		return items;
	}

	private static class ViewHolder {
		public View container;
		public TextView nameView;
		public TextView introView;
		public GridView gridView;
		public TextView descView;
	}
	
}
