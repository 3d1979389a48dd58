/*
 * Renders each first-level comment in a topic-detail list as one row, with its avatar, name, time,
 * rich HTML body, up and reply counts, floor number, and up to four inline replies. getView reuses
 * or inflates a row and caches its child views in a ViewHolder, then calls bindDataToView to fill
 * them and setListener to wire taps. bindDataToView first hides every reply row through
 * clearSecondsComments, then initSecondComentView shows and fills as many as the bean has, so a
 * recycled row never keeps another comment's replies. Each tap is forwarded to the
 * ITopicDetailItemClickListener given at construction, with the row position and, for replies, the
 * reply index 0 to 3.
 */
package com.evvenix.module.sns.topic.adapter;

import android.app.Activity;
import android.content.Context;
import com.evvenix.support.component.util.DateUtil;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.SecondCommentHelper;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.HtmlBeanGroup;
import com.evvenix.module.sns.topic.listener.ITopicDetailItemClickListener;
import com.evvenix.module.sns.topic.utils.HtmlUtils;
import com.evvenix.module.sns.topic.widget.LongClickLinkMovementMethod;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.lib.facewidget.FaceConversionUtil;
import org.jsoup.nodes.Document;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Node;
import com.evvenix.ui.ImageLoadListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * List adapter for first-level comments; the list, inflater, context and the up animation come
 * from AbstractCommentsAdapter, and this class only binds rows and routes their clicks.
 */
public class CommentsListAdapter extends AbstractCommentsAdapter {
    /**
     * Receives every click, long-click and delete action from a row, keyed by the row position
     * and, for replies, the reply index; it is also passed on to HtmlUtils and SecondCommentHelper
     * so spans inside the body and replies report to the same place.
     */
    private ITopicDetailItemClickListener mIitemClickListener;

