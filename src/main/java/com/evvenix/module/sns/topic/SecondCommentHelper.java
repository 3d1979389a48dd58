/*
 * Drives the footer under a list of second-level comments and builds the styled text of one such
 * comment. createFooterView inflates the footer once; the four footer-state methods then each look
 * up the same progress bar and label, set the visibility of both and replace the click listener,
 * ignoring a null footer. buildCommentText and buildCommentHtml first assemble one string from
 * author name, owner badges, reply target, content and time, then move a running offset across it
 * to attach link, color and image spans, so those offsets must match exactly what was appended and
 * in the same order.
 */
package com.evvenix.module.sns.topic;

import android.app.Activity;
import com.evvenix.support.component.html.StringUtils;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.common.AppServices;
import com.evvenix.common.ThemeManager;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.widget.UserLinkSpan;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.lib.pullToRefresh.RetryListener;

public class SecondCommentHelper {

    /**
     * Because a root is passed, LayoutInflater attaches the inflated layout to parent and returns
     * parent itself, so the view handed to the footer methods is the parent layout and their
     * findViewById calls search all of it.
     */
    public static View createFooterView(LinearLayout parent) {
        View footer = LayoutInflater.from(parent.getContext()).inflate(SnsResources.LayoutIds.footer_2nd_comments, parent);
        return footer;
    }

    /**
     * Leaves the footer blank and inert: both children hidden and no click listener, while the
     * label keeps its last text.
     */
    public static void resetFooter(View footer) {
        if (footer != null) {
            View loading_progress = footer.findViewById(SnsResources.IdRes.loading_progressbar);
            TextView laoding = (TextView) footer.findViewById(SnsResources.IdRes.laoding);
            loading_progress.setVisibility(View.GONE);
            laoding.setVisibility(View.GONE);
            footer.setOnClickListener(null);
        }
    }

