/*
 * Feeds a ListView with ranking rows built from a list of rank beans, using a display mode fixed
 * by rankType in the constructor. getView picks between a header layout for the first row (rank
 * types 0 and 1) and a recycled item layout. Both paths go through bindRankInfo, which fills the
 * avatar, the name and a value column that depends on the rank type. Item rows also get a medal
 * background for the first three positions and a rank number drawn as up to three digit images.
 * setRankList replaces the data and refreshes; setBetOptionNames does not refresh, so new names
 * appear only on the next redraw, such as the one setRankList triggers.
 */
package com.evvenix.module.guess.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.AppConstants;
import com.evvenix.module.guess.bean.GuessRankBean;
import com.evvenix.module.guess.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class GuessRankAdapter extends BaseAdapter {

    /**
     * ListView requires view types in the range 0 to getViewTypeCount() - 1, so the header is 0
     * and normal rows are 1.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private Context context;
    private List<GuessRankBean> rankList;
    /**
     * Chooses the bean value shown in the info column: 0 total win score, 1 max continuous win
     * count, 2 bet score plus bet option name, 3 real win. Any other value shows only avatar and
     * name.
     */
    private int rankType;
    private LayoutInflater inflater;
    /**
     * Maps a bet option id to its display name; read only for rankType 2 and may be null.
     */
    private Map<String, String> betOptionNames;

    public GuessRankAdapter(Context context, int rankType) {
        this.context = context;
        this.rankType = rankType;
        inflater = LayoutInflater.from(context);
    }

    public List<GuessRankBean> getRankList() {
        return rankList;
    }

    public void setRankList(List<GuessRankBean> rankList) {
        this.rankList = rankList;
        notifyDataSetChanged();
    }

    public void setBetOptionNames(Map<String, String> betOptionNames) {
        this.betOptionNames = betOptionNames;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows before the first setRankList.
        return rankList != null ? rankList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position past the end yields null instead of throwing; the binders then skip a null
        // bean.
        return rankList != null && position < rankList.size() ? rankList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only rank types 0 and 1 turn position 0 into a header. In types 2 and 3 the first rank
        // is drawn as a normal item with the first medal background.
        return position == 0 && (rankType == 0
                || rankType == 1) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, or ListView's
        // recycler may index a view type out of range.
        return rankType == 0 || rankType == 1 ? 2 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            // The header is inflated fresh on every call and convertView is ignored. getItem(0)
            // matches position because a header only ever appears at 0.
            convertView = inflater.inflate(R.layout.listview_rank_item_0, null);
            GuessRankBean rankBean = (GuessRankBean) getItem(0);
            bindHeader(rankBean, convertView);
        } else {
            GuessRankHolder holder = null;
            // ListView recycles per view type, so a non-null convertView here always comes from an
            // item row and carries a GuessRankHolder tag.
            if (convertView == null) {
                holder = new GuessRankHolder();
                convertView = inflater.inflate(R.layout.listview_rank_item_1, null);
                holder.rankBgView = (ImageView) convertView.findViewById(R.id.number_bg_view);
                holder.digitTensView = (ImageView) convertView.findViewById(R.id.number_view_0);
                holder.digitOnesView = (ImageView) convertView.findViewById(R.id.number_view_1);
                holder.digitUnitsView = (ImageView) convertView.findViewById(R.id.number_view_2);
                holder.avatarView = (CircleImageView) convertView.findViewById(R.id.user_avatar);
                holder.nameView = (TextView) convertView.findViewById(R.id.user_name);
                holder.betView = (TextView) convertView.findViewById(R.id.user_bet);
                holder.infoView = (TextView) convertView.findViewById(R.id.user_info);
                // rankType never changes after construction, so making betView visible once at
                // inflation needs no reset on reuse.
                if (rankType == 2) {
                    holder.betView.setVisibility(View.VISIBLE);
                }
                convertView.setTag(holder);
            } else {
                holder = (GuessRankHolder) convertView.getTag();
            }
            GuessRankBean rankBean = (GuessRankBean) getItem(position);
            bindRankItem(rankBean, holder, position);
        }
        return convertView;
    }

    private void bindHeader(GuessRankBean rank, View view) {
        if (rank == null || view == null) {
            return;
        }
        // The header layout has no digit or medal views, so a throwaway holder with only three
        // views lets it share bindRankInfo.
        GuessRankHolder holder = new GuessRankHolder();
        holder.avatarView = (CircleImageView) view.findViewById(R.id.user_avatar);
        holder.nameView = (TextView) view.findViewById(R.id.user_name);
        holder.infoView = (TextView) view.findViewById(R.id.user_info);
        bindRankInfo(rank, holder);
    }

    private void bindRankItem(GuessRankBean rank, GuessRankHolder holder, int position) {
        if (rank == null || holder == null) {
            return;
        }

        bindRankInfo(rank, holder);

        // Visibility is set in both branches because a recycled row may move between the top three
        // and the rest.
        if (position >= 3) {
            holder.rankBgView.setVisibility(View.GONE);
        } else {
            holder.rankBgView.setVisibility(View.VISIBLE);
            if (position == 0) {
                holder.rankBgView.setImageResource(R.drawable.bg_rank_item_0);
            } else if (position == 1) {
                holder.rankBgView.setImageResource(R.drawable.bg_rank_item_1);
            } else if (position == 2) {
                holder.rankBgView.setImageResource(R.drawable.bg_rank_item_2);
            }
        }
        // split the 1-based rank into its three decimal digits
        int ten = (position + 1) / 100;
        // Example: position 122 is rank 123, giving ten = 123 / 100 = 1, one = 123 % 100 / 10 = 2
        // and unit = 123 % 10 = 3.
        int one = (position + 1) % 100 / 10;
        int unit = (position + 1) % 10;

        // Leading zeros are hidden. Rank 7 shows only the unit digit. Rank 105 shows 1, 0, 5
        // because the middle digit is kept whenever the hundreds digit is nonzero.
        if (ten == 0) {
            holder.digitTensView.setVisibility(View.GONE);
        } else {
            holder.digitTensView.setVisibility(View.VISIBLE);
            holder.digitTensView.setImageResource(getDigitIcon(ten));
        }
        if (one == 0 && ten == 0) {
            holder.digitOnesView.setVisibility(View.GONE);
        } else {
            holder.digitOnesView.setVisibility(View.VISIBLE);
            holder.digitOnesView.setImageResource(getDigitIcon(one));
        }
        // The last digit is always shown, so every row displays at least one digit.
        holder.digitUnitsView.setImageResource(getDigitIcon(unit));
    }

    private void bindRankInfo(GuessRankBean rank, GuessRankHolder holder) {
        // AppConstants.DEFAULT_AVATAR is passed as the image loader's display options for this
        // avatar view.
        ImageLoader.getInstance().displayImage(rank.getUser_avatar(), holder.avatarView, AppConstants.DEFAULT_AVATAR);
        // A missing nickname shows blank, while the numeric columns below fall back to "0".
        holder.nameView.setText(TextUtils.isEmpty(rank.getUser_nickname()) ? ""
                : rank.getUser_nickname());
        if (rankType == 0) {
            holder.infoView.setText(TextUtils.isEmpty(rank.getWin_score_total()) ? "0"
                    : rank.getWin_score_total());
        } else if (rankType == 1) {
            holder.infoView.setText(TextUtils.isEmpty(rank.getMax_continue_win_count()) ? "0"
                    : rank.getMax_continue_win_count());
        } else if (rankType == 2) {
            holder.infoView.setText(TextUtils.isEmpty(rank.getBet_score()) ? "0"
                    : rank.getBet_score());
            String optionName = null;
            // A null map or an unknown option id leaves the bet label blank.
            if (betOptionNames != null) {
                optionName = betOptionNames.get(rank.getBet_option_id());
            }
            holder.betView.setText(TextUtils.isEmpty(optionName) ? "" : optionName);
        } else if (rankType == 3) {
            holder.infoView.setText(TextUtils.isEmpty(rank.getReal_win()) ? "0"
                    : rank.getReal_win());
        }
    }

    private int getDigitIcon(int digit) {
        // Digits outside 0 to 9 fall through the switch and return 0.
        int icon = 0;
        switch (digit) {
            case 0:
                icon = R.drawable.ic_num_0;
                break;
            case 1:
                icon = R.drawable.ic_num_1;
                break;
            case 2:
                icon = R.drawable.ic_num_2;
                break;
            case 3:
                icon = R.drawable.ic_num_3;
                break;
            case 4:
                icon = R.drawable.ic_num_4;
                break;
            case 5:
                icon = R.drawable.ic_num_5;
                break;
            case 6:
                icon = R.drawable.ic_num_6;
                break;
            case 7:
                icon = R.drawable.ic_num_7;
                break;
            case 8:
                icon = R.drawable.ic_num_8;
                break;
            case 9:
                icon = R.drawable.ic_num_9;
                break;
        }
        return icon;
    }

    /**
     * Caches the views of one inflated item row; it is stored as the row's tag so lookups happen
     * once per inflation.
     */
    private static class GuessRankHolder {

        public ImageView rankBgView;
        public ImageView digitTensView;
        public ImageView digitOnesView;
        public ImageView digitUnitsView;
        public CircleImageView avatarView;
        public TextView nameView;
        public TextView betView;
        public TextView infoView;

    }

}
