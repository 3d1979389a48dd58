/*
 * Binds reward-rank rows to a ListView. The caller hands in the rows through setRankList. Rows at
 * positions 0 to 2 get a 75dp height, their own background and a fixed number icon. Later rows are
 * 65dp tall, have a transparent background, and show their rank string as a row of digit images
 * built by buildRankDigits. Each row shows either the user's avatar, nickname and profit, or, when
 * status is not "1", a placeholder avatar and a vacancy text with the profit base.
 */
package com.evvenix.module.guess.ui.adapter;

import android.content.Context;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.bean.UserBean;
import com.evvenix.common.AppServices;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.guess.R;
import com.evvenix.common.ThemeManager;
import com.evvenix.module.guess.bean.RewardsRankInfoBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @描述: 发奖排行适配器
 */

public class RewardsRankAdapter extends BaseAdapter{

    private Context context;
    private List<RewardsRankInfoBean> rankItems;
    /**
     * The same placeholder drawable is used while loading, for an empty URI and on failure, so a
     * row never shows a blank avatar slot.
     */
    private DisplayImageOptions imageOptions;
    /**
     * A single 7x13dp params instance, applied to every digit image when a rank string contains a
     * dash.
     */
    private LinearLayout.LayoutParams iconLayoutParams;

    public RewardsRankAdapter(Context context) {
        this.context = context;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.rank_reward_user_empty)
                .showImageForEmptyUri(R.drawable.rank_reward_user_empty)
                .showImageOnFail(R.drawable.rank_reward_user_empty)
                .build();

