/*
 * Lists ranked hero or equipment entries. Each row shows its 1-based rank, an icon, a name, and
 * two labelled values with progress bars. The row layout is chosen by the type field only when a
 * row is first inflated, so setType must be called before the list builds its rows. Bar progress
 * comes from an explicit percent when that is positive; otherwise it is parsed from the value
 * text.
 */
package com.evvenix.dota2.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.dota2.R;
import com.evvenix.AppConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 排行列表适配器
 */
public class RankAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<RankItem> items;
	private int textColor;
	private RankType type = RankType.HERO;

	public RankAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// 动态设置号码颜色
		TypedArray a = context.obtainStyledAttributes(R.styleable.EvvenixTheme);
		// Reads t_3 of EvvenixTheme and falls back to white when the theme does not define
		// it. Nothing may read the TypedArray after recycle.
		textColor = a.getColor(R.styleable.EvvenixTheme_t_3, Color.WHITE);
		a.recycle();
	}
	
	public void setType(RankType type) {
		this.type = type;
	}
	
	public List<RankItem> getItems() {
		return items;
	}

	public void setItems(List<RankItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end return null, which bindView skips.
		return (items != null && position < items.size()) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankViewHolder holder = null;
		if (convertView == null) {
			View v;
			// EQUIP rows use their own layout and every other type uses the hero layout. Both
			// layouts must supply the same view ids, since one holder reads them.
			if(type==RankType.EQUIP){
				v = inflater.inflate(R.layout.listview_rank_equip_item, null);
			}else{
				v = inflater.inflate(R.layout.listview_rank_hero_item, null);
			}
			holder = new RankViewHolder();
			holder.image = (ImageView) v.findViewById(R.id.image);
			holder.number = (TextView) v.findViewById(R.id.number);
			holder.name = (TextView) v.findViewById(R.id.name);
			
			holder.param1Title = (TextView) v.findViewById(R.id.param1_title_tv);
			holder.param1Value = (TextView) v.findViewById(R.id.param1_value_tv);
			holder.param2Title = (TextView) v.findViewById(R.id.param2_title_tv);
			holder.param2Value = (TextView) v.findViewById(R.id.param2_value_tv);
			
			holder.param1Bar = (ProgressBar) v.findViewById(R.id.param1_pb);
			holder.param2Bar = (ProgressBar) v.findViewById(R.id.param2_pb);
			
			v.setTag(holder);
			convertView = v;
		} else {
			holder = (RankViewHolder) convertView.getTag();
		}

		bindView((RankItem) getItem(position), holder, position);
		return convertView;
	}

	private void bindView(RankItem item, RankViewHolder holder, int position) {
		if (item != null) {
			holder.number.setText(String.valueOf(position + 1));
			// The first three positions (0 to 2) are drawn in yellow at 22sp; the rest use the
			// theme color from the constructor at 20sp.
			holder.number.setTextColor(
					position < 3 ? context.getResources().getColor(R.color.tv_yellow_ffa800)
					: textColor);
			holder.number.setTextSize(TypedValue.COMPLEX_UNIT_SP, position < 3 ? 22 : 20);
			// Clears the recycled bitmap before the new icon loads.
			holder.image.setImageBitmap(null);
			ImageLoader.getInstance().displayImage(item.imageUrl, holder.image, AppConstants.defaultImageOptions);
			
			holder.name.setText(item.name);
			holder.param1Title.setText(item.param1Title);
			String param1Value = item.param1Value != null ? item.param1Value : "";
			holder.param1Value.setText(param1Value);
			// A positive param1Percent is used as it is. Otherwise the value text is parsed with %
			// removed, and 0.5 is added so that the int cast rounds. Example: "37.6%" gives 37.6 +
			// 0.5 = 38.1, drawn as 38.
			float param1Percent = item.param1Percent > 0 ? item.param1Percent : 0;
			if (param1Percent<=0) {
				try{
					param1Value = param1Value.replaceAll("%", "").trim();
					param1Percent = Float.valueOf(param1Value) + 0.5f;
				}catch(Exception e) {
				}
			}
			// Progress is never below 1, so a failed parse, a zero value or "0.4" (0.9 after
			// rounding) all draw progress 1.
			holder.param1Bar.setProgress((int) (param1Percent > 1 ? param1Percent : 1f));
			
			holder.param2Title.setText(item.param2Title);
			String param2Value = item.param2Value != null ? item.param2Value : "";
			holder.param2Value.setText(param2Value);
			// Follows the same rule as param1: a positive percent wins, otherwise the text is
			// parsed and rounded, and progress is at least 1.
			float param2Percent = item.param2Percent > 0 ? item.param2Percent : 0;
			if (param2Percent<=0) {
				try{
					param2Value = param2Value.replaceAll("%", "").trim();
					param2Percent = Float.valueOf(param2Value) + 0.5f;
				}catch(Exception e) {
				}
			}
			holder.param2Bar.setProgress((int) (param2Percent > 1 ? param2Percent : 1f));
		}
	}

	private static class RankViewHolder {
		private ImageView image;
		private TextView number;
		private TextView name;
		private TextView param1Title;
		private TextView param1Value;
		private TextView param2Title;
		private TextView param2Value;
		private ProgressBar param1Bar;
		private ProgressBar param2Bar;
	}

	/**
	 * One ranked row. When above 0, param1Percent and param2Percent override the parsed value text
	 * for the bars.
	 */
	public static class RankItem {
		public int rank;
		public String imageUrl;
		public String name;
		public String param1Title;
		public String param1Value;
		public String param2Title;
		public String param2Value;
		public int param1Percent;
		public int param2Percent;
	}
	
	public enum RankType {
		HERO,EQUIP
	}

}
