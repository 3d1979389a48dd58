/*
 * Shows ranked skill-point schemes, one row per scheme. Each row has a title carrying the rank as
 * a Chinese numeral, a line with the use rate and win rate, and a nested grid of icons sorted by
 * the step numbers in the scheme. Each bind builds a fresh ImageAdapter for the row's grid. That
 * adapter is filled from buildImageItems, which flattens the scheme's content into one icon per
 * step number and sorts the icons by step.
 */
package com.evvenix.dota2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.dota2.R;
import com.evvenix.dota2.adapter.ImageAdapter.ImageItem2;
import com.evvenix.dota2.bean.rank.PointSchemeRankBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 加点方案排行页面列表适配器
 */
public class PointSchemeRankAdapter extends BaseAdapter {

	private Context context;
	private List<PointSchemeRankBean> beans;
	private LayoutInflater inflater;

	public PointSchemeRankAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setBeans(List<PointSchemeRankBean> beans) {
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
		PointSchemeViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_common_item, null);
			holder = new PointSchemeViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.name_tv);
			holder.moreText = (TextView) convertView.findViewById(R.id.more_tv);
			holder.introText = (TextView) convertView.findViewById(R.id.intro_tv);
			holder.descText = (TextView) convertView.findViewById(R.id.desc_tv);
			holder.grid = (GridView) convertView.findViewById(R.id.gridview);
			holder.moreText.setVisibility(View.GONE);
			holder.descText.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (PointSchemeViewHolder) convertView.getTag();
		}

		bindView((PointSchemeRankBean) getItem(position), holder);
		return convertView;
	}

	private void bindView(PointSchemeRankBean bean, PointSchemeViewHolder holder) {
		// A missing or non-numeric rank is swallowed and left at 0, which toChineseNumeral turns
		// into "X".
		int rankNum = 0;
		try {
			rankNum = Integer.valueOf(bean.getRank());
		} catch (Exception e) {
		}
		// Example: rank "3" gives the title 加点方案【三】.
		holder.title.setText("加点方案【" + toChineseNumeral(rankNum) + "】");
		// Joins the use-rate label, its raw value, a tab, the win-rate label and the raw victories
		// value, each label followed by ": ".
		StringBuilder sb = new StringBuilder();
		sb.append(context.getString(R.string.use_rate)).append(": ")
				.append(bean.getUse_rate()).append("\t");
		sb.append(context.getString(R.string.win_rate)).append(": ")
				.append(bean.getVictories());
		holder.introText.setText(sb.toString());

		// The flags are set before setAdapter because ImageAdapter applies them only when it
		// inflates its cells. A new adapter per bind also means a recycled row's grid never keeps
		// a previous scheme's icons.
		ImageAdapter adapter = new ImageAdapter(context,
				ImageAdapter.ImageSize.SMALL, true);
		adapter.setShowNumber(true);
		adapter.setShowImageBackground(false);
		holder.grid.setAdapter(adapter);

		List<ImageItem2> items = buildImageItems(bean);
		// With no icons, the grid is hidden and its adapter is left without items.
		if (items.size() > 0) {
			holder.grid.setVisibility(View.VISIBLE);
			adapter.setItems(items);
		} else {
			holder.grid.setVisibility(View.GONE);
		}
	}

	/**
	 * Each value in a content's add list becomes one item carrying that content's picture, so a
	 * content listed at three steps appears three times. Example: content A with add [1, 3] and
	 * content B with add [2] give A(1), B(2), A(3) after sorting. A null bean or empty content
	 * returns an empty list.
	 */
	public static List<ImageItem2> buildImageItems(
			PointSchemeRankBean bean) {
		List<ImageItem2> list = new ArrayList<ImageItem2>();
		if (bean != null && bean.getContent() != null
				&& bean.getContent().size() > 0) {
			for (PointSchemeRankBean.PointSchemeRankContentBean content : bean.getContent()) {
				if (content.getAdd() != null && content.getAdd().size() > 0) {
					for (int order : content.getAdd()) {
						ImageItem2 item = new ImageItem2();
						item.order = order;
						item.imageUrl = content.getPic();
						list.add(item);
					}
				}
			}
			sort(list);
		}
		return list;
	}

	/**
	 * Sorts ascending by order. Collections.sort is stable, so items with equal order keep their
	 * content order.
	 */
	private static void sort(List<ImageItem2> list) {
		Comparator<ImageItem2> c = new Comparator<ImageItem2>() {
			public int compare(ImageItem2 o1, ImageItem2 o2) {
				return o1.order - o2.order;
			}
		};
		Collections.sort(list, c);
	}

	/**
	 * Maps 1 to 10 to the Chinese numerals; 0, negatives and anything above 10 give "X".
	 */
	private String toChineseNumeral(int num) {
		String chinese = "X";
		switch (num) {
		case 1:
			chinese = "一";
			break;
		case 2:
			chinese = "二";
			break;
		case 3:
			chinese = "三";
			break;
		case 4:
			chinese = "四";
			break;
		case 5:
			chinese = "五";
			break;
		case 6:
			chinese = "六";
			break;
		case 7:
			chinese = "七";
			break;
		case 8:
			chinese = "八";
			break;
		case 9:
			chinese = "九";
			break;
		case 10:
			chinese = "十";
			break;
		}
		return chinese;
	}

	private static class PointSchemeViewHolder {
		public TextView title;
		public TextView moreText;
		public TextView introText;
		public TextView descText;
		public GridView grid;
	}

}
