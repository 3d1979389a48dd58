package com.evvenix.module.sns.topic.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import com.evvenix.module.sns.topic.activity.TopicFilterActivity;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.widget.NoLineClickSpan;

import java.util.List;

/**
 * Links the "#subject#" mentions of a feed's text to the subjects the feed is related to.
 */
public class TopicRelationUtil {

    /** Each "#title#" of a relation in text opens that subject's topics when tapped. */
    public static SpannableStringBuilder buildRelationText(final Activity activity, Spanned text,
                                                           List<FeedsBean.TopicRelationBean> relations) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        if (relations == null) {
            return ssb;
        }
        String plain = ssb.toString();
        for (final FeedsBean.TopicRelationBean relation : relations) {
            String mention = "#" + relation.getTitle() + "#";
            for (int at = plain.indexOf(mention); at >= 0; at = plain.indexOf(mention, at + mention.length())) {
                ssb.setSpan(new NoLineClickSpan(mention, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, TopicFilterActivity.class);
                        intent.putExtra("subject_id", relation.getId());
                        activity.startActivity(intent);
                    }
                }, activity), at, at + mention.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }
}
