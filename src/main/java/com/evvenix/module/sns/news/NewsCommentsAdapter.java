/*
 * Binds each CommentBean from the inherited list into a recycled row that shows the author's
 * avatar, frame, name, time, up-count and text, plus an optional quoted parent comment. getView
 * inflates or reuses a row through a CommentViewHolder kept as the view's tag, reapplies theme
 * colours, resolves the body text colour into a field, then calls bindCommentData and
 * setClickListeners in that order. bindCommentData depends on that field being set first, because
 * renderContent reads it when it creates text views. User actions go to the CommentActionListener
 * passed to the constructor, along with the row position and the comment involved.
 */
package com.evvenix.module.sns.news;

import android.content.Context;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.common.ThemeManager;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.listener.CommentActionListener;
import com.evvenix.module.sns.topic.adapter.AbstractCommentsAdapter;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.utils.FaceImgUtil;
import com.evvenix.report.IconLoader;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.ui.ImageLoadListener;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NewsCommentsAdapter extends AbstractCommentsAdapter {
    /**
     * Receives every click from the rows; the handlers call it with no null check, so the
     * constructor must be given a non-null listener.
     */
    private CommentActionListener commentListener;
    /**
     * Body text colour, resolved again on every getView call before binding, so text views that
     * renderContent creates use the current theme's value.
     */
    private int commentTextColor;
    private Context context;

    public NewsCommentsAdapter(Context context, CommentActionListener l) {
        super(context);
        this.context = context;
        this.commentListener = l;
    }

    /**
     * Holds a row's child views so that a recycled convertView skips the findViewById lookups; it
     * is stored as the row view's tag.
     */
    private static class CommentViewHolder {
        LinearLayout rootView;
        CircleImageView userAvatar;
        ImageView avatarFrame;
        ImageView vipFlag;
        TextView username;
        TextView publishTime;
        TextView upCount;
        LinearLayout contentContainer;
        TextView deletedQuoted;
        RelativeLayout quotedComment;
        TextView quotedUsername;
        LinearLayout quotedContentContainer;
        View divider;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        try {
            CommentViewHolder holder;
            // A null convertView means there is no row to reuse; inflating with attachToRoot false
            // lets the list add the view itself while the parent's layout params still apply.
            if (convertView == null) {
                view = mInflater.inflate(SnsResources.LayoutIds.news_comment_item, parent, false);
                holder = new CommentViewHolder();
                holder.rootView = (LinearLayout) view.findViewById(SnsResources.IdRes.root_view);
                holder.userAvatar = (CircleImageView) view.findViewById(SnsResources.IdRes.user_avatar);
                holder.avatarFrame = (ImageView) view.findViewById(SnsResources.IdRes.avatar_frame);
                holder.vipFlag = (ImageView) AndroidApiUtils.findViewById(view, SnsResources.IdRes.img_user_vip_flag);

                holder.username = (TextView) view.findViewById(SnsResources.IdRes.username);
                holder.publishTime = (TextView) view.findViewById(SnsResources.IdRes.publish_time);
                holder.upCount = (TextView) view.findViewById(SnsResources.IdRes.up_count);
                holder.contentContainer = (LinearLayout) view.findViewById(SnsResources.IdRes.content_container);
                holder.deletedQuoted = (TextView) view.findViewById(SnsResources.IdRes.deleted_quoted);
                holder.quotedComment = (RelativeLayout) view.findViewById(SnsResources.IdRes.quoted_comment);
                holder.quotedUsername = (TextView) view.findViewById(SnsResources.IdRes.quoted_username);
                holder.quotedContentContainer = (LinearLayout) view.findViewById(SnsResources.IdRes.quoted_content_container);
                holder.divider=view.findViewById(SnsResources.IdRes.div);

                view.setTag(holder);
            } else {
                view = convertView;
                // Reads back the holder set on inflate; a convertView without that tag makes the
                // later holder access throw, and the catch below handles it.
                holder = (CommentViewHolder) view.getTag();
            }
            Resources.Theme theme = context.getTheme();
            TypedValue value = new TypedValue();

            // One TypedValue is reused for every attribute lookup, and colours are set on every
            // bind, so a recycled row takes the current theme's values rather than those in effect
            // when it was inflated.
            ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.b_2, value, view);
            ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.t_2, value, holder.upCount);
            ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.t_1, value, holder.username);
            ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.t_2, value, holder.publishTime);
            ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.t_2, value, holder.deletedQuoted);
            ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.b_5, value, holder.deletedQuoted);
            ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.t_5, value, holder.quotedUsername);
            ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.l_3, value, holder.divider);
            ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.b_5, value, holder.quotedComment);
            // Must run before bindCommentData, since renderContent reads this field for each text
            // view it adds.
            this.commentTextColor = ThemeManager.resolveColorFromValue(context, SnsResources.ThemeRes.t_6, value);
            CommentBean comment = getList().get(position);
            bindCommentData(holder, comment, position);
            setClickListeners(holder, comment, position);
        } catch (Throwable e1) {
            view = new View(mContext);
        }
        return view;
    }

    /**
     * Listeners are set again on each bind because the row may be recycled; each closure captures
     * this bind's comment and position, not those of an earlier bind.
     */
    private void setClickListeners(final CommentViewHolder holder, final CommentBean comment, final int position) {
        holder.upCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, checkNetwork is called and the up-vote is dropped before any
                // state or animation changes.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    NetworkUtils.checkNetwork(mContext);
                    return;
                }
                // Only an Is_up of "0" plays the animation and calls onCommentUpClick; any other
                // value, including null, shows a toast instead.
                if ("0".equals(comment.getIs_up())) {
                    holder.upCount.startAnimation(animation);
                    commentListener.onCommentUpClick(position);
                } else {
                    ToastUtils.show(mContext, "您已经点过赞了");
                }
            }
        });
        // The avatar and the user name both call onUserAvatarClick with the same comment.
        holder.userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentListener.onUserAvatarClick(comment);
            }
        });
        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentListener.onUserAvatarClick(comment);
            }
        });
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content container goes to the listener along with the position and comment,
                // so it can work on the rendered text views.
                commentListener.onCommentItemClick(position, comment, holder.contentContainer);
            }
        });
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                commentListener.onCommentItemLongClick(position, comment, holder.contentContainer);
                // Returning true consumes the long press, so the click listener on rootView does
                // not also fire when the finger is released.
                return true;
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void bindCommentData(final CommentViewHolder holder, CommentBean bean, final int position) {
        // The avatar loads asynchronously through Universal Image Loader, and IconLoader fetches
        // the frame icon by the user's frame id.
        ImageLoader.getInstance().displayImage(bean.getAvatar_url(), holder.userAvatar, AppConstants.AVATAR_IMAGE_OPTIONS, new ImageLoadListener());
        IconLoader.getInstance().loadIcon(mContext, bean.getUserLogoFrameId(), holder.avatarFrame);
        holder.username.setText(bean.getUser_name());
        holder.publishTime.setText(DateUtil.formatTime(bean.getPublish_time()));
        // A count of "0" shows empty text, so only the up icon appears; any other string, e.g.
        // "12", is shown as it is.
        if ("0".equals(bean.getGood_count())) {
            holder.upCount.setText("");
        } else {
            holder.upCount.setText(bean.getGood_count());
        }
        // INVISIBLE rather than GONE keeps the flag's space, so names line up whether or not the
        // flag is shown.
        if (bean.getCertification_title() == 1) {
            holder.vipFlag.setVisibility(View.VISIBLE);
        } else {
            holder.vipFlag.setVisibility(View.INVISIBLE);
        }
        Resources res = mContext.getResources();
        Drawable upPressed = res.getDrawable(SnsResources.DrawableRes.global_up_p);
        Drawable upDefault = res.getDrawable(SnsResources.DrawableRes.global_up_d);
        // setCompoundDrawables draws a drawable using its existing bounds, so each one gets bounds
        // from its minimum size first, e.g. a 40x40 icon gets (0,0,40,40).
        upPressed.setBounds(0, 0, upPressed.getMinimumWidth(), upPressed.getMinimumHeight());
        upDefault.setBounds(0, 0, upDefault.getMinimumWidth(), upDefault.getMinimumHeight());
        // An Is_up other than "0" or "1" leaves whatever icon the view already shows.
        if ("0".equals(bean.getIs_up())) {
            holder.upCount.setCompoundDrawables(upDefault, null, null, null);
        } else if ("1".equals(bean.getIs_up())) {
            holder.upCount.setCompoundDrawables(upPressed, null, null, null);
        }
        String content = bean.getContent();
        // renderContent appends views, so old text views must be removed first or a recycled row
        // would show the previous comment's text too.
        holder.contentContainer.removeAllViews();
        bean.setDelete(true);
        // Null or empty content leaves the container empty.
        if (!TextUtils.isEmpty(content)) {
            renderContent(position, holder.contentContainer, holder.rootView, bean, content);
        }
        // Without a parent, both quote views are hidden so a recycled row shows no quote from an
        // earlier bind.
        if (bean.getParent() == null) {
            holder.quotedComment.setVisibility(View.GONE);
            holder.deletedQuoted.setVisibility(View.GONE);
        } else {
            final CommentBean parent = bean.getParent();
            String quotedContent = parent.getContent();
            // Status "1" shows the full quote with name and text; any other status shows only the
            // deleted-quote text view. A null status throws here, and getView falls back to a
            // placeholder row.
            if (parent.getStatus().equals("1")) {
                holder.quotedComment.setVisibility(View.VISIBLE);
                holder.deletedQuoted.setVisibility(View.GONE);
                holder.quotedUsername.setText(parent.getUser_name());
                // Cleared for the same reason as the main container, because renderContent only
                // appends.
                holder.quotedContentContainer.removeAllViews();
                parent.setDelete(false);
                if (!TextUtils.isEmpty(quotedContent)) {
                    // The quoted text is rendered into the quote container but carries the outer
                    // row's position.
                    renderContent(position, holder.quotedContentContainer, holder.quotedComment, parent, quotedContent);
                }
                holder.quotedUsername.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentListener.onUserAvatarClick(parent);
                    }
                });

                // Clicks on the quote report the parent comment, not the row's own comment, with
                // the quote container as the view.
                holder.quotedComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentListener.onCommentItemClick(position, parent, holder.quotedContentContainer);
                    }
                });

                holder.quotedComment.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The second argument is always 0 here, whatever the parent is.
                        commentListener.onSecondCommentLongClick(position, 0, parent, holder.quotedContentContainer);
                        return true;
                    }
                });

            } else {
                holder.deletedQuoted.setVisibility(View.VISIBLE);
                holder.quotedComment.setVisibility(View.GONE);
                // The quote is shown as plain text in the deleted-quote view, without going
                // through FaceImgUtil.
                holder.deletedQuoted.setText(quotedContent);
                holder.deletedQuoted.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentListener.onCommentItemClick(position, parent, holder.deletedQuoted);
                    }
                });
            }
        }
    }

    /**
     * Appends one TextView in commentTextColor to container and has FaceImgUtil fill it from
     * content; each call adds one more view, so callers clear the container first.
     */
    private void renderContent(int position, LinearLayout container, ViewGroup v, CommentBean bean, String content) {
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            TextView textView = new TextView(mContext);
            textView.setTextColor(commentTextColor);
            // setTextSize with a float alone uses sp units, so the text scales with the user's
            // font setting.
            textView.setTextSize(16.0f);

            // The view is added before loadText, so it is already attached when FaceImgUtil sets
            // its text.
            container.addView(textView);
            FaceImgUtil faceImg = new FaceImgUtil(context, textView, content);

            faceImg.loadText();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addFadeItem() {
        //不开启评论点赞动画
    }
}
