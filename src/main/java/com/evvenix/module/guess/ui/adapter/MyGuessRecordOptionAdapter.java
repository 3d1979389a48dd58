/*
 * Fills a record's nested option list, one row per bet option, with its name, rate, stake,
 * currency name, win amount and time. Tapping a row opens a detail screen for that option. setData
 * stores the parent record, its options and its currency type, then refreshes. bindOption reads
 * the parent record's result status to decide whether to show the win amount. openRecordDetail
 * serialises the whole record to JSON, adds the option's record id by position and routes by
 * relate type. The context is cast to Activity there, so the adapter must be built with an
 * Activity.
 */
package com.evvenix.module.guess.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.evvenix.AppConstants;
import com.evvenix.common.AppServices;
import com.evvenix.module.guess.bean.MyBetRecordBean;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.ui.activity.NewsGuessRecordActivity;
import com.evvenix.support.component.util.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyGuessRecordOptionAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private MyBetRecordBean record;
    private List<MyBetRecordBean.MyBetOptionBean> options;
    private String currencyType;

    public MyGuessRecordOptionAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(MyBetRecordBean record, List<MyBetRecordBean.MyBetOptionBean> options,
                        String currencyType) {
        this.record = record;
        this.options = options;
        this.currencyType = currencyType;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return options != null ? options.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list or a position past the end yields null, and bindOption then skips the row.
        return options != null && position < options.size() ? options.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyGuessRecordOptionHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_bet_record_option_item, null);
            holder = new MyGuessRecordOptionHolder();
            holder.containerView = convertView.findViewById(R.id.item_container);
            holder.teamView = (TextView) convertView.findViewById(R.id.bet_team);
            holder.rateView = (TextView) convertView.findViewById(R.id.bet_rate);
            holder.scoreView = (TextView) convertView.findViewById(R.id.bet_score);
            holder.winView = (TextView) convertView.findViewById(R.id.bet_win);
            holder.timeView = (TextView) convertView.findViewById(R.id.bet_time);
            holder.coinNameView = (TextView) convertView.findViewById(R.id.bet_coin_name);
            convertView.setTag(holder);
        } else {
            holder = (MyGuessRecordOptionHolder) convertView.getTag();
        }
        MyBetRecordBean.MyBetOptionBean option = (MyBetRecordBean.MyBetOptionBean) getItem(position);
        bindOption(option, holder);

        // The listener is replaced on every bind so a recycled row opens the position it now
        // shows; it captures the final position and the current record.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecordDetail(record, position);
            }
        });

        return convertView;
    }

    private void bindOption(MyBetRecordBean.MyBetOptionBean option,
                            MyGuessRecordOptionHolder holder) {
        if (option != null) {
            holder.teamView.setText(TextUtils.isEmpty(option.getName()) ? "" : option.getName());
            holder.rateView.setText(TextUtils.isEmpty(option.getRate()) ? "" : option.getRate());
            holder.scoreView.setText(TextUtils.isEmpty(option.getBet_score()) ? ""
                    : option.getBet_score());
            // Currency "a" uses aCoinName; any other value, including null, uses bCoinName. Each
            // falls back to a string resource when the configured name is empty.
            if ("a".equals(currencyType)) {
                holder.coinNameView.setText(TextUtils.isEmpty(AppConstants.aCoinName)
                        ? context.getResources().getString(R.string.task_cell_text2)
                        : AppConstants.aCoinName);
            } else {
                holder.coinNameView.setText(TextUtils.isEmpty(AppConstants.bCoinName)
                        ? context.getResources().getString(R.string.task_cell_text)
                        : AppConstants.bCoinName);
            }

            int resultStatus = 0;
            try {
                // The status comes from the parent record, not the option. A null record or
                // unparsable text gives 0, so winnings are shown.
                resultStatus = record != null ? Integer.valueOf(record.getResult_status()) : 0;
            } catch (Exception e) {
                resultStatus = 0;
            }
            // Statuses 2 and 3 are the open and drawing states in the parent list, where no win
            // amount is known yet, so the column is hidden.
            if (resultStatus == 2
                    || resultStatus == 3) {
                holder.winView.setVisibility(View.GONE);
            } else {
                String winScore = formatScore(option.getWin_score());
                holder.winView.setVisibility(View.VISIBLE);
                holder.winView.setText(winScore);
                // Negative amounts are green and all others red, including the "无收益" label.
                holder.winView.setTextColor(winScore.startsWith("-")
                        ? Color.parseColor("#5d8b31")
                        : Color.parseColor("#aa433c"));
                // The no-profit label is set smaller (13sp) than numeric amounts (15sp).
                holder.winView.setTextSize(TypedValue.COMPLEX_UNIT_SP, "无收益".equals(winScore)
                        ? 13 : 15);
            }

            holder.timeView.setText(com.evvenix.support.component.util.DateUtil.formatTime(option.getCreate_time(),
                    com.evvenix.support.component.util.DateUtil.TIME_FORMAT));
        }
    }

    private String formatScore(String score) {
        // Examples: null, "" or "0" become "无收益"; "-5" stays "-5"; "12" becomes "+12". Only the
        // exact text "0" counts as zero, so "0.00" becomes "+0.00".
        if (TextUtils.isEmpty(score) || "0".equals(score)) {
            score = "无收益";
        } else if (!score.startsWith("-")) {
            score = "+" + score;
        }
        return score;
    }

    private void openRecordDetail(MyBetRecordBean record, int position) {
        Bundle bundle = new Bundle();
        // The whole parent record travels as JSON under "extra_bet_record", using fastjson's
        // BrowserCompatible feature.
        bundle.putString("extra_bet_record", JSON.toJSONString(record,
                SerializerFeature.BrowserCompatible));
        try {
            // Record ids are matched to options by position. A missing, short or failing list
            // simply leaves "extra_id" out of the bundle.
            List<String> recordIds = record.getBet_record_id();
            if (recordIds != null && recordIds.size() > position) {
                bundle.putString("extra_id", recordIds.get(position));
            }
        } catch (Exception e) {
        }
        // Relate type "1" opens NewsGuessRecordActivity directly and also passes the option index.
        // Other types go through the guess module route 2. Both use request code 200, so the
        // caller sees the same code either way.
        if ("1".equals(record.getRelate_type())) {
            bundle.putInt("bet_option_index", position);
            ActivityUtil.startActivityForResult((Activity) context, NewsGuessRecordActivity.class, bundle, 200);
        } else {
            AppServices.getInstance().getGuessModule().launchRouteForResult((Activity) context,
                    2, bundle, 200);
        }
        // The analytics event is sent after the launch, on every tap.
        MobclickAgent.onEvent(context, "my_Guess", "quizRecord");

    }

    /**
     * Caches the option row's views once per inflation; containerView is the tap target.
     */
    private static class MyGuessRecordOptionHolder {

        public View containerView;
        public TextView teamView;
        public TextView rateView;
        public TextView scoreView;
        public TextView winView;
        public TextView timeView;
        public TextView coinNameView;

    }

}
