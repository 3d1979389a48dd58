/*
 * Fills a grid with equipment cells, each showing an item's name and icon from an EquipBriefBean.
 * setEquips swaps the list and requests a redraw. getView reuses cells through the ViewHolder
 * stored in the view tag, and bindView loads the icon asynchronously through the shared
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
import com.evvenix.dota2.bean.EquipBriefListBean;
import com.evvenix.AppConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EquipListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<EquipBriefListBean.EquipBriefBean> equips;
	
	public EquipListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	public void setEquips(List<EquipBriefListBean.EquipBriefBean> equips) {
		this.equips = equips;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Until a list is set, the grid is simply empty.
		return null != equips ? equips.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != equips ? equips.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			// Inflated with a null parent, so the item root's layout_* attributes are ignored and
			// the GridView supplies default layout parameters.
			convertView = inflater.inflate(R.layout.gridview_equip_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.equip_img);
			holder.nameView = (TextView)convertView.findViewById(R.id.equip_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		EquipBriefListBean.EquipBriefBean equip = (EquipBriefListBean.EquipBriefBean)getItem(position);
		bindView(equip, holder);
		return convertView;
	}

	private void bindView(EquipBriefListBean.EquipBriefBean equip, ViewHolder holder) {
		if (null != equip) {
			holder.nameView.setText(equip.getEquip_name());
			// The old bitmap is cleared before the asynchronous load, so a recycled cell does not
			// briefly show another item's icon.
			holder.icon.setImageBitmap(null);
			ImageLoader.getInstance().displayImage(equip.getIcon_ossdata(), holder.icon,
					AppConstants.OPTIONS_DEFAULT);
		}
	}
	
	private static class ViewHolder {
		public ImageView icon;
		public TextView nameView;
	}

}
