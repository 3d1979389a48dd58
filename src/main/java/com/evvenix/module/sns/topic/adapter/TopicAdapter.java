/*
 * Fills a grid of topic subjects, showing each title's first character in a large text view and
 * the rest in a normal one, framed by two sign views. Text colors cycle through three theme
 * attributes by position. The last cell instead hides the sign views and uses a different theme
 * color. Views are recycled through a holder stored in the view tag, and the background is
 * reapplied from the theme on every bind so a recycled cell picks up the current theme.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import com.evvenix.support.component.html.StringUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.common.ThemeManager;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.bean.SubjectBean;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;

import java.util.List;

public class TopicAdapter extends AbstractAppListAdapter<SubjectBean> {

    Context context;
    /**
     * Caches the four text views of one cell so that recycling avoids repeated findViewById
     * lookups.
     */
    static class TopicViewHolder {

        TextView textBig;
        TextView textNormal;
        TextView textSignBefore;
        TextView textSignAfter;
    }

    public TopicAdapter(Context context, List<SubjectBean> beanList) {
        super(context, beanList);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        TopicViewHolder holder;
        if (convertView == null) {
            view = mInflater.inflate(SnsResources.LayoutIds.topic_grid_item, parent, false);
            holder = new TopicViewHolder();
            holder.textBig = (TextView) view.findViewById(SnsResources.IdRes.textViewBig);
            holder.textNormal = (TextView) view.findViewById(SnsResources.IdRes.textViewNormal);
            holder.textSignBefore = (TextView) view.findViewById(SnsResources.IdRes.textSiginBefore);
            holder.textSignAfter = (TextView) view.findViewById(SnsResources.IdRes.textSiginAfter);
            view.setTag(holder);
        } else {
            // Recycled views carry a TopicViewHolder tag, since every view inflated above is given
            // one before being returned.
            holder = (TopicViewHolder) convertView.getTag();
        }
        SubjectBean bean = getList().get(position);
        ThemeManager.setBackgroundAttrFallback(SnsResources.ThemeRes.bg_gv, view);
        bindData(holder, bean, position);
        return view;
    }

    private void bindData(TopicViewHolder holder, SubjectBean bean, int position) {
        String title = bean.getTitle();
        // Example with 7 subjects: positions 0 and 3 use t_19_1, 1 and 4 use t_19_2, 2 and 5 use
        // t_19_3, and position 6, the last, hides the signs and uses t_1.
        if (position != getCount() - 1) {
            // Visibility is reset here because a recycled view may come from the last cell, where
            // the signs were hidden.
            holder.textSignBefore.setVisibility(View.VISIBLE);
            holder.textSignAfter.setVisibility(View.VISIBLE);
            switch (position % 3) {
            case 0:
                ThemeManager.setTextColorAttr(
                        SnsResources.ThemeRes.t_19_1, holder.textSignBefore);
                ThemeManager.setTextColorAttr(
                        SnsResources.ThemeRes.t_19_1, holder.textSignAfter);
                ThemeManager.setTextColorAttr(SnsResources.ThemeRes.t_19_1,
                        holder.textBig);
                ThemeManager.setTextColorAttr(
                        SnsResources.ThemeRes.t_19_1, holder.textNormal);
                break;
            case 1:
                ThemeManager.setTextColorAttr(
                        SnsResources.ThemeRes.t_19_2, holder.textSignBefore);
                ThemeManager.setTextColorAttr(
                        SnsResources.ThemeRes.t_19_2, holder.textSignAfter);
                ThemeManager.setTextColorAttr(SnsResources.ThemeRes.t_19_2,
                        holder.textBig);
                ThemeManager.setTextColorAttr(
                        SnsResources.ThemeRes.t_19_2, holder.textNormal);
                break;
            case 2:
                ThemeManager.setTextColorAttr(
                        SnsResources.ThemeRes.t_19_3, holder.textSignBefore);
                ThemeManager.setTextColorAttr(
                        SnsResources.ThemeRes.t_19_3, holder.textSignAfter);
                ThemeManager.setTextColorAttr(SnsResources.ThemeRes.t_19_3,
                        holder.textBig);
                ThemeManager.setTextColorAttr(
                        SnsResources.ThemeRes.t_19_3, holder.textNormal);
                break;
            }
        } else {
            // Only the big and normal text colors are set for the last cell; the sign views keep
            // whatever color they had, which does not show while they are gone.
            holder.textSignBefore.setVisibility(View.GONE);
            holder.textSignAfter.setVisibility(View.GONE);
            ThemeManager.setTextColorAttr(SnsResources.ThemeRes.t_1, holder.textBig);
            ThemeManager.setTextColorAttr(SnsResources.ThemeRes.t_1, holder.textNormal);
        }
        // A title "Abc" shows "A" large and "bc" normal. A one-character title leaves the normal
        // view with an empty string. An empty title clears both views.
        if (!StringUtils.isEmpty(title)) {
            holder.textBig.setText(title.substring(0, 1));
            holder.textNormal.setText(title.substring(1));
        } else {
            holder.textBig.setText("");
            holder.textNormal.setText("");
        }
    }

    /**
     * Returns the list size, which makes the last-position check in bindData match the final cell
     * of the grid.
     */
    @Override
    public int getCount() {
        return getList().size();
    }
}