    /**
     * The context is later cast to Activity when reply text is built, so it must be an Activity;
     * otherwise binding throws and getView falls back to an empty view.
     */
    public CommentsListAdapter(Context context, ITopicDetailItemClickListener itemClickListener) {
        super(context);
        mIitemClickListener = itemClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if its tag is a ViewHolder; the blank View returned after
        // an error has no such tag, so it is never reused as a comment row.
        View view = convertView;
        try {
            ViewHolder holder = null;
            if (view == null || !(view.getTag() instanceof ViewHolder)) {
                // Inflating with attachToRoot false lets the ListView attach the row itself, while
                // the parent still supplies the layout params.
                view = mInflater.inflate(R.layout.topic_detail_comment_item, parent, false);
                holder = new ViewHolder();
                holder.avatarImageView = (CircleImageView) view.findViewById(R.id.user_avatar);
                holder.nameTextView = (TextView) view.findViewById(R.id.user_name);
                holder.publishTimeTextView = (TextView) view.findViewById(R.id.update_time);
                holder.isFirstFloor = (TextView) view.findViewById(R.id.is_first_floor);
                holder.imageTramelayoutView = (FrameLayout) view.findViewById(R.id.image_framelayout);
                holder.delImageBtn = (ImageButton) view.findViewById(R.id.topic_del);
                holder.topicUpCountView = (TextView) view.findViewById(R.id.topic_up_count);
                holder.topicCommentCountView = (TextView) view.findViewById(R.id.topic_comment_count);
                holder.userNameLayoutView = (LinearLayout) view.findViewById(R.id.user_name_layout);
                holder.imageContainerView = (LinearLayout) view.findViewById(R.id.more_image_layout_container);
                holder.itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
                holder.rootView = (LinearLayout) view.findViewById(R.id.root_view);
                holder.floorNum = (TextView) view.findViewById(R.id.floor);
                holder.headerLayout = (RelativeLayout) view.findViewById(R.id.header);
                holder.secondComments = (LinearLayout) view.findViewById(R.id.second_comments);
                holder.secondCommentOneLayout = (RelativeLayout) view.findViewById(R.id.second_comment_layout_one);
                holder.secondCommentTwoLayout = (RelativeLayout) view.findViewById(R.id.second_comment_layout_two);
                holder.secondCommentThreeLayout = (RelativeLayout) view.findViewById(R.id.second_comment_layout_three);
                holder.secondCommentFourLayout = (RelativeLayout) view.findViewById(R.id.second_comment_layout_four);
                holder.moreCommentsLayout = (RelativeLayout) view.findViewById(R.id.more_comments_layout);
                // Caching the holder on the view avoids repeating these findViewById lookups each
                // time the row scrolls back into view.
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Placeholder beans keep their list slot but collapse the item layout, so the row
            // takes no visible space; their data and listeners are left as they were on the
            // recycled view.
            final CommentBean commentBean = getList().get(position);
            if (commentBean.isEmptyView()) {
                holder.itemLayout.setVisibility(View.GONE);
            } else {
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.rootView.setVisibility(View.VISIBLE);
                bindDataToView(holder, commentBean, position);
                setListener(holder, commentBean, position);
            }

        }catch(Exception e) {
            // Any failure while binding, such as an index past the list end or a non-Activity
            // context, is logged, and a bare View is returned so the list keeps drawing instead of
            // crashing.
            e.printStackTrace();
            //出错时返回空视图
            view = new View(mContext);
        }

        return view;
    }

    /**
     * Listeners are set again on every bind because rows are recycled, and each anonymous listener
     * captures this bean and position; reusing an old listener would report clicks for the wrong
     * comment.
     */
    private void setListener(final ViewHolder holder, final CommentBean commentBean, final int position) {
        holder.topicUpCountView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no network the tap only runs the network check and the up request is never
                // forwarded, so no animation plays either.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    NetworkUtils.checkNetwork(mContext);
                } else {
                    // The up animation plays only when the comment is not yet upped ("0");
                    // un-upping or any other value forwards the click without animating.
                    if ("0".equals(commentBean.getIs_up())) {
                        holder.topicUpCountView.startAnimation(animation);
                    }
                    mIitemClickListener.onCommentUpClick(position);
                }
            }
        });

        // Tapping the reply count opens the comment exactly as tapping its header does.
        holder.topicCommentCountView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mIitemClickListener.onCommentItemClick(position);
            }
        });

        // Avatar and name both report the whole bean rather than the position, so the handler can
        // read the author directly.
        holder.avatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIitemClickListener.onUserAvatarClick(commentBean);
            }
        });
        holder.userNameLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIitemClickListener.onUserAvatarClick(commentBean);
            }
        });
        // Delete reports only the position; whether the button is shown at all is decided in
        // bindDataToView.
        holder.delImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIitemClickListener.onCommentDelClick(position);
            }
        });

        holder.headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIitemClickListener.onCommentItemClick(position);
            }
        });

        // This long-click listener is set for every row; initSecondComentView sets an identical
        // one again when the comment has replies.
        holder.headerLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mIitemClickListener.onCommentItemLongClick(position);
                // Returning false leaves the long press unconsumed, so the view's normal click
                // handling can still follow it.
                return false;
            }
        });

    }

    /**
     * Fills every part of the row from the bean; it must run before initSecondComentView, because
     * clearSecondsComments here resets reply visibility that the later call then sets again.
     */
    private void bindDataToView(final ViewHolder holder, final CommentBean commentBean, final int pos) {
        // The image loader loads the avatar asynchronously with the shared avatar options, so the
        // recycled image view may briefly show the previous avatar.
        ImageLoader.getInstance().displayImage(commentBean.getAvatar_url(), holder.avatarImageView, GlobalDefine.avatarImageOption, new ImageLoadListener());
        holder.nameTextView.setText(commentBean.getUser_name());
        holder.publishTimeTextView.setText(DateUtil.formatTime(commentBean.getPublish_time()));
        String content = commentBean.getContent();
        // Body views from a previous bind are removed first; an empty content string then leaves
        // the container empty instead of showing stale content.
        holder.imageContainerView.removeAllViews();
        if (!TextUtils.isEmpty(content)) {
            // Content is HTML; Jsoup wraps even plain text in a full document, so the node list
            // holds the parsed tree rather than the raw string.
            Document doc = Jsoup.parse(content);
            List<Node> nodes = doc.childNodes();
            HtmlBeanGroup htmlBeanGroup = new HtmlBeanGroup();
            // Only the first top-level node is walked into the HtmlBeanGroup; if there are no
            // nodes, an empty group is still passed on, so iniHtmlUI runs with nothing to add.
            if (nodes.size() > 0) {
                htmlBeanGroup = HtmlUtils.parserNode(nodes.get(0), htmlBeanGroup);
            }
            // The false flag, the listener, the position and the bean go to HtmlUtils, which
            // builds the body views into the container and can report taps back with this row's
            // position.
            HtmlUtils.iniHtmlUI(htmlBeanGroup, holder.imageContainerView, mContext, false, mIitemClickListener, pos, commentBean);
        }

        // 楼主标识
        if ("1".equals(commentBean.getIs_lz())) {
            // Only the exact string "1" marks the original poster; any other value, including
            // null, hides the marker.
            holder.isFirstFloor.setVisibility(View.VISIBLE);
        } else {
            holder.isFirstFloor.setVisibility(View.GONE);
        }

        // 判断是否显示删除按钮
        if (AppEngine.getInstance().getUserInfoHelper().isSuper()) {
            // Superusers see delete on every comment; in the normal-user delete mode a user sees
            // it only on comments whose author name equals their own nickname, and otherwise it
            // stays hidden.
            holder.delImageBtn.setVisibility(View.VISIBLE);
        } else if (AppEngine.getInstance().getUserInfoHelper().isNormalUserDel()) {
            // Ownership is decided by comparing the logged-in user's nickname with the bean's user
            // name, not by an id, so two users with the same nickname would match.
            if (AppEngine.getInstance().getUserInfoHelper().isLogin() && AppEngine.getInstance().getUserInfoHelper().getUser().getNickname().equals(commentBean.getUser_name())) {
                holder.delImageBtn.setVisibility(View.VISIBLE);
            } else {
                holder.delImageBtn.setVisibility(View.GONE);
            }
        } else {
            holder.delImageBtn.setVisibility(View.GONE);
        }

        // A count of exactly "0" shows only the icon with no number; e.g. "12" is shown as "12",
        // while "0" gives an empty label.
        if ("0".equals(commentBean.getGood_count())) {
            holder.topicUpCountView.setText("");
        } else {
            holder.topicUpCountView.setText(commentBean.getGood_count());
        }
        if ("0".equals(commentBean.getComment_count())) {
            holder.topicCommentCountView.setText("");
        } else {
            holder.topicCommentCountView.setText(commentBean.getComment_count());
        }
        // The floor number is put into the floor_num string resource through its format argument.
        holder.floorNum.setText(mContext.getString(R.string.floor_num, commentBean.getFloor()));

        Resources res = mContext.getResources();
        // Both the pressed and default up icons are loaded on each bind, and one of them is chosen
        // below.
        Drawable upPImage = res.getDrawable(R.drawable.global_up_p);
        Drawable upDImage = res.getDrawable(R.drawable.global_up_d);
        // setCompoundDrawables draws a drawable at its own bounds, so the bounds must be set
        // first, or the icon would have zero size and not show.
        upPImage.setBounds(0, 0, upPImage.getMinimumWidth(), upPImage.getMinimumHeight());
        upDImage.setBounds(0, 0, upDImage.getMinimumWidth(), upDImage.getMinimumHeight());
        // "0" shows the not-upped icon and "1" the upped icon; any other value leaves whatever
        // icon the recycled view last had.
        if ("0".equals(commentBean.getIs_up())) {
            holder.topicUpCountView.setCompoundDrawables(upDImage, null, null, null);
        } else if ("1".equals(commentBean.getIs_up())) {
            holder.topicUpCountView.setCompoundDrawables(upPImage, null, null, null);
        }
        //更多评论
        int commentCount = 0;
        // A missing or non-numeric reply count makes parsing fail, and the count stays 0, which
        // hides the "more" row.
        try {
            commentCount = Integer.parseInt(commentBean.getComment_count());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Up to four replies are shown inline, so the "more" row appears only past four and shows
        // the remainder; e.g. a count of 7 shows the row with 7 - 4 = 3.
        if (commentCount > 4) {
            holder.moreCommentsLayout.setVisibility(View.VISIBLE);
            ((TextView) holder.moreCommentsLayout.findViewById(R.id.more_comments)).setText(String.format(mContext.getString(R.string.more_sencond_comments), commentCount - 4));
            ((TextView) holder.moreCommentsLayout.findViewById(R.id.more_comments)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping "more" goes through the reply-delete callback with this row position
                    // and the fixed second argument 5, which lies past the four inline indexes 0
                    // to 3.
                    mIitemClickListener.onSecondCommentDelClick(pos, 5);
                }
            });

        } else {
            holder.moreCommentsLayout.setVisibility(View.GONE);
        }

        // Tapping the body area opens the comment, the same as tapping the header.
        holder.imageContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIitemClickListener.onCommentItemClick(pos);
            }
        });
        // All reply rows are hidden first, so a recycled row that showed four replies shows none
        // when this comment has fewer or none.
        clearSecondsComments(holder);
        //二级评论
        if (commentBean.getComments().size() > 0) {
            // The reply container is shown only when replies exist; with none it stays hidden from
            // the step above.
            holder.secondComments.setVisibility(View.VISIBLE);
        }
        // Fills the individual reply rows; with an empty list it does nothing, so the rows stay
        // hidden.
        initSecondComentView(holder, commentBean, pos);
    }

    /**
     * Shows and fills min(size, 4) reply rows from the bean's replies, sets each one's delete
     * button by the same rules as the main comment, and wires all four rows to report this row's
     * position and their own index.
     */
    private void initSecondComentView(ViewHolder holder, CommentBean commentBean, int pos) {
        // An empty reply list skips everything, including the listeners and the second long-click
        // registration on the header.
        if (commentBean.getComments().size() > 0) {
            SpannableStringBuilder contentOne;
            // Each branch turns on exactly as many rows as there are replies; the fourth row is
            // not touched for one to three replies and stays hidden from clearSecondsComments.
            if (commentBean.getComments().size() == 1) {
                holder.secondCommentOneLayout.setVisibility(View.VISIBLE);
                holder.secondCommentTwoLayout.setVisibility(View.GONE);
                holder.secondCommentThreeLayout.setVisibility(View.GONE);
                // Each reply is built as styled text, emoji codes are converted into images, and a
                // link-aware movement method is set so clickable spans in the text respond to
                // touch.
                TextView contentView = (TextView) holder.secondCommentOneLayout.findViewById(R.id.comment_cone_conent);
                contentOne = buildSecondCommet(commentBean.getComments().get(0), pos, 0);
                //解析表情
                contentOne = FaceConversionUtil.getInstace().getExpressionString(mContext, contentOne);
                contentView.setText(contentOne);
                // Without a movement method a TextView does not pass touches to its clickable
                // spans, so names and links in the reply would not react.
                contentView.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                ImageButton delBtn = (ImageButton) holder.secondCommentOneLayout.findViewById(R.id.comment_one_del);
                // Reply delete buttons use the main comment's rules, except that ownership checks
                // getUser() for null instead of calling isLogin, and compare against the reply
                // author's name.
                if (AppEngine.getInstance().getUserInfoHelper().isSuper()) {
                    delBtn.setVisibility(View.VISIBLE);
                } else {
                    if (AppEngine.getInstance().getUserInfoHelper().isNormalUserDel()) {
                        // A null user skips the nickname comparison and hides the button.
                        if (AppEngine.getInstance().getUserInfoHelper().getUser() != null && AppEngine.getInstance().getUserInfoHelper().getUser().getNickname().equals(commentBean.getComments().get(0).getUser_name())) {
                            delBtn.setVisibility(View.VISIBLE);
                        } else {
                            delBtn.setVisibility(View.GONE);
                        }
                    } else {
                        delBtn.setVisibility(View.GONE);
                    }
                }
            } else if (commentBean.getComments().size() == 2) {
                // Two replies: rows one and two are filled and row three is hidden; each delete
                // button is checked against its own reply's author.
                holder.secondCommentOneLayout.setVisibility(View.VISIBLE);
                holder.secondCommentTwoLayout.setVisibility(View.VISIBLE);
                holder.secondCommentThreeLayout.setVisibility(View.GONE);
                TextView contentOneView = (TextView) holder.secondCommentOneLayout.findViewById(R.id.comment_cone_conent);
                contentOne = buildSecondCommet(commentBean.getComments().get(0), pos, 0);
                //解析表情
                contentOne = FaceConversionUtil.getInstace().getExpressionString(mContext, contentOne);
                contentOneView.setText(contentOne);
                contentOneView.setMovementMethod(LongClickLinkMovementMethod.getInstance());

                TextView contentTwoView = (TextView) holder.secondCommentTwoLayout.findViewById(R.id.comment_two_conent);
                SpannableStringBuilder contentTwo = buildSecondCommet(commentBean.getComments().get(1), pos, 1);
                //解析表情
                contentTwo = FaceConversionUtil.getInstace().getExpressionString(mContext, contentTwo);
                contentTwoView.setText(contentTwo);
                contentTwoView.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                ImageButton delOneBtn = (ImageButton) holder.secondCommentOneLayout.findViewById(R.id.comment_one_del);
                ImageButton delTwoBtn = (ImageButton) holder.secondCommentTwoLayout.findViewById(R.id.comment_two_del);
                if (AppEngine.getInstance().getUserInfoHelper().isSuper()) {
                    delOneBtn.setVisibility(View.VISIBLE);
                    delTwoBtn.setVisibility(View.VISIBLE);
                } else {
                    if (AppEngine.getInstance().getUserInfoHelper().isNormalUserDel()) {
                        if (AppEngine.getInstance().getUserInfoHelper().getUser() != null && AppEngine.getInstance().getUserInfoHelper().getUser().getNickname().equals(commentBean.getComments().get(0).getUser_name())) {
                            delOneBtn.setVisibility(View.VISIBLE);
                        } else {
                            delOneBtn.setVisibility(View.GONE);
                        }
                        // The second reply's button is decided on its own, so a user can see
                        // delete on one reply and not the other.
                        if (AppEngine.getInstance().getUserInfoHelper().getUser() != null && AppEngine.getInstance().getUserInfoHelper().getUser().getNickname().equals(commentBean.getComments().get(1).getUser_name())) {
                            delTwoBtn.setVisibility(View.VISIBLE);
                        } else {
                            delTwoBtn.setVisibility(View.GONE);
                        }
                    } else {
                        delOneBtn.setVisibility(View.GONE);
                        delTwoBtn.setVisibility(View.GONE);
                    }
                }

            } else if (commentBean.getComments().size() == 3) {
                // Three replies: rows one to three are filled, each checked separately for delete
                // rights.
                holder.secondCommentOneLayout.setVisibility(View.VISIBLE);
                holder.secondCommentTwoLayout.setVisibility(View.VISIBLE);
                holder.secondCommentThreeLayout.setVisibility(View.VISIBLE);
                TextView contentOneView = (TextView) holder.secondCommentOneLayout.findViewById(R.id.comment_cone_conent);
                contentOne = buildSecondCommet(commentBean.getComments().get(0), pos, 0);
                //解析表情
                contentOne = FaceConversionUtil.getInstace().getExpressionString(mContext, contentOne);
                contentOneView.setText(contentOne);
                contentOneView.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                TextView contentTwoView = (TextView) holder.secondCommentTwoLayout.findViewById(R.id.comment_two_conent);
                SpannableStringBuilder contentTwo = buildSecondCommet(commentBean.getComments().get(1), pos, 1);
                //解析表情
                contentTwo = FaceConversionUtil.getInstace().getExpressionString(mContext, contentTwo);
                contentTwoView.setText(contentTwo);
                contentTwoView.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                TextView contentThreeView = (TextView) holder.secondCommentThreeLayout.findViewById(R.id.comment_three_conent);
                SpannableStringBuilder contentThree = buildSecondCommet(commentBean.getComments().get(2), pos, 2);
                //解析表情
                contentThree = FaceConversionUtil.getInstace().getExpressionString(mContext, contentThree);
                contentThreeView.setText(contentThree);
                contentThreeView.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                ImageButton delOneBtn = (ImageButton) holder.secondCommentOneLayout.findViewById(R.id.comment_one_del);
                ImageButton delTwoBtn = (ImageButton) holder.secondCommentTwoLayout.findViewById(R.id.comment_two_del);
                ImageButton delThreeBtn = (ImageButton) holder.secondCommentThreeLayout.findViewById(R.id.comment_three_del);
                if (AppEngine.getInstance().getUserInfoHelper().isSuper()) {
                    delOneBtn.setVisibility(View.VISIBLE);
                    delTwoBtn.setVisibility(View.VISIBLE);
                    delThreeBtn.setVisibility(View.VISIBLE);
                } else {
                    if (AppEngine.getInstance().getUserInfoHelper().isNormalUserDel()) {
                        if (AppEngine.getInstance().getUserInfoHelper().getUser() != null && AppEngine.getInstance().getUserInfoHelper().getUser().getNickname().equals(commentBean.getComments().get(0).getUser_name())) {
                            delOneBtn.setVisibility(View.VISIBLE);
                        } else {
                            delOneBtn.setVisibility(View.GONE);
                        }
                        if (AppEngine.getInstance().getUserInfoHelper().getUser() != null && AppEngine.getInstance().getUserInfoHelper().getUser().getNickname().equals(commentBean.getComments().get(1).getUser_name())) {
                            delTwoBtn.setVisibility(View.VISIBLE);
                        } else {
                            delTwoBtn.setVisibility(View.GONE);
                        }
                        if (AppEngine.getInstance().getUserInfoHelper().getUser() != null && AppEngine.getInstance().getUserInfoHelper().getUser().getNickname().equals(commentBean.getComments().get(2).getUser_name())) {
                            delThreeBtn.setVisibility(View.VISIBLE);
                        } else {
                            delThreeBtn.setVisibility(View.GONE);
                        }
                    } else {
                        delOneBtn.setVisibility(View.GONE);
                        delTwoBtn.setVisibility(View.GONE);
                        delThreeBtn.setVisibility(View.GONE);
                    }
                }
            } else if (commentBean.getComments().size() >= 4) {
                // Four or more replies: only the first four are shown, at indexes 0 to 3; the
                // remainder is shown by the "more" row, which uses the bean's reply count instead
                // of this list's size.
                holder.secondCommentOneLayout.setVisibility(View.VISIBLE);
                holder.secondCommentTwoLayout.setVisibility(View.VISIBLE);
                holder.secondCommentThreeLayout.setVisibility(View.VISIBLE);
                holder.secondCommentFourLayout.setVisibility(View.VISIBLE);
                // The same build, emoji and movement steps as above are repeated for each of the
                // four rows.
                TextView contentOneView = (TextView) holder.secondCommentOneLayout.findViewById(R.id.comment_cone_conent);
                contentOne = buildSecondCommet(commentBean.getComments().get(0), pos, 0);
                //解析表情
                contentOne = FaceConversionUtil.getInstace().getExpressionString(mContext, contentOne);
                contentOneView.setText(contentOne);
                contentOneView.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                TextView contentTwoView = (TextView) holder.secondCommentTwoLayout.findViewById(R.id.comment_two_conent);
                SpannableStringBuilder contentTwo = buildSecondCommet(commentBean.getComments().get(1), pos, 1);
                //解析表情
                contentTwo = FaceConversionUtil.getInstace().getExpressionString(mContext, contentTwo);
                contentTwoView.setText(contentTwo);
                contentTwoView.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                TextView contentThreeView = (TextView) holder.secondCommentThreeLayout.findViewById(R.id.comment_three_conent);
                SpannableStringBuilder contentThree = buildSecondCommet(commentBean.getComments().get(2), pos, 2);
                //解析表情
                contentThree = FaceConversionUtil.getInstace().getExpressionString(mContext, contentThree);
                contentThreeView.setText(contentThree);
                contentThreeView.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                TextView contentFourView = (TextView) holder.secondCommentFourLayout.findViewById(R.id.comment_four_conent);
                SpannableStringBuilder contentFour = buildSecondCommet(commentBean.getComments().get(3), pos, 3);
                //解析表情
                contentFour = FaceConversionUtil.getInstace().getExpressionString(mContext, contentFour);
                contentFourView.setText(contentFour);
                contentFourView.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                ImageButton delOneBtn = (ImageButton) holder.secondCommentOneLayout.findViewById(R.id.comment_one_del);
                ImageButton delTwoBtn = (ImageButton) holder.secondCommentTwoLayout.findViewById(R.id.comment_two_del);
                ImageButton delThreeBtn = (ImageButton) holder.secondCommentThreeLayout.findViewById(R.id.comment_three_del);
                ImageButton delFourBtn = (ImageButton) holder.secondCommentFourLayout.findViewById(R.id.comment_four_del);
                if (AppEngine.getInstance().getUserInfoHelper().isSuper()) {
                    delOneBtn.setVisibility(View.VISIBLE);
                    delTwoBtn.setVisibility(View.VISIBLE);
                    delThreeBtn.setVisibility(View.VISIBLE);
                    delFourBtn.setVisibility(View.VISIBLE);
                } else {
                    if (AppEngine.getInstance().getUserInfoHelper().isNormalUserDel()) {
                        if (AppEngine.getInstance().getUserInfoHelper().getUser() != null && AppEngine.getInstance().getUserInfoHelper().getUser().getNickname().equals(commentBean.getComments().get(0).getUser_name())) {
                            delOneBtn.setVisibility(View.VISIBLE);
                        } else {
                            delOneBtn.setVisibility(View.GONE);
                        }
                        if (AppEngine.getInstance().getUserInfoHelper().getUser() != null && AppEngine.getInstance().getUserInfoHelper().getUser().getNickname().equals(commentBean.getComments().get(1).getUser_name())) {
                            delTwoBtn.setVisibility(View.VISIBLE);
                        } else {
                            delTwoBtn.setVisibility(View.GONE);
                        }
                        if (AppEngine.getInstance().getUserInfoHelper().getUser() != null && AppEngine.getInstance().getUserInfoHelper().getUser().getNickname().equals(commentBean.getComments().get(2).getUser_name())) {
                            delThreeBtn.setVisibility(View.VISIBLE);
                        } else {
                            delThreeBtn.setVisibility(View.GONE);
                        }
                        if (AppEngine.getInstance().getUserInfoHelper().getUser() != null && AppEngine.getInstance().getUserInfoHelper().getUser().getNickname().equals(commentBean.getComments().get(3).getUser_name())) {
                            delFourBtn.setVisibility(View.VISIBLE);
                        } else {
                            delFourBtn.setVisibility(View.GONE);
                        }
                    } else {
                        delOneBtn.setVisibility(View.GONE);
                        delTwoBtn.setVisibility(View.GONE);
                        delThreeBtn.setVisibility(View.GONE);
                        delFourBtn.setVisibility(View.GONE);
                    }
                }
            }
            //二级评论监听
            holder.secondCommentOneLayout.findViewById(R.id.comment_one_del).setOnClickListener(secondTextDelOnClickListener(pos, 0));
            // Listeners go on all four rows whatever the reply count; rows left hidden cannot be
            // tapped, so their indexes never reach the listener.
            holder.secondCommentOneLayout.setOnLongClickListener(secondTextOnLongClickListener(pos, 0));
            holder.secondCommentOneLayout.setOnClickListener(secondTextOnClickListener(pos, 0));
            holder.secondCommentTwoLayout.findViewById(R.id.comment_two_del).setOnClickListener(secondTextDelOnClickListener(pos, 1));
            holder.secondCommentTwoLayout.setOnLongClickListener(secondTextOnLongClickListener(pos, 1));
            holder.secondCommentTwoLayout.setOnClickListener(secondTextOnClickListener(pos, 1));
            holder.secondCommentThreeLayout.findViewById(R.id.comment_three_del).setOnClickListener(secondTextDelOnClickListener(pos, 2));
            holder.secondCommentThreeLayout.setOnLongClickListener(secondTextOnLongClickListener(pos, 2));
            holder.secondCommentThreeLayout.setOnClickListener(secondTextOnClickListener(pos, 2));
            holder.secondCommentFourLayout.findViewById(R.id.comment_four_del).setOnClickListener(secondTextDelOnClickListener(pos, 3));
            holder.secondCommentFourLayout.setOnLongClickListener(secondTextOnLongClickListener(pos, 3));
            holder.secondCommentFourLayout.setOnClickListener(secondTextOnClickListener(pos, 3));

            // This registers the header long-click again with the same callback and position as
            // setListener, replacing the earlier listener with an equal one.
            holder.headerLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mIitemClickListener.onCommentItemLongClick(pos);
                    return false;
                }
            });
        }
    }

    /**
     * 构造二级评论
     *
     * @param commentBean:二级评论bean
     * @param pos:一级评论position
     * @param twoPos:二级评论position
     */
    private SpannableStringBuilder buildSecondCommet(CommentBean commentBean, int pos, int twoPos) {
        // SecondCommentHelper builds the reply's spanned text and wires its spans to the listener
        // with both positions; the cast requires the adapter's context to be an Activity.
        return SecondCommentHelper.buildCommentText((Activity) mContext, commentBean, pos, twoPos, mIitemClickListener, false);
    }

    /**
     * The factory captures both indexes as finals, so each reply row keeps reporting its own
     * position after the enclosing bind returns.
     */
    private View.OnClickListener secondTextOnClickListener(final int pos, final int secPos) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIitemClickListener.onSecondCommentItemClick(pos, secPos);
            }
        };
    }

    /**
     * Reports a delete request for reply secPos of comment pos; the button is only visible when
     * the rules in initSecondComentView allow it.
     */
    private View.OnClickListener secondTextDelOnClickListener(final int pos, final int secPos) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIitemClickListener.onSecondCommentDelClick(pos, secPos);
            }
        };
    }

    /**
     * Long-pressing a reply row reports the same two indexes as a tap.
     */
    private View.OnLongClickListener secondTextOnLongClickListener(final int pos, final int secPos) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mIitemClickListener.onSecondCommentLongClick(pos, secPos);
                // The long press is left unconsumed, matching the header's long-click behaviour.
                return false;
            }
        };
    }

    /**
     * 清理二级评论
     *
     * @param holder
     */
    private void clearSecondsComments(ViewHolder holder) {
        // Hiding the container and every row resets the state a recycled view carries before the
        // new comment's replies are shown.
        holder.secondComments.setVisibility(View.GONE);
        holder.secondCommentOneLayout.setVisibility(View.GONE);
        holder.secondCommentTwoLayout.setVisibility(View.GONE);
        holder.secondCommentThreeLayout.setVisibility(View.GONE);
        holder.secondCommentFourLayout.setVisibility(View.GONE);

    }


    /**
     * Holds the row's child views, found once at inflation and then reused on each bind through
     * the view's tag.
     */
    private static class ViewHolder {
        CircleImageView avatarImageView;
        TextView nameTextView;
        TextView publishTimeTextView;
        TextView isFirstFloor;
        FrameLayout imageTramelayoutView;
        TextView topicContentView;
        ImageButton delImageBtn;
        TextView topicUpCountView;
        TextView topicCommentCountView;
        LinearLayout userNameLayoutView;
        LinearLayout imageContainerView;
        LinearLayout itemLayout;
        LinearLayout rootView;
        TextView floorNum;
        RelativeLayout headerLayout;
        LinearLayout secondComments;
        RelativeLayout secondCommentOneLayout;
        RelativeLayout secondCommentTwoLayout;
        RelativeLayout secondCommentThreeLayout;
        RelativeLayout secondCommentFourLayout;
        RelativeLayout moreCommentsLayout;
    }
}
