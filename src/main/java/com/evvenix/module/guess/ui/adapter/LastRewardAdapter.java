/*
 * Lists past reward periods, one row per bean, showing the date range, rank, profit, reward and a
 * sent marker. Rows are recycled through a holder kept in the view tag. setRewards only swaps the
 * list and does not call notifyDataSetChanged, so the caller must refresh the list or set data
 * before attaching the adapter.
 */
package com.evvenix.module.guess.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.module.guess.bean.LastRewardBean;
import com.evvenix.module.guess.R;

import java.util.List;

public class LastRewardAdapter extends BaseAdapter {

    private Context context;
    private List<LastRewardBean> rewards;

    public LastRewardAdapter(Context context) {
        this.context = context;
    }

    public void setRewards(List<LastRewardBean> rewards) {
        this.rewards = rewards;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for rows until data is set.
        return rewards == null ? 0 : rewards.size();
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns the position itself rather than a bean; since getCount is
        // then 0, the list does not request items on that path.
        return rewards == null ? position : rewards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LastRewardHolder holder = null;
        if (convertView == null) {
            holder = new LastRewardHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_last_reward, null);
            holder.dateView = (TextView) convertView.findViewById(R.id.last_reward_date);
            holder.rankView = (TextView) convertView.findViewById(R.id.last_reward_rank);
            holder.winView = (TextView) convertView.findViewById(R.id.last_reward_win);
            holder.qbView = (TextView) convertView.findViewById(R.id.last_reward_qb);
            holder.sendedView = (ImageView) convertView.findViewById(R.id.last_reward_sended);
            convertView.setTag(holder);
        } else {
            holder = (LastRewardHolder) convertView.getTag();
        }
        // When the list or bean is null, the row keeps whatever text the recycled view last held.
        if (rewards != null) {
            LastRewardBean reward = rewards.get(position);
            if (reward != null) {
                String startDate = reward.getStart_date();
                String endDate = reward.getEnd_date();
                // The string resource is a format with two arguments, filled with the start and
                // end date in that order.
                holder.dateView.setText(String.format(context.getResources().getString(R.string.guess_last_reward_to), startDate, endDate));
                holder.rankView.setText(reward.getRank_read());
                holder.winView.setText(reward.getProfit());
                holder.qbView.setText(reward.getReward());
                // A settle flag of "1" shows the sent marker; any other value, including null,
                // hides it. Both branches are needed because rows are recycled.
                if ("1".equals(reward.getSettle_flag())) {
                    holder.sendedView.setVisibility(View.VISIBLE);
                } else {
                    holder.sendedView.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Caches the row's views once per inflation and is stored as the row's tag.
     */
    class LastRewardHolder {
        TextView dateView;
        TextView rankView;
        TextView winView;
        TextView qbView;
        ImageView sendedView;
    }

}
