package com.evvenix.module.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.FreeCoinDetailBean;
import com.evvenix.module.user.ui.activity.FreeCoinsActivity;

import java.util.List;

/**
 * The free-coin offers, each row with its text, its reward and a button that hands the offer's id
 * to the exchange listener.
 */
public class FreeCoinsAdapter extends BaseAdapter {

    private final Context context;
    private List<FreeCoinDetailBean> data;
    private FreeCoinsActivity.CoinExchangeListener exchangeListener;

    public FreeCoinsAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<FreeCoinDetailBean> data) {
        this.data = data;
    }

    public void setExchangeListener(FreeCoinsActivity.CoinExchangeListener exchangeListener) {
        this.exchangeListener = exchangeListener;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public FreeCoinDetailBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_free_coin, parent, false);
        }
        final FreeCoinDetailBean coin = getItem(position);
        ((TextView) convertView.findViewById(R.id.free_coin_title)).setText(coin.getTitle());
        ((TextView) convertView.findViewById(R.id.free_coin_reward)).setText(coin.getReward());
        convertView.findViewById(R.id.free_coin_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exchangeListener != null) {
                    exchangeListener.onExchange(coin.getId());
                }
            }
        });
        return convertView;
    }
}
