/*
 * Shows topic search results, highlighting the search key inside each title. setDataList stores
 * both the results and the key, and getView then themes each row and calls bindDataToView, which
 * reads that stored key. The highlight colour is resolved once from the theme when the adapter is
 * built.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import com.evvenix.support.component.html.StringUtils;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.common.ThemeManager;
import com.evvenix.module.sns.SnsResources.IdRes;
import com.evvenix.module.sns.SnsResources.LayoutIds;
import com.evvenix.module.sns.SnsResources.StringRes;
import com.evvenix.module.sns.SnsResources.ThemeRes;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewsSearchListAdapter extends AbstractAppListAdapter<TopicBean> {

    /**
     * Set only by setDataList; bindDataToView reads it for every non-empty title.
     */
    private String mSearchKey;
    /**
     * Stays 0 when the constructor gets a null context.
     */
    private int mHighlightColor;
    private Context mContext;

    public NewsSearchListAdapter(final Context context) {
        super(context, new ArrayList<TopicBean>());
        mContext = context;
        if (context != null) {
            mHighlightColor = ThemeManager.resolveColorFromAttr(context, ThemeRes.t_7);
        }

    }

    /**
     * Replaces the list and the search key together so highlights always match the results shown;
     * null results leave both unchanged.
     */
    public void setDataList(List<TopicBean> news, String key) {
        if (news != null) {
            // 更新话题列表.
            mSearchKey = key;
            bean = news;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Returns the exact list size, so an empty result shows no rows.
        return getList().size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SearchViewHolder holder;
        // Rows are reused whenever convertView is not null and are assumed to carry a
        // SearchViewHolder.
        if (convertView == null) {
            convertView = mInflater.inflate(LayoutIds.topic_search_listview_item, null);
            holder = new SearchViewHolder();
            holder.userName = (TextView) convertView.findViewById(IdRes.user_name);
            holder.time = (TextView) convertView.findViewById(IdRes.update_time);
            holder.title = (TextView) convertView.findViewById(IdRes.title);
            holder.commentCount = (TextView) convertView.findViewById(IdRes.topic_comment_count);
            holder.divider = convertView.findViewById(IdRes.div);
            convertView.setTag(holder);
        } else {
            holder = (SearchViewHolder) convertView.getTag();
        }
        final TopicBean topic = getList().get(position);
        TypedValue typedValue = new TypedValue();
        ThemeManager.setBackgroundFromAttrFallback(ThemeRes.bg_list_item, typedValue, convertView);
        ThemeManager.setTextColorFromAttr(ThemeRes.t_3, typedValue, holder.title);
        ThemeManager.setTextColorFromAttr(ThemeRes.t_1, typedValue, holder.userName);
        ThemeManager.setTextColorFromAttr(ThemeRes.t_2, typedValue, holder.time);
        ThemeManager.setTextColorFromAttr(ThemeRes.t_2, typedValue, holder.commentCount);
        ThemeManager.setBackgroundFromAttrFallback(ThemeRes.l_2, typedValue, holder.divider);
        bindDataToView(holder, topic);
        return convertView;
    }

    /**
     * 将数据绑定到View上
     *
     * @param holder 要绑定到的View
     * @param bean   数据信息
     */
    private void bindDataToView(final SearchViewHolder holder, final TopicBean bean) {
        holder.userName.setText(bean.getAuthor());
        holder.time.setText(DateUtil.formatTime(bean.getReply_time()));
        String title = bean.getTitle();
        // Only the first case-insensitive match is coloured. Example: title "Hello World" with key
        // "wor" gives index 6, so characters 6 to 9 ("Wor") take the highlight colour; no match
        // shows the plain title.
        if (!StringUtils.isEmpty(title)) {
            int index = title.toLowerCase().indexOf(mSearchKey.toLowerCase());
            if (index >= 0) {
                SpannableStringBuilder spannable = new SpannableStringBuilder(title);
                ForegroundColorSpan span = new ForegroundColorSpan(mHighlightColor);
                spannable.setSpan(span, index, index + mSearchKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.title.setText(spannable);
            } else {
                holder.title.setText(bean.getTitle());
            }
        } else {
            holder.title.setText("");
        }
        // The count is shown only when it is non-empty, digits only and above zero: "12" is
        // formatted with news_comment_count, while "0", "" or "abc" leave the text blank. The
        // digits check runs before parseInt so non-numeric text is not parsed.
        if (!TextUtils.isEmpty(bean.getComment_count()) && TextUtils.isDigitsOnly(bean.getComment_count())
                && Integer.parseInt(bean.getComment_count()) > 0) {
            holder.commentCount.setText(mContext.getString(StringRes.news_comment_count, bean.getComment_count()));
        } else {
            holder.commentCount.setText("");
        }
    }

    static class SearchViewHolder {

        TextView userName;
        TextView time;
        TextView title;
        TextView commentCount;
        View divider;
    }
}
