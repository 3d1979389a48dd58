/*
 * Shows a list of player accounts, one row per AccountBean with avatar, name and Steam id.
 * setAccounts or clear swaps the backing list and triggers a redraw. getView then recycles rows
 * through a tagged ViewHolder, and bindView fills them from getItem.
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
import com.evvenix.dota2.bean.player.AccountBean;
import com.evvenix.AppConstants;
import com.evvenix.support.component.html.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AccountBean> accounts;
	
	public AccountListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Keeps the caller's list reference, not a copy, so later changes to that list show only after
	 * another notifyDataSetChanged.
	 */
	public void setAccounts(List<AccountBean> accounts) {
		this.accounts = accounts;
		notifyDataSetChanged();
	}
	
	public void clear() {
		setAccounts(null);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, which is what clear relies on.
		return null != accounts ? accounts.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != accounts ? accounts.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			// Rows are inflated once and then reused; the holder stored as the tag saves repeated
			// findViewById lookups on recycled rows.
			convertView = inflater.inflate(R.layout.listview_account_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.icon);
			holder.nameView = (TextView)convertView.findViewById(R.id.name_tv);
			holder.steamIdView = (TextView)convertView.findViewById(R.id.steamId_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		AccountBean account = (AccountBean)getItem(position);
		bindView(account, holder);
		return convertView;
	}

	private void bindView(AccountBean account, ViewHolder holder) {
		if (null != account) {
			// Clearing the bitmap first stops a recycled row from showing the previous account's
			// avatar while the new one loads, or when none is loaded.
			holder.icon.setImageBitmap(null);
			// A null URL, or one ending with this fixed file name, is never loaded, so such rows
			// keep the blank icon.
			if (null != account.getAvatar_url() && !account.getAvatar_url().endsWith("fef49e7fa7e1997310d705b2a6158ff8dc1cdfeb_full.jpg")) {
				ImageLoader.getInstance().displayImage(account.getAvatar_url(), holder.icon,
						AppConstants.OPTIONS_DEFAULT);
			}
			holder.nameView.setText(StringUtils.isEmpty(account.getName()) ? "" : account.getName());
			// An empty id shows nothing; otherwise the id is prefixed, so "12345" becomes
			// "ID:12345".
			holder.steamIdView.setText(StringUtils.isEmpty(account.getSteam_id()) ? "" : "ID:" + account.getSteam_id());
		}
	}
	
	private class ViewHolder {
		public ImageView icon;
		public TextView nameView;
		public TextView steamIdView;
	}
	
}