    /**
     * Shows only the label, built from number (7 gives '更多7条评论 >'), and makes a tap call
     * retryListener.onRequestLoadMoreRetry(); with a null retryListener a tap does nothing.
     */
    public static void showLoadMoreFooter(View footer, int number, final RetryListener retryListener) {
        if (footer != null) {
            View loading_progress = footer.findViewById(SnsResources.IdRes.loading_progressbar);
            TextView laoding = (TextView) footer.findViewById(SnsResources.IdRes.laoding);
            loading_progress.setVisibility(View.GONE);
            laoding.setVisibility(View.VISIBLE);
            laoding.setText("更多" + number + "条评论 >");
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (retryListener != null) {
                        retryListener.onRequestLoadMoreRetry();
                    }
                }
            });
        }
    }

    /**
     * Clearing the listener means a tap while the spinner shows calls nothing, so no second load
     * can be requested from the footer.
     */
    public static void showLoadingFooter(View footer) {
        if (footer != null) {
            View loading_progress = footer.findViewById(SnsResources.IdRes.loading_progressbar);
            TextView laoding = (TextView) footer.findViewById(SnsResources.IdRes.laoding);
            loading_progress.setVisibility(View.VISIBLE);
            laoding.setVisibility(View.VISIBLE);
            laoding.setText(SnsResources.StringRes.loading);
            footer.setOnClickListener(null);
        }
    }

    public static void showNoMoreFooter(View footer) {
        if (footer != null) {
            View loading_progress = footer.findViewById(SnsResources.IdRes.loading_progressbar);
            TextView laoding = (TextView) footer.findViewById(SnsResources.IdRes.laoding);
            loading_progress.setVisibility(View.GONE);
            laoding.setVisibility(View.VISIBLE);
            laoding.setText(SnsResources.StringRes.no_more_content);
            footer.setOnClickListener(null);
        }
    }

    public enum SecondCommentStatus {
        INIT, GROWING, GROWN
    }

    /**
     * Text layout, in order: name, ' 楼主 ' if the author is the owner, ' 回复 ' + target + ' ' for a
     * reply, ' 楼主 ' if the target is the owner, '：' + content, then a space, U+202D and the time.
     */
    public static SpannableStringBuilder buildCommentText(final Activity activity, CommentBean bean, int index, int floor, Object item, boolean needTime) {
        // Both names use theme color t_5, the content t_6 and the time t_2.
        int commentUserColor = ThemeManager.resolveColorFromAttr(activity, SnsResources.ThemeRes.t_5);
        // Running cursor: after each span block it must point at the first character of the next
        // appended piece.
        int sub_length = 0;

        int commentSubTextColor = ThemeManager.resolveColorFromAttr(activity, SnsResources.ThemeRes.t_6);
        int commentTimeColor = ThemeManager.resolveColorFromAttr(activity, SnsResources.ThemeRes.t_2);

        StringBuilder sb = new StringBuilder();
        sb.append(bean.getUser_name());
        if ("1".equals(bean.getIs_lz())) {
            // Four characters, a space on each side of the two-character word that the badge image
            // later covers.
            sb.append(" 楼主 ");
        }
        if (!StringUtils.isEmpty(bean.getTo_user_name())) {
            sb.append(" 回复 ");
            // The space after the target name is what the + 1 skips when the cursor moves past the
            // name below.
            sb.append(bean.getTo_user_name() + " ");
        }
        if ("1".equals(bean.getTo_user_is_lz())) {
            sb.append(" 楼主 ");
        }
        // getContent() must not be null: trim runs before the try block, so a null content escapes
        // as an exception instead of being caught below.
        String subcontent = bean.getContent().trim();
        if (!StringUtils.isEmpty(subcontent)) {
            sb.append("：" + subcontent);
        }

        String timeString = "";
        if (needTime) {
            timeString = DateUtil.formatTime(bean.getPublish_time());
        }
        if (!StringUtils.isEmpty(timeString)) {
            // The two-character prefix, a space and U+202D, is counted in the +3 of the content
            // span.
            sb.append(" \u202d" + timeString);
        }

        SpannableStringBuilder commentBuilder = new SpannableStringBuilder(sb.toString());
        // Any exception while placing spans, such as an offset past the end, is printed and the
        // builder is returned with the spans set so far.
        try {
            // Example: author 'ab' as owner replying to 'cd' with 'hi' gives 'ab 楼主  回复 cd ：hi'
            // plus the time; name [0,2), badge [3,5), cursor 6, then 10 for 'cd', 13 for '：' and
            // 18, the first time character.
            if (!StringUtils.isEmpty(bean.getUser_name())) {
                sub_length = bean.getUser_name().length();
                String user_id = bean.getUser_id();
                commentBuilder
                        .setSpan(new UserLinkSpan(createUserClickListener(activity, user_id), createLongClickListener()), 0, sub_length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                commentBuilder.setSpan(new ForegroundColorSpan(commentUserColor), 0, sub_length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if ("1".equals(bean.getIs_lz())) {
                // The image replaces sub_length+1 to sub_length+3, the word 楼主 between its spaces;
                // setBounds is needed because ImageSpan sizes the drawable from its bounds.
                Drawable drawable = activity.getResources().getDrawable(SnsResources.DrawableRes.feeds_owner);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                commentBuilder.setSpan(imageSpan, sub_length + 1, sub_length + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sub_length = sub_length + 4;
            }
            if (!StringUtils.isEmpty(bean.getTo_user_name())) {
                sub_length = sub_length + 4;
                String to_user_id = bean.getTo_user_id();
                commentBuilder.setSpan(new UserLinkSpan(createUserClickListener(activity, to_user_id), createLongClickListener()), sub_length, sub_length
                                + bean.getTo_user_name().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                commentBuilder.setSpan(new ForegroundColorSpan(commentUserColor), sub_length, sub_length + bean.getTo_user_name().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The + 1 steps over the space after the name, so the cursor sits where ' 楼主 ' or
                // '：' begins.
                sub_length = sub_length + bean.getTo_user_name().length() + 1;
            }
            if ("1".equals(bean.getTo_user_is_lz())) {
                Drawable drawable = activity.getResources().getDrawable(SnsResources.DrawableRes.feeds_owner);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                commentBuilder.setSpan(imageSpan, sub_length + 1, sub_length + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sub_length = sub_length + 4;
            }
            if (!StringUtils.isEmpty(subcontent)) { //处理评论内容变色
                // Math.min clamps the end when no time was appended, since then the +3 runs two
                // characters past the text.
                commentBuilder.setSpan(new ForegroundColorSpan(commentSubTextColor), sub_length, Math.min(sub_length + subcontent.length() + 3, commentBuilder.length()),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //+3 加上 ： 及时间前缀
                sub_length = sub_length + subcontent.length() + 3;
            }

            // Setting the time span only when it fits inside the builder skips the coloring rather
            // than throwing when the cursor ends too far right.
            if (!StringUtils.isEmpty(timeString) && sub_length + timeString.length() <= commentBuilder.length()) //处理时间变色
                commentBuilder.setSpan(new ForegroundColorSpan(commentTimeColor), sub_length, sub_length + timeString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commentBuilder;
    }

    /**
     * Same layout as buildCommentText, but the string goes through Html.fromHtml with imgGetter
     * resolving <img> tags; fromHtml collapses each run of whitespace into one space, which is why
     * the badge offsets below differ from the plain version.
     */
    public static SpannableStringBuilder buildCommentHtml(final Activity activity, Html.ImageGetter imgGetter, CommentBean bean, boolean needTime) {
        int commentUserColor = ThemeManager.resolveColorFromAttr(activity, SnsResources.ThemeRes.t_5);
        int sub_length = 0;

        int commentSubTextColor = ThemeManager.resolveColorFromAttr(activity, SnsResources.ThemeRes.t_6);
        int commentTimeColor = ThemeManager.resolveColorFromAttr(activity, SnsResources.ThemeRes.t_2);

        StringBuilder sb = new StringBuilder();
        sb.append(bean.getUser_name());
        if ("1".equals(bean.getIs_lz())) {
            sb.append(" 楼主 ");
        }
        if (!StringUtils.isEmpty(bean.getTo_user_name())) {
            sb.append(" 回复 ");
            sb.append(bean.getTo_user_name() + " ");
        }
        if ("1".equals(bean.getTo_user_is_lz())) {
            sb.append(" 楼主 ");
        }
        String subcontent = bean.getContent().trim();
        if (!TextUtils.isEmpty(subcontent)) {
            sb.append("：" + subcontent);
        }

        String timeString = "";
        if (needTime) {
            timeString = DateUtil.formatTime(bean.getPublish_time());
        }
        if (!StringUtils.isEmpty(timeString)) {
            sb.append(" \u202d" + timeString);
        }
        // Spans are placed on the parsed text, while content and time lengths come from the raw
        // strings; Math.min and the length check near the end keep the last two spans inside the
        // builder.
        Spanned sp = Html.fromHtml(sb.toString(), imgGetter, null);

        SpannableStringBuilder commentBuilder = new SpannableStringBuilder(sp);
        try {
            if (!StringUtils.isEmpty(bean.getUser_name())) {
                sub_length = bean.getUser_name().length();
                String user_id = bean.getUser_id();
                commentBuilder
                        .setSpan(new UserLinkSpan(createUserClickListener(activity, user_id), createLongClickListener()), 0, sub_length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                commentBuilder.setSpan(new ForegroundColorSpan(commentUserColor), 0, sub_length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if ("1".equals(bean.getIs_lz())) {
                Drawable drawable = activity.getResources().getDrawable(SnsResources.DrawableRes.feeds_owner);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                commentBuilder.setSpan(imageSpan, sub_length + 1, sub_length + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // +3 instead of +4 when a reply follows, because the badge's trailing space merged
                // with the leading space of " 回复 ". For "ab" as 楼主 this gives 5, and the +4 below lands on 9, the
                // first character of the reply target.
                sub_length = sub_length + (StringUtils.isEmpty(bean.getTo_user_name()) ? 4 : 3);
            }
            if (!StringUtils.isEmpty(bean.getTo_user_name())) {
                sub_length = sub_length + 4;
                String to_user_id = bean.getTo_user_id();
                commentBuilder.setSpan(new UserLinkSpan(createUserClickListener(activity, to_user_id), createLongClickListener()), sub_length, sub_length
                                + bean.getTo_user_name().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                commentBuilder.setSpan(new ForegroundColorSpan(commentUserColor), sub_length, sub_length + bean.getTo_user_name().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // After collapsing only one space follows the name, so for 'cd' starting at 9 the
                // cursor moves to 12, directly onto 楼 or '：'.
                sub_length = sub_length + bean.getTo_user_name().length() + 1;
            }
            if ("1".equals(bean.getTo_user_is_lz())) {
                Drawable drawable = activity.getResources().getDrawable(SnsResources.DrawableRes.feeds_owner);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                // The merged space is already behind the cursor, so the image starts at sub_length
                // and covers 楼主 plus its trailing space, and +3 lands on '：'.
                commentBuilder.setSpan(imageSpan, sub_length, sub_length + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sub_length = sub_length + 3;
            }
            if (!StringUtils.isEmpty(subcontent)) { //处理评论内容变色
                commentBuilder.setSpan(new ForegroundColorSpan(commentSubTextColor), sub_length, Math.min(sub_length + subcontent.length() + 3, commentBuilder.length()),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //+3 加上 ： 及时间前缀
                sub_length = sub_length + subcontent.length() + 3;
            }

            if (!StringUtils.isEmpty(timeString) && sub_length + timeString.length() <= commentBuilder.length()) //处理时间变色
                commentBuilder.setSpan(new ForegroundColorSpan(commentTimeColor), sub_length, sub_length + timeString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commentBuilder;
    }

    /**
     * A tap puts the captured user_id under 'user_id' in a Bundle and passes it with the value 1
     * to the SNS module's launchAltRoute, using the activity given to the build method.
     */
    private static View.OnClickListener createUserClickListener(final Activity activity, final String user_id) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", user_id);
                AppServices.getInstance().getSnsModule().launchAltRoute(activity, 1, bundle);
            }
        };
    }

    /**
     * Returning true reports each long press as handled and does nothing else.
     */
    private static View.OnLongClickListener createLongClickListener() {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        };
    }
}