        iconLayoutParams = new LinearLayout.LayoutParams(AndroidApiUtils.DipToPixels(context, 7),
                AndroidApiUtils.DipToPixels(context, 13));
    }

    /**
     * Does not notify the list, so the caller must call notifyDataSetChanged after swapping data.
     */
    public void setRankList(List<RewardsRankInfoBean> list){
        this.rankItems = list;
    }

    @Override
    public int getCount() {
        return rankItems == null ? 0 : rankItems.size();
    }

    @Override
    public Object getItem(int position) {
        // With no list, getCount is 0, so this fallback returns the boxed position only if called
        // directly.
        return rankItems == null ? position : rankItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            // Inflated with no parent, so the root's XML layout params are lost; that is why every
            // bind sets AbsListView.LayoutParams explicitly below.
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_reward_rank,null);
            holder.itemBackground = (RelativeLayout) convertView.findViewById(R.id.reward_rank_item_bg);
            holder.selfTagView = (ImageView) convertView.findViewById(R.id.reward_rank_self_tag);
            holder.headerView = (CircleImageView) convertView.findViewById(R.id.reward_rank_header);
            holder.infoView = (TextView) convertView.findViewById(R.id.reward_rank_info);
            holder.coinView = (TextView) convertView.findViewById(R.id.reward_rank_coin);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        /**
         * 前三名使用的背景和前三名以后的背景不一样，所以要作区分。
         */
        if(position == 0 || position == 1 || position == 2)
        {
            // Height, background and coin colour are set on both branches every time, because a
            // recycled view may come from a top-three row or from a later row.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AndroidApiUtils.DipToPixels(context, 75)));

            ImageView iconView = new ImageView(context);
            iconView.setPadding(0, AndroidApiUtils.DipToPixels(context, 10), 0, 0);
            switch (position){
                case 0:
                    holder.itemBackground.setBackgroundResource(R.drawable.bg_rank_item_0);
                    iconView.setImageResource(R.drawable.ic_num_1);
                    break;
                case 1:
                    holder.itemBackground.setBackgroundResource(R.drawable.bg_rank_item_1);
                    iconView.setImageResource(R.drawable.ic_num_2);
                    break;
                case 2:
                    holder.itemBackground.setBackgroundResource(R.drawable.bg_rank_item_2);
                    iconView.setImageResource(R.drawable.ic_num_3);
                    break;
            }
            // Clears the container first so a recycled row does not keep an old medal icon or old
            // rank digits next to the new one.
            holder.itemBackground.removeAllViews();
            holder.itemBackground.addView(iconView);

            holder.coinView.setTextColor(ThemeManager.resolveColorFromAttr(context, R.attr.t_7));
        }
        else
        {
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AndroidApiUtils.DipToPixels(context, 65)));
            holder.itemBackground.setBackgroundResource(R.color.transparent);

            holder.coinView.setTextColor(ThemeManager.resolveColorFromAttr(context, R.attr.t_6));
        }

        // Safe to index only because getCount is non-zero here, which means rankItems is non-null.
        RewardsRankInfoBean bean = rankItems.get(position);
        if (bean != null) {
            if ("1".equals(bean.getStatus())){
                // For the signed-in user's own row, the avatar comes from the user manager rather
                // than from the bean; if no user is signed in, no image is requested.
                if ("1".equals(bean.getIs_self())){
                    holder.selfTagView.setVisibility(View.VISIBLE);

                    UserBean.UserMasterBean master = AppServices.getInstance().getUserManager().getUser();
                    if (master != null) {
                        ImageLoader.getInstance().displayImage(master.getAvatar(), holder.headerView, imageOptions);
                    }
                } else {
                    holder.selfTagView.setVisibility(View.GONE);

                    ImageLoader.getInstance().displayImage(bean.getUser_avatar(), holder.headerView, imageOptions);
                }

                // Two lines of text: the nickname, then a profit label with the bean's profit
                // base.
                String sb = bean.getUser_nickname() + "\n盈利：" + bean.getProfit_base();
                holder.infoView.setText(sb);
            } else {
                holder.selfTagView.setVisibility(View.GONE);

                holder.headerView.setImageResource(R.drawable.rank_reward_user_empty);
                holder.infoView.setText("空缺\n盈利需大于"+bean.getProfit_base());
            }

            /**
             * 依据前三名和前三名以后的情况不一样处理
             */
            if(position != 0 && position != 1 && position != 2){
                View rankDigits = this.buildRankDigits(bean.getRank());
                holder.itemBackground.removeAllViews();
                holder.itemBackground.addView(rankDigits);
            }

            holder.coinView.setText(bean.getReward());
        }

        return convertView;
    }

    /**
     * 根据字符串创建数字
     * @param str 要创建的字符串
     */
    private View buildRankDigits(String str){
        LinearLayout container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER_VERTICAL);// 设置为垂直居中
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.removeAllViews();

        if (str == null)
            return container;

        ImageView barImageView;
        boolean barFlag = false;

        if (str.contains("-")){// 检测字符串是否有横杠
            barFlag = true;
        }

        for (int i = 0; i < str.length(); i ++){
            barImageView = new ImageView(context);
            if (barFlag) {// 如果有横杠，则设置横杠的形参
                barImageView.setLayoutParams(iconLayoutParams);
            }

            switch (str.charAt(i)){
                case '0':
                    barImageView.setImageResource(R.drawable.ic_num_0);
                    container.addView(barImageView);
                    break;
                case '1':
                    barImageView.setImageResource(R.drawable.ic_num_1);
                    container.addView(barImageView);
                    break;
                case '2':
                    barImageView.setImageResource(R.drawable.ic_num_2);
                    container.addView(barImageView);
                    break;
                case '3':
                    barImageView.setImageResource(R.drawable.ic_num_3);
                    container.addView(barImageView);
                    break;
                case '4':
                    barImageView.setImageResource(R.drawable.ic_num_4);
                    container.addView(barImageView);
                    break;
                case '5':
                    barImageView.setImageResource(R.drawable.ic_num_5);
                    container.addView(barImageView);
                    break;
                case '6':
                    barImageView.setImageResource(R.drawable.ic_num_6);
                    container.addView(barImageView);
                    break;
                case '7':
                    barImageView.setImageResource(R.drawable.ic_num_7);
                    container.addView(barImageView);
                    break;
                case '8':
                    barImageView.setImageResource(R.drawable.ic_num_8);
                    container.addView(barImageView);
                    break;
                case '9':
                    barImageView.setImageResource(R.drawable.ic_num_9);
                    container.addView(barImageView);
                    break;
                case '-':
                    barImageView.setImageResource(R.drawable.match_hr);
                    // 设置横杠的内边距
                    barImageView.setPadding(AndroidApiUtils.DipToPixels(context, 1), 0, AndroidApiUtils.DipToPixels(context, 1), 0);
                    container.addView(barImageView);
                    break;
            }
        }

        return container;
    }

    /**
     * Cached on the row view through setTag, so findViewById runs once per inflated row.
     */
    class ViewHolder{
        RelativeLayout itemBackground;
        ImageView selfTagView;// “我”的标志
        CircleImageView headerView; // 头像
        TextView infoView; // 信息
        TextView coinView; // 硬币数量
    }
}
