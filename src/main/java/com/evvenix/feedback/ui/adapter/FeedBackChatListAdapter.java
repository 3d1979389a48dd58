/*
 * Shows a feedback conversation as chat bubbles. Messages whose bean reports is_user use the
 * right-hand layout; all others use the left-hand layout. getItemViewType keeps the two kinds
 * apart, so a recycled row always matches the layout and holder fields it was inflated with.
 * getView fills a ChatViewHolder for each row with padding, an optional time header, text,
 * picture, avatar and status widgets. A tap on a picture opens an image screen by class name, with
 * local files and remote URLs going to different screens. A tap on a failed message's status icon
 * hands the bean to ResendListener.
 */
package com.evvenix.feedback.ui.adapter;

import android.app.Activity;
import com.evvenix.support.component.util.BitmapUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.bean.UrlsBean;
import com.evvenix.common.AppServices;
import com.evvenix.common.ThemeManager;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.feedback.R;
import com.evvenix.feedback.bean.FeedBackChatBean;
import com.evvenix.support.component.html.StringUtils;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FeedBackChatListAdapter extends BaseAdapter {

    public static final String KEY_URLS = "key_urls";

    /**
     * Started by class name through ActivityUtil for remote pictures; it receives a one-element
     * UrlsBean list under KEY_URLS.
     */
    public static final String IMAGE_PAGER_ACTIVITY = "com.evvenix.module.sns.topic.activity.ImagePagerActivity";

    /**
     * Started by class name for pictures stored on the device; it receives a one-element list of
     * path strings under KEY_IMAGE_DATA.
     */
    public static final String DISPLAY_LOCAL_IMAGE_ACTIVITY = "com.evvenix.module.sns.tim.Activity.DisplayLocalImage";

    private String questionType;

    private List<FeedBackChatBean> chatList;

    private String sourceType;

    private Activity activity;

    private LayoutInflater inflater;

    private ResendListener listener;

    /**
     * The five padding sizes are converted once from dp to pixels in the constructor and reused
     * for every bubble's inner padding.
     */
    private int paddingXs;

    private int paddingS;

    private int paddingM;

    private int paddingL;

    private int paddingXl;

    /**
     * Compared against the difference of two raw create_time values, in whatever unit those values
     * carry.
     */
    public static final long TIME_GAP_MS = 300;

    /**
     * When sourceType equals this value, the status text is shown under the last message if that
     * message is not from the user.
     */
    public static final String TYPE_CUSTOMER = "2";

    public static final String KEY_IMAGE_DATA = "iamge_data";

    public interface ResendListener {
        void onResend(FeedBackChatBean bean);
    }

    public FeedBackChatListAdapter(Activity activity, List<FeedBackChatBean> chatList, String questionType,
            String sourceType, ResendListener listener) {
        this.chatList = chatList;
        this.activity = activity;
        this.questionType = questionType;
        this.sourceType = sourceType;
        this.listener = listener;
        inflater = LayoutInflater.from(activity);
        paddingXs = AndroidApiUtils.DipToPixels(activity, 2);
        paddingS = AndroidApiUtils.DipToPixels(activity, 7);
        paddingM = AndroidApiUtils.DipToPixels(activity, 10);
        paddingL = AndroidApiUtils.DipToPixels(activity, 13);
        paddingXl = AndroidApiUtils.DipToPixels(activity, 15);
    }

    @Override
    public int getCount() {
        return chatList == null ? 0 : chatList.size();
    }

    @Override
    public Object getItem(int position) {
        return chatList == null ? null : chatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 1 is a user message (right layout) and type 0 is any other message (left layout).
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        FeedBackChatBean chatBean = chatList.get(position);
        // A null bean counts as type 0.
        return chatBean != null && chatBean.getIs_user() ? 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A missing list or a null bean yields an empty untagged placeholder instead of a chat
        // row.
        if (chatList == null || chatList.get(position) == null) {
            return new View(activity);
        }

        final FeedBackChatBean chatBean = chatList.get(position);
        final boolean flag = chatBean.getIs_user();
        final ChatViewHolder holder;
        View view;
        // A new row looks up only its own side's widgets. Right rows get the question label,
        // progress bar and status icon; left rows get the chat status text. The other side's
        // holder fields stay null.
        if (convertView == null) {
            holder = new ChatViewHolder();
            view = inflateItemView(flag);
            holder.contentLayout = (RelativeLayout) view.findViewById(R.id.rl_chat_item_content);
            holder.avatarView = (CircleImageView) view.findViewById(R.id.iv_avatar);
            holder.contentText = (TextView) view.findViewById(R.id.tv_content);
            holder.imageContent = (ImageView) view.findViewById(R.id.image_content);
            holder.timeText = (TextView) view.findViewById(R.id.im_tv_time);
            if (!flag) {
                holder.chatStatusText = (TextView) view.findViewById(R.id.chat_status);
            } else {
                holder.questionTypeText = (TextView) view.findViewById(R.id.question_type);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.pb_status);
                holder.statusIcon = (ImageView) view.findViewById(R.id.iv_msg_status);
            }
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ChatViewHolder) view.getTag();
        }

        // Only left bubbles get their background set here, and it is chosen by night mode.
        applyBubbleBackground(flag, holder);

        /**
         * 判断是否为纯图片消息，如果是则设置图片消息的内边距
         */
        if (chatBean.getIs_user()) {
            // A picture-only message that is not the question gets tight padding. On the user side
            // this is 2dp left/top/bottom and 7dp right. Text or question bubbles get 10dp left,
            // 13dp top and bottom, and 15dp right. The left side mirrors this with 7/2/2/2dp and
            // 15/10/10/10dp.
            if (StringUtils.isEmpty(chatBean.getContent()) && !StringUtils.isEmpty(chatBean.getPic_path()) && !chatBean.getIs_question()) {
                holder.contentLayout.setPadding(paddingXs, paddingXs, paddingS, paddingXs);
            } else {
                holder.contentLayout.setPadding(paddingM, paddingL, paddingXl, paddingL);
            }
        } else {
            if (StringUtils.isEmpty(chatBean.getContent()) && !StringUtils.isEmpty(chatBean.getPic_path()) && !chatBean.getIs_question()) {
                holder.contentLayout.setPadding(paddingS, paddingXs, paddingXs, paddingXs);
            } else {
                holder.contentLayout.setPadding(paddingXl, paddingM, paddingM, paddingM);
            }
        }

        // The first row always shows its time; later rows show it only after a long enough gap
        // from the previous message.
        if (position == 0) {
            holder.timeText.setText(DateUtil.formatTime("" + chatBean.getCreate_time()));
            holder.timeText.setVisibility(View.VISIBLE);
        } else {
            // 与上一条消息的间隔大于阈值时显示时间
            if (isTimeGapExceeded(Long.valueOf(chatBean.getCreate_time()),
                    Long.valueOf(chatList.get(position - 1).getCreate_time()))) {
                holder.timeText.setText(DateUtil.formatTime("" + chatBean.getCreate_time()));
                holder.timeText.setVisibility(View.VISIBLE);
            } else {
                holder.timeText.setVisibility(View.GONE);
            }
        }

        String msgContent = chatBean.getContent();
        if (!StringUtils.isEmpty(msgContent)) {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(msgContent);
        } else {
            holder.contentText.setVisibility(View.GONE);
        }

        String imgUrl = chatBean.getPic_path();
        if (StringUtils.isEmpty(imgUrl)) {
            holder.imageContent.setVisibility(View.GONE);
        } else {
            Log.e("pos", "pos:" + position + ",path:" + imgUrl);
            holder.imageContent.setVisibility(View.VISIBLE);
            // The bean is stored as the view's tag so the click listener can read the picture path
            // at tap time.
            holder.imageContent.setTag(chatBean);

            // Local pictures are decoded from the file, sampled to about a 94dp square; remote
            // ones are loaded through ImageLoader.
            if (chatBean.getIsLocal()) {
                holder.imageContent.setImageBitmap(
                        BitmapUtils.decodeSampledBitmap(imgUrl, AndroidApiUtils.DipToPixels(activity, 94), AndroidApiUtils.DipToPixels(activity, 94)));
            } else {
                ImageLoader.getInstance().displayImage(imgUrl, holder.imageContent, AppConstants.getImageOptions(activity));
            }
        }
        // The listener is set on every bind, even when the picture is hidden. It reads the path
        // from the view's tag but decides local or remote from the captured chatBean. Any
        // exception, such as a tag that was never set, is swallowed, so the tap does nothing.
        holder.imageContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    FeedBackChatBean imBean = (FeedBackChatBean) v.getTag();
                    String imageUrl = imBean.getPic_path();
                    Bundle bundle = new Bundle();
                    if (chatBean.getIsLocal()) {
                        ArrayList<String> urlList = new ArrayList<>();
                        urlList.add(imageUrl);
                        bundle.putStringArrayList(KEY_IMAGE_DATA, urlList);

                        // The shared-element transition name is a string resource formatted with
                        // the row position, so the target screen has to use the same name.
                        ActivityUtil.startActivityWithTransition(activity, DISPLAY_LOCAL_IMAGE_ACTIVITY, bundle,
                                holder.imageContent,
                                activity.getString(R.string.transition_view_hd, position));
                    } else {
                        ArrayList<UrlsBean> list = new ArrayList<UrlsBean>();
                        UrlsBean bean = new UrlsBean();
                        bean.setUrl(imageUrl);
                        list.add(bean);

                        bundle.putParcelableArrayList(KEY_URLS, list);

                        ActivityUtil.startActivityWithTransition(activity, IMAGE_PAGER_ACTIVITY, bundle,
                                holder.imageContent,
                                activity.getString(R.string.transition_view_hd, position));
                    }

                } catch (Exception e) {
                }
            }
        });
        if (flag) {
            try {
                // Every user message shows the logged-in user's avatar. If reading the user
                // throws, for example when there is no user, the visitor drawable is shown
                // instead.
                String headImg = AppServices.getInstance().getUserManager().getUser().getAvatar();
                ImageLoader.getInstance().displayImage(headImg, holder.avatarView, AppConstants.AVATAR_OPTIONS);
            } catch (Exception e) {
                holder.avatarView.setImageResource(R.drawable.visitor_avator);
            }
            if (chatBean.getIs_question()) {
                holder.questionTypeText.setText(questionType);
                holder.questionTypeText.setVisibility(View.VISIBLE);
            } else {
                holder.questionTypeText.setVisibility(View.GONE);
            }
            // Status "failed" shows the resend icon and status "sending" shows the progress bar;
            // any other status hides both.
            if ("failed".equals(chatBean.getStatus())) {
                holder.statusIcon.setVisibility(View.VISIBLE);
            } else {
                holder.statusIcon.setVisibility(View.GONE);
            }
            // The bean is tagged on the icon so the resend callback receives the message that was
            // bound last, even after the row is recycled.
            holder.statusIcon.setTag(chatBean);
            holder.statusIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        FeedBackChatBean bean = (FeedBackChatBean) v.getTag();
                        listener.onResend(bean);
                    } catch (Exception e) {
                    }

                }
            });

            if ("sending".equals(chatBean.getStatus())) {
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }

        } else {
            holder.avatarView.setImageResource(R.drawable.customer_avator);
            // With a customer source, the status label appears only on the last row and only if
            // that row is a left-side message.
            if (TYPE_CUSTOMER.equals(sourceType) && position == chatList.size() - 1) {
                holder.chatStatusText.setVisibility(View.VISIBLE);
            } else {
                holder.chatStatusText.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Right-side bubbles are not touched here and keep the background given by their layout.
     */
    private void applyBubbleBackground(boolean flag, ChatViewHolder holder) {
        if (!flag) {
            if (ThemeManager.isNightMode()) {
                holder.contentLayout.setBackgroundResource(R.drawable.aio_left_pic_selector_night);
            } else {
                holder.contentLayout.setBackgroundResource(R.drawable.aio_left_pic_selector);
            }
        }
    }

    private View inflateItemView(boolean flag) {
        // Inflated without a parent, so the root layout parameters in the item layouts are not
        // applied from the list.
        return !flag ? inflater.inflate(R.layout.feedback_chat_left_items, null)
                : inflater.inflate(R.layout.feedback_chat_right_items, null);
    }

    /**
     * True only when the first time exceeds the second by more than TIME_GAP_MS. For example, 1301
     * and 1000 give a gap of 301, so the time is shown; 1300 and 1000 give exactly 300, so it is
     * hidden. A negative gap, from out-of-order times, also hides it.
     */
    public boolean isTimeGapExceeded(long pretime, long lasttime) {
        return (pretime - lasttime) > TIME_GAP_MS;
    }

    /**
     * Holds the widgets of both layouts in one type; only one side's extra fields are filled for a
     * given row.
     */
    public class ChatViewHolder {

        private TextView timeText;

        private TextView contentText;

        private ImageView imageContent;

        private ImageView statusIcon;

        private TextView chatStatusText;

        private TextView questionTypeText;

        private CircleImageView avatarView;

        private RelativeLayout contentLayout;

        private ProgressBar progressBar;

    }
}
