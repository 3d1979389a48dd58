/*
 * Shows the user's list of feedback threads, one row per FeedBackItemBean. Each row holds the two
 * category names, a status label, the creation time, and optional text and picture. getView
 * inflates a fresh row and ListViewHolder on every call and fills it from the bean at that
 * position. A null bean leaves the row exactly as inflated. The numeric status of the bean picks
 * both the label string and a theme colour.
 */
package com.evvenix.feedback.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.common.ThemeManager;
import com.evvenix.feedback.R;
import com.evvenix.feedback.bean.FeedBackListContentBean.FeedBackItemBean;
import com.evvenix.support.component.util.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FeedBackListAdapter extends BaseAdapter {

    private Context context;

    private List<FeedBackItemBean> feedBackItems;

    private final static int VIEW_TYPE_NORMAL = 0;

    private final static int VIEW_TYPE_SPECIAL = 1;

    private final static int VIEW_TYPE_FOOTER = 2;

    public FeedBackListAdapter(Context context, List<FeedBackItemBean> feedBackItems) {
        this.feedBackItems = feedBackItems;
        this.context = context;
    }

    @Override
    public int getCount() {
        return feedBackItems == null ? 0 : feedBackItems.size();
    }

    @Override
    public Object getItem(int position) {
        return feedBackItems == null ? null : feedBackItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A null list yields an empty placeholder view.
        if (feedBackItems == null) {
            return new View(context);
        }
        final ListViewHolder holder;
        // 每次都重新创建列表项视图
        if (true) {
            holder = new ListViewHolder();
            // Inflating with the parent but without attaching it lets the row's root layout
            // parameters come from the list.
            view = LayoutInflater.from(context).inflate(R.layout.my_feedback_list_items, parent, false);
            holder.firstTypeText = (TextView) view.findViewById(R.id.first_type);
            holder.secondTypeText = (TextView) view.findViewById(R.id.seconed_type);
            holder.statusText = (TextView) view.findViewById(R.id.status);
            holder.createTimeText = (TextView) view.findViewById(R.id.create_time);
            holder.contentText = (TextView) view.findViewById(R.id.feedback_content);
            holder.picImage = (ImageView) view.findViewById(R.id.iv_content);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ListViewHolder) view.getTag();
        }

        FeedBackItemBean bean = feedBackItems.get(position);
        if (bean != null) {
            String firstType = bean.getFq_parent_name();
            String secondType = bean.getFq_name();
            // Both category names must be present; otherwise the two type texts keep whatever the
            // layout defines.
            if (!TextUtils.isEmpty(firstType) && !TextUtils.isEmpty(secondType)) {
                holder.firstTypeText.setText(firstType.trim());
                holder.secondTypeText.setText(secondType.trim());
            }
            // The raw time is set first and is replaced below by the formatted time, or hidden
            // when it is empty.
            holder.createTimeText.setText(bean.getCreate_time());
            if (!TextUtils.isEmpty(bean.getContent())) {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText(bean.getContent());
            } else {
                holder.contentText.setVisibility(View.GONE);
            }
            String url = bean.getPic_path();
            if (TextUtils.isEmpty(url)) {
                holder.picImage.setVisibility(View.GONE);
            } else {
                holder.picImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(url, holder.picImage, AppConstants.getImageOptions(context));
            }

            String statusText = "";
            int color = 0;
            try {
                // 0=未回复 1.已回复 2.已关闭
                int status = Integer.valueOf(bean.getStatus());
                switch (status) {
                case 0:
                    color = ThemeManager.resolveColorFromAttr(context, R.attr.t_1);
                    statusText = context.getResources().getString(R.string.no_return);
                    break;
                case 1:
                    color = ThemeManager.resolveColorFromAttr(context, R.attr.t_19_1);
                    statusText = context.getResources().getString(R.string.returned);
                    break;
                case 2:
                    color = ThemeManager.resolveColorFromAttr(context, R.attr.t_19_3);
                    statusText = context.getResources().getString(R.string.is_closed);
                    break;
                }
            } catch (Exception e) {
            }
            // For an unknown status, the label keeps the layout's text instead of being cleared.
            if (!TextUtils.isEmpty(statusText)) {
                holder.statusText.setText(statusText);
            }
            // A colour of zero is treated as unresolved and skipped, so a resolved colour whose
            // value is exactly zero would also leave the text colour unchanged.
            if (color != 0) {
                holder.statusText.setTextColor(color);
            }
            // For a non-empty create_time, the formatted value from DateUtil overwrites the raw
            // text set earlier; for an empty one, the time view is hidden altogether.
            if (!TextUtils.isEmpty(bean.getCreate_time())) {
                holder.createTimeText.setText(DateUtil.formatTime("" + bean.getCreate_time()));
                holder.createTimeText.setVisibility(View.VISIBLE);
            } else {
                holder.createTimeText.setVisibility(View.GONE);
            }
        }

        return view;
    }

    public class ListViewHolder {

        private TextView firstTypeText;

        private TextView secondTypeText;

        private TextView statusText;

        private TextView createTimeText;

        private TextView contentText;

        private ImageView picImage;

    }

}
