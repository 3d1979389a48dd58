/*
 * Shows the user's bet records, one row per record, and each row holds a nested ListView of that
 * record's bet options. getView reuses rows through a holder. bindRecord then colors the row by
 * relate type, sets the title and picks a result badge from the numeric result status. It attaches
 * a new option adapter to the inner list on every bind, passing the record, its options and its
 * currency type. setRecords replaces the data and refreshes the list.
 */
package com.evvenix.module.guess.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.module.guess.bean.MyBetRecordBean;
import com.evvenix.module.guess.R;

import java.util.ArrayList;
import java.util.List;

public class MyGuessRecordAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MyBetRecordBean> records;

    public MyGuessRecordAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setRecords(List<MyBetRecordBean> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records != null ? records.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position past the end yields null, and bindRecord then leaves the row unchanged.
        return records != null && position < records.size() ? records.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyGuessRecordHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_bet_record_item, null);
            holder = new MyGuessRecordHolder();
            holder.dividerView = convertView.findViewById(R.id.record_type_divider);
            holder.typeView = (TextView) convertView.findViewById(R.id.record_type);
            holder.titleView = (TextView) convertView.findViewById(R.id.record_title);
            holder.statusLayout = convertView.findViewById(R.id.result_status);
            holder.statusTitleView = (TextView) convertView.findViewById(R.id.result_status_title);
            holder.statusContentView = (TextView) convertView.findViewById(R.id.result_status_content);
            holder.statusView = (TextView) convertView.findViewById(R.id.result_status_1);
            holder.optionListView = (ListView) convertView.findViewById(R.id.option_listview);
            convertView.setTag(holder);
        } else {
            holder = (MyGuessRecordHolder) convertView.getTag();
        }

        MyBetRecordBean record = (MyBetRecordBean) getItem(position);
        bindRecord(record, holder);

        return convertView;
    }

    private void bindRecord(MyBetRecordBean record, MyGuessRecordHolder holder) {
        if (record != null) {
            // Relate type "1" gives a red-brown color and the topic label (话题). Any other value,
            // including null, gives blue and the match label (赛事).
            int relateTypeColor = Color.parseColor("1".equals(record.getRelate_type()) ? "#a93e1e" : "#3c7aab");
            String relateTypeString = "1".equals(record.getRelate_type()) ? "话题" : "赛事";
            holder.dividerView.setBackgroundColor(relateTypeColor);
            holder.typeView.setTextColor(relateTypeColor);
            holder.typeView.setText(relateTypeString);

            String title = record.getTitle();
            holder.titleView.setText(TextUtils.isEmpty(title) ? "" : title);

            // Integer.valueOf throws on null or non-numeric text, and the catch maps that to 0.
            // Bad data therefore displays as a win badge.
            int resultStatus = 0;
            try {
                resultStatus = Integer.valueOf(record.getResult_status());
            } catch (Exception e) {
                resultStatus = 0;
            }
            // If any badge update throws, the badge text and background are cleared so a partial
            // state is not shown.
            try {
                String resultScore = record.getResult_score();
                // Status 0 means win with score, 1 means loss (赔) with score, 2 means betting
                // open, 3 means drawing, and 4 means win without profit. A value outside 0 to 4
                // matches no case and leaves the recycled row's badge as it was.
                switch (resultStatus) {
                    case 0:
                        holder.statusLayout.setVisibility(View.VISIBLE);
                        holder.statusLayout.setBackgroundResource(R.drawable.bg_bet_win);
                        holder.statusTitleView.setText("赢");
                        holder.statusContentView.setText(TextUtils.isEmpty(resultScore) ? ""
                                : resultScore);
                        holder.statusView.setVisibility(View.GONE);
                        break;

                    case 1:
                        holder.statusLayout.setVisibility(View.VISIBLE);
                        holder.statusLayout.setBackgroundResource(R.drawable.bg_bet_lose);
                        holder.statusTitleView.setText("赔");
                        holder.statusContentView.setText(TextUtils.isEmpty(resultScore) ? ""
                                : resultScore);
                        holder.statusView.setVisibility(View.GONE);
                        break;

                    case 2:
                        // Pending states hide the two-line badge and show the single status label
                        // instead; the settled cases do the reverse.
                        holder.statusLayout.setVisibility(View.GONE);
                        holder.statusView.setVisibility(View.VISIBLE);
                        holder.statusView.setText("投注中");
                        holder.statusView.setBackgroundResource(R.drawable.bg_bet_wait);
                        break;
                    case 3:
                        holder.statusLayout.setVisibility(View.GONE);
                        holder.statusView.setVisibility(View.VISIBLE);
                        holder.statusView.setText("开奖中");
                        holder.statusView.setBackgroundResource(R.drawable.bg_bet_draw);
                        break;
                    case 4:
                        holder.statusLayout.setVisibility(View.VISIBLE);
                        holder.statusLayout.setBackgroundResource(R.drawable.bg_bet_win);
                        holder.statusTitleView.setText("赢");
                        holder.statusContentView.setText("无收益");
                        holder.statusView.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                holder.statusTitleView.setText("");
                holder.statusContentView.setText("");
                holder.statusLayout.setBackgroundDrawable(null);
            }

            ArrayList<MyBetRecordBean.MyBetOptionBean> options = record.getBet_option();
            String currencyType = record.getCurrency_type();

            // A new adapter is created on every bind, so a recycled row never shows the previous
            // record's options. Setting it before setData is fine because setData notifies the
            // list.
            MyGuessRecordOptionAdapter adapter = new MyGuessRecordOptionAdapter(context);
            holder.optionListView.setAdapter(adapter);
            adapter.setData(record, options, currencyType);
        }
    }

    /**
     * Caches the row's views, including the nested option list, once per inflation.
     */
    private static class MyGuessRecordHolder {

        public View dividerView;
        public TextView typeView;
        public TextView titleView;
        public View statusLayout;
        public TextView statusTitleView;
        public TextView statusContentView;
        public TextView statusView;
        public ListView optionListView;

    }

}
