/*
 * Renders a chat conversation as list rows, choosing one of six row layouts from each message's
 * element type and whether the local user sent it, then filling a cached ViewHolder with text and
 * emoji, an image, a voice clip or a system tip. A timestamp header appears on the first row and
 * wherever MessageTimeUtil decides enough time has passed since the previous message. Voice
 * playback shares one static MediaPlayer, plus the playing icon and animation fields, across all
 * rows. The supplied playedMap marks which message id is playing, so recycled rows can restore the
 * animation. Avatar taps and resend taps go to a ChatActionListener, and image taps fetch the
 * original image into a cache file and open a viewer activity.
 */
package com.evvenix.module.sns.tim.ui.adapter;

import android.app.Activity;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.SpannableString;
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
import com.evvenix.common.AppServices;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.SnsResources.AnimRes;
import com.evvenix.module.sns.SnsResources.DrawableRes;
import com.evvenix.module.sns.SnsResources.IdRes;
import com.evvenix.module.sns.SnsResources.LayoutIds;
import com.evvenix.module.sns.SnsResources.StringRes;
import com.evvenix.module.sns.tim.Activity.ChatNewActivity;
import com.evvenix.module.sns.tim.Activity.DisplayLocalImage;
import com.evvenix.module.sns.tim.cache.VoiceMessageManager;
import com.evvenix.module.sns.tim.util.ChatMessage;
import com.evvenix.module.sns.tim.util.EmojiManager;
import com.evvenix.module.sns.tim.util.MessageTimeUtil;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSNSSystemElem;
import com.tencent.TIMSNSSystemType;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each row keeps its per-row views in a ViewHolder tag, while playback state sits in fields shared
 * by every row, so at most one clip and one playing animation are tracked per adapter.
 */
public class ChatMsgListAdapter extends BaseAdapter {

    public static final int VIEW_TYPE_TEXT_RIGHT = 0;
    public static final int VIEW_TYPE_TEXT_LEFT = 1;
    public static final int VIEW_TYPE_PIC_RIGHT = 2;
    public static final int VIEW_TYPE_PIC_LEFT = 3;
    public static final int VIEW_TYPE_PTT_RIGHT = 6;
    public static final int VIEW_TYPE_PTT_LEFT = 7;
    /**
     * ListView requires every type returned by getItemViewType to lie in 0 to count minus 1, so
     * this count must stay above the largest constant, 7.
     */
    private static final int VIEW_TYPE_COUNT = 9;
    /**
     * Prepended to a local path so ImageLoader treats it as a file URI.
     */
    public static final String FILE_URI_PREFIX = "file://";
    /**
     * Passed to the image viewer in place of a path when the original image download fails.
     */
    public static final String FAILED = "failed";
    /**
     * These size bounds are static, so each constructor call overwrites them in pixels for every
     * adapter instance.
     */
    private static int maxImageHeight;
    private static int maxImageWidth;
    private static int minImageHeight;
    private static int minImageWidth;
    private static float maxRatio;
    /**
     * Static and public, so the player outlives any single adapter; it is null whenever nothing is
     * prepared or playing.
     */
    public static MediaPlayer mediaPlayer = null;
    private static String TAG = ChatMsgListAdapter.class.getSimpleName();

    private Activity activity;
    private ProgressDialog progressDialog;

    private List<ChatMessage> messages = null;
    private Context context;

    private Map<String, String> userInfo;
    private String currentImagePath;

    private LayoutInflater inflater = null;

    /**
     * Set to the voice row most recently tapped to start playback; only written inside this class.
     */
    public View currentClickedView = null;
    private ImageView playingImageView;
    private AnimationDrawable playingAnimation;
    /**
     * True from a successful start in playVoice until stopPlaying or the completion listener
     * clears it.
     */
    public boolean isPlaying = false;
    public ChatActionListener listener;
    /**
     * Keyed by message id; bindSound unboxes playedMap.get(msgId), so every voice message id must
     * already have an entry or the unboxing throws NullPointerException.
     */
    private HashMap<String, Boolean> playedMap;

    public ChatMsgListAdapter(Context ctx, List<ChatMessage> messages, Map<String, String> userInfo, ChatActionListener listener,
                              HashMap<String, Boolean> playedMap) {
        this.messages = messages;
        this.context = ctx;
        // The context must be an Activity, because the cast throws ClassCastException otherwise
        // and the activity is later needed to start the viewer and show dialogs.
        this.activity = (Activity) ctx;
        this.userInfo = userInfo;
        this.listener = listener;
        this.playedMap = playedMap;
        inflater = LayoutInflater.from(ctx);

        // Converts the dp bounds to pixels; at density 2, 160 dp becomes 320 px and 125 dp becomes
        // 250 px.
        maxImageHeight = AndroidApiUtils.DipToPixels(ctx, 160);
        maxImageWidth = AndroidApiUtils.DipToPixels(ctx, 125);
        // Both operands are ints, so the quotient is truncated before widening to float: with 320
        // and 250 the stored ratio is 1.0.
        maxRatio = maxImageHeight / maxImageWidth;
        minImageHeight = AndroidApiUtils.DipToPixels(ctx, 50);
        minImageWidth = AndroidApiUtils.DipToPixels(ctx, 50);
    }

    /**
     * Falls back to the maximum box; any exception, such as a view with no layout params yet, is
     * printed and ignored.
     */
    private static void setDefaultSize(ImageView view) {
        try {
            view.setVisibility(View.VISIBLE);
            view.getLayoutParams().width = maxImageWidth;
            view.getLayoutParams().height = maxImageHeight;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fits the view to the bitmap's aspect ratio, clamping only the dominant side between the min
     * and max bounds. With bounds of 250 by 320 px, a minimum of 100 px and maxRatio 1.0, a 400 by
     * 800 bitmap (ratio 2.0) gets height 320 and width 160, and an 800 by 400 bitmap (ratio 0.5)
     * gets width 250 and height 125.
     */
    private static void fitBitmapSize(ImageView view, Bitmap bitmap) {
        try {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            float ratio = (float) bitmapHeight / (float) bitmapWidth;
            int targetWidth;
            int targetHeight;
            if (ratio > maxRatio) {
                targetHeight = Math.min(maxImageHeight, bitmapHeight);
                targetHeight = Math.max(minImageHeight, targetHeight);
                // Only the clamped side is bounded; the derived side follows the ratio and is not
                // clamped again.
                targetWidth = (int) ((float) targetHeight / ratio);
            } else {
                targetWidth = Math.min(maxImageWidth, bitmapWidth);
                // A small bitmap is enlarged to the minimum: a 40 by 40 bitmap takes this branch
                // because its ratio of 1.0 is not above maxRatio, and becomes 100 by 100.
                targetWidth = Math.max(minImageWidth, targetWidth);
                targetHeight = (int) (targetWidth * ratio);
            }
            view.getLayoutParams().width = targetWidth;
            view.getLayoutParams().height = targetHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // A null message list shows as an empty list rather than failing.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return messages != null ? messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes for a row whenever messages are inserted before
        // it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage item = messages.get(position);

        // Any element type not handled below keeps -1, the value ListView treats as "ignore", so
        // such rows are never recycled and always arrive in getView with a null convertView.
        int viewType = -1;
        // System tips reuse the text layouts, so they are placed left or right by sender like
        // ordinary text.
        if (item.getElem().getType() == TIMElemType.Text || item.getElem().getType() == TIMElemType.SNSTips) {
            if (item.isSelf()) {
                viewType = VIEW_TYPE_TEXT_RIGHT;
            } else {
                viewType = VIEW_TYPE_TEXT_LEFT;
            }
        } else if (item.getElem().getType() == TIMElemType.Image) {

            if (item.isSelf()) {
                viewType = VIEW_TYPE_PIC_RIGHT;
            } else {
                viewType = VIEW_TYPE_PIC_LEFT;
            }
        } else if (item.getElem().getType() == TIMElemType.Sound) {
            if (item.isSelf()) {
                viewType = VIEW_TYPE_PTT_RIGHT;
            } else {
                viewType = VIEW_TYPE_PTT_LEFT;
            }
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Inflating with a null parent means the root's layout_ attributes from XML are not applied.
     * Unknown types fall back to the outgoing text layout.
     */
    private View createItemView(int position) {
        View itemView = null;

        switch (getItemViewType(position)) {
            case VIEW_TYPE_TEXT_RIGHT: {
                itemView = inflater.inflate(LayoutIds.chat_item_text_right, null);
                break;
            }
            case VIEW_TYPE_TEXT_LEFT: {
                itemView = inflater.inflate(LayoutIds.chat_item_text_left, null);
                break;
            }
            case VIEW_TYPE_PIC_RIGHT: {
                itemView = inflater.inflate(LayoutIds.chat_item_pic_right, null);
                break;
            }
            case VIEW_TYPE_PIC_LEFT: {
                itemView = inflater.inflate(LayoutIds.chat_item_pic_left, null);
                break;
            }
            case VIEW_TYPE_PTT_RIGHT: {
                itemView = inflater.inflate(LayoutIds.chat_item_ptt_right, null);
                break;
            }
            case VIEW_TYPE_PTT_LEFT: {
                itemView = inflater.inflate(LayoutIds.chat_item_ptt_left, null);
                break;
            }
            default: {
                itemView = inflater.inflate(LayoutIds.chat_item_text_right, null);
                break;
            }
        }
        return itemView;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ChatMessage item = null;
        if (messages != null) {
            item = messages.get(position);
        }
        // A null entry in the list yields an empty placeholder view, so no holder lookups happen
        // for it.
        if (item == null) {
            return new View(context);
        }
        final TIMElem elem = item.getElem();
        final boolean isSelf = item.isSelf();

        ViewHolder holder = null;
        // Views are looked up only when a new row is inflated; a recycled view always has the same
        // view type and therefore the same layout, so its holder already matches this message.
        if (view == null) {
            view = createItemView(position);

            holder = new ViewHolder();
            holder.timeText = (TextView) view.findViewById(IdRes.im_tv_time);
            // Group tips, or a missing element, get only the time label; every other holder field
            // stays null, and the null checks further down skip those parts.
            if (elem != null && elem.getType() != TIMElemType.GroupTips) {
                holder.avatar = (ImageView) view.findViewById(IdRes.iv_avatar);
                holder.progressBar = (ProgressBar) view.findViewById(IdRes.pb_status);

                // Only outgoing layouts carry the status icon, and own and others' messages never
                // share a view type, so a recycled holder never lacks it when isSelf is true.
                if (item.isSelf()) {
                    holder.statusIcon = (ImageView) view.findViewById(IdRes.iv_msg_status);
                }

                if (elem.getType() == TIMElemType.Text) {
                    holder.contentText = (TextView) view.findViewById(IdRes.tv_chat_item_content);
                } else if (elem.getType() == TIMElemType.Image) {
                    holder.imageContent = (ImageView) view.findViewById(IdRes.iv_chat_item_content);
                } else if (elem.getType() == TIMElemType.Sound) {
                    // Only incoming voice rows have the unread dot.
                    if (!item.isSelf()) {
                        holder.unreadIcon = (ImageView) view.findViewById(IdRes.iv_ptt_unread);
                    }
                    holder.contentText = (TextView) view.findViewById(IdRes.tv_total_time);
                    holder.imageContent = (ImageView) view.findViewById(IdRes.iv_chat_item_content);
                    holder.soundLayout = (RelativeLayout) view.findViewById(IdRes.rl_chat_item_content);
                } else if (elem.getType() == TIMElemType.SNSTips) {
                    holder.contentText = (TextView) view.findViewById(IdRes.tv_chat_item_content);
                }

            }


            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Avatar URLs come from userInfo under "my_avatar" and "avatar". The click listener is
        // replaced on every bind because it captures this message's isSelf.
        if (holder.avatar != null) {
            if (isSelf) {
                ImageLoader.getInstance().displayImage(userInfo.get("my_avatar"), holder.avatar, AppConstants.DEFAULT_AVATAR);
            } else {
                ImageLoader.getInstance().displayImage(userInfo.get("avatar"), holder.avatar, AppConstants.DEFAULT_AVATAR);
            }
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelf) {
                        listener.onRightAvatarClick();
                    } else {
                        listener.onLeftAvatarClick();
                    }
                }
            });
        }

        // The first row always shows its time. Each later row shows it only when MessageTimeUtil
        // judges the gap from the previous message's time large enough; otherwise the recycled
        // label is hidden.
        if (position == 0) {
            holder.timeText.setText(DateUtil.formatTime(item.getTime() + ""));
            holder.timeText.setVisibility(View.VISIBLE);
        } else {
            long lastMsgTime = messages.get(position - 1).getTime();
            if (MessageTimeUtil.needShowTime(item.getTime(), lastMsgTime)) {
                holder.timeText.setText(DateUtil.formatTime(item.getTime() + ""));
                holder.timeText.setVisibility(View.VISIBLE);
            } else {
                holder.timeText.setVisibility(View.GONE);
            }
        }

        Log.d(TAG, "msg status:" + item.getStatus());
        // Send state is shown only on outgoing rows, where the progress bar and status icon are
        // both present.
        if (isSelf && holder.progressBar != null) {

            if (item.getStatus() == TIMMessageStatus.Sending) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.statusIcon.setVisibility(View.GONE);
            } else if (item.getStatus() == TIMMessageStatus.SendFail) {
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                // The failed message is stored in the icon's tag, so the shared click logic
                // resends whatever message the row is currently bound to, not one captured at an
                // earlier bind.
                holder.statusIcon.setTag(item.getMessage());
                holder.statusIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onResendClick((TIMMessage) v.getTag());
                    }
                });
            } else {
                // Any other status, for example SendSucc, hides both indicators so a recycled row
                // does not keep a spinner or error icon.
                holder.progressBar.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.GONE);
            }
        }

        // Each binder casts the element to its concrete type, so this dispatch must match the
        // element types the holder was built for.
        if (elem.getType() == TIMElemType.Text) {
            bindText(elem, isSelf, holder, position, item.getStatus());
        } else if (elem.getType() == TIMElemType.Image) {
            bindImage(elem, isSelf, item.getStatus(), holder, position);
        } else if (elem.getType() == TIMElemType.Sound) {
            bindSound(item, isSelf, holder, position, item.getStatus());
        } else if (elem.getType() == TIMElemType.SNSTips) {
            bindSnsTips(elem, holder, position);
        }

        return view;
    }

    /**
     * Only the add-friend subtype gets a text. Other subtypes clear the text so a recycled row
     * does not show an old message, and they log the subtype.
     */
    private void bindSnsTips(TIMElem elem, ViewHolder holder, int position) {
        TIMSNSSystemElem snsSystem = (TIMSNSSystemElem) elem;
        if (snsSystem.getSubType() == TIMSNSSystemType.TIM_SNS_SYSTEM_ADD_FRIEND) {
            holder.contentText.setText(context.getResources().getString(StringRes.ad_friend_attention));
        }else{
            holder.contentText.setText("");
            Log.d(TAG, "sns tips:" + snsSystem.getSubType());
        }
    }

    private void bindText(TIMElem elem, final boolean isSelf, final ViewHolder holder, final int position, final TIMMessageStatus status) {
        TIMTextElem textElem = (TIMTextElem) elem;
        // Emoji codes in the raw text are replaced with image spans before display.
        SpannableString spannableString = EmojiManager.getInstance().replaceEmojis(context, textElem.getText());
        holder.contentText.setText(spannableString);

    }

    /**
     * Creates missing parent folders, then overwrites the file. IO errors are logged and
     * swallowed, so the caller goes on as if the write succeeded.
     */
    private void saveFile(String path, byte[] data) {
        try {
            File file = new File(path);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);

                out.flush();
            } finally {
                // Closed in finally so the stream is released even when write or flush throws.
                out.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Callbacks are invoked from row click listeners on the UI thread.
     */
    public interface ChatActionListener {
        void onLeftAvatarClick();

        void onRightAvatarClick();

        void onResendClick(TIMMessage msg);
    }

    /**
     * Fields not needed by a row's element type stay null.
     */
    static class ViewHolder {
        public ImageView statusIcon;
        public ProgressBar progressBar;
        public ImageView avatar;
        public TextView timeText;
        public RelativeLayout extraLayout;
        public TextView contentText;
        public ImageView imageContent;
        public RelativeLayout soundLayout;
        public ImageView unreadIcon;
    }

    /**
     * Incoming images show their thumbnail URL. Outgoing images first try the local file they were
     * sent from, and only if that fails load the thumbnail URL instead.
     */
    private void bindImage(final TIMElem elem, final boolean isSelf, final TIMMessageStatus status, final ViewHolder holder, final int position) {

        final TIMImageElem imageElem = (TIMImageElem) elem;
        if (!isSelf) {
            // Only the first Thumb entry is used; if the list has none, no load is started for
            // this row.
            for (TIMImage image : imageElem.getImageList()) {
                if (image.getType() == TIMImageType.Thumb) {
                    ImageLoader.getInstance().displayImage(image.getUrl(), holder.imageContent, AppConstants.getImageOptions(context), new ImageLoadListener(holder.imageContent));
                    break;
                }
            }
        } else {
            ImageLoader.getInstance().displayImage(FILE_URI_PREFIX + imageElem.getPath(), holder.imageContent, AppConstants.getImageOptions(context), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    for (TIMImage image : imageElem.getImageList()) {
                        if (image.getType() == TIMImageType.Thumb) {
                            ImageLoader.getInstance().displayImage(image.getUrl(), holder.imageContent, AppConstants.getImageOptions(context), new ImageLoadListener(holder.imageContent));
                            break;
                        }
                    }
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

        }

        // Tapping opens the original image: a cached copy is shown at once, otherwise it is
        // downloaded, saved and then shown.
        holder.imageContent.setClickable(true);
        holder.imageContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is kept in a field so the async download callbacks can dismiss it.
                // setCancelable lets the user close it by hand.
                progressDialog = ProgressDialog.show(activity, "", context.getResources().getString(SnsResources.StringRes.attation_loading), true,
                        false);
                progressDialog.setCancelable(true);

                // Only the first Original entry is handled; if there is none, the dialog stays up
                // until the user cancels it.
                for (final TIMImage image : imageElem.getImageList()) {

                    if (image.getType() == TIMImageType.Original) {
                        // currentImagePath is a field, so the download callback keeps its own copy
                        // of the path this tap assigned.
                        currentImagePath = AppConstants.IMAGE_CACHE_DIR + image.getUuid() + ".jpg";
                        try {
                            File file = new File((AppConstants.IMAGE_CACHE_DIR));
                            if (!file.exists()) {
                                file.mkdirs();
                                // fall back to the app's internal files dir when the cache dir can't be created
                                if (!file.exists()) {
                                    String cachePath = AppServices.getInstance().getContext().getFilesDir().getAbsolutePath();
                                    currentImagePath = cachePath + "/cache/" + image.getUuid() + ".jpg";
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while preparing the directory returns without opening
                            // the viewer or dismissing the dialog.
                            return;
                        }

                        // A file saved by an earlier tap is reused, so no download happens.
                        if (new File(currentImagePath).exists()) {
                            Intent imageDisIntent = new Intent(activity, DisplayLocalImage.class);
                            ArrayList<String> data = new ArrayList();
                            data.add(currentImagePath);
                            imageDisIntent.putStringArrayListExtra("iamge_data", data);
                            // The shared-element transition name is built from the row position,
                            // so the viewer must use the same formatted name.
                            ActivityUtil.startActivityWithTransition(activity, imageDisIntent, holder.imageContent, context.getString(StringRes.transition_view_hd, position));
                            progressDialog.dismiss();
                        } else {
                            final String imagePath = currentImagePath;
                            // The download result arrives in a callback; its methods touch views
                            // and start an activity, so they rely on the SDK calling them on the
                            // UI thread.
                            image.getImage(new TIMValueCallBack<byte[]>() {
                                @Override
                                public void onSuccess(byte[] o) {

                                    saveAndOpen(o);

                                }

                                @Override
                                public void onError(int i, String s) {
                                    // On download error the viewer still opens, given the FAILED
                                    // sentinel instead of a path.
                                    Intent intent = new Intent(activity, DisplayLocalImage.class);
                                    ArrayList<String> data = new ArrayList();
                                    data.add(FAILED);
                                    intent.putStringArrayListExtra("iamge_data", data);
                                    ActivityUtil.startActivityWithTransition(activity, intent, holder.imageContent, context.getString(StringRes.transition_view_hd, position));
                                    progressDialog.dismiss();
                                }

                                // The bytes are written before the viewer opens, so the viewer
                                // reads a complete file; a write failure is only logged inside
                                // saveFile.
                                private void saveAndOpen(byte[] bytes) {
                                    saveFile(imagePath, bytes);

                                    Intent intent = new Intent(activity, DisplayLocalImage.class);
                                    ArrayList<String> data = new ArrayList();
                                    data.add(imagePath);
                                    intent.putStringArrayListExtra("iamge_data", data);
                                    ActivityUtil.startActivityWithTransition(activity, intent, holder.imageContent, context.getString(StringRes.transition_view_hd, position));
                                    progressDialog.dismiss();
                                    // The session flag is raised only after a successful download,
                                    // not on the cached-file or error paths.
                                    ChatNewActivity.sSessionActive = true;
                                }
                            });
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * Resets every true entry to false through Entry.setValue, which changes no keys, so iterating
     * is not disturbed and every id keeps an entry for the later unboxing in bindSound.
     */
    private void clearPlayedStates() {
        Set<Map.Entry<String, Boolean>> set = playedMap.entrySet();

        Iterator<Map.Entry<String, Boolean>> it = set.iterator();
        while (it.hasNext()) {
            Map.Entry<String, Boolean> entry = it.next();
            if (entry.getValue()) {
                entry.setValue(false);
            }
        }
    }

    /**
     * Order matters: the player is stopped and released first, then the animation, then the last
     * playing icon is restored using the Boolean isSelf that startPlayAnimation stored in its tag.
     */
    private void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        playingAnimation.stop();
        if (playingImageView != null) {
            // The tag must be the Boolean set in startPlayAnimation; unboxing a missing tag would
            // throw.
            boolean isSelf = (boolean) playingImageView.getTag();
            if (isSelf) {
                playingImageView.setImageResource(DrawableRes.skin_aio_ptt_record_user_nor);
            } else {
                playingImageView.setImageResource(DrawableRes.skin_aio_ptt_record_friend_nor);
            }
        }
        clearPlayedStates();
        // Cleared last so the flag reads false only after all playback state is reset.
        isPlaying = false;

    }

    private void bindSound(ChatMessage msg, final boolean isSelf, ViewHolder holder, int position, final TIMMessageStatus status) {

        final TIMSoundElem soundElem = (TIMSoundElem) msg.getElem();
        // The duration label is hidden first and shown only for SendSucc, so a recycled row never
        // keeps another message's duration. For example, a 5-second clip shows 5 followed by the
        // time_attention string.
        holder.contentText.setVisibility(View.GONE);
        if (status == TIMMessageStatus.SendSucc) {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(soundElem.getDuration() + context.getResources().getString(StringRes.time_attention));
        }

        final ImageView playIcon = holder.imageContent;
        final String msgId = msg.getMessage().getMsgId();
        final boolean hasPlayed = playedMap.get(msgId);


        Log.e("" + position, "" + hasPlayed);

        // Rows are rebound during playback, for example while scrolling. The row whose id is
        // marked played takes over the animation on its own icon, and the old icon returns to
        // idle; every other row resets its icon so a recycled view does not keep animating.
        if (isPlaying) {
            if (hasPlayed) {


                if (playingAnimation != null && playingImageView != null) {
                    playingAnimation.stop();

                    if (isSelf) {
                        playingImageView.setImageResource(DrawableRes.skin_aio_ptt_record_user_nor);
                    } else {
                        playingImageView.setImageResource(DrawableRes.skin_aio_ptt_record_friend_nor);
                    }
                }
                // startPlayAnimation also re-registers the completion listener, so the icon reset
                // at the end of playback targets this newly bound view.
                startPlayAnimation(isSelf, playIcon);


            } else {
                if (isSelf) {
                    playIcon.setImageResource(DrawableRes.skin_aio_ptt_record_user_nor);
                } else {
                    playIcon.setImageResource(DrawableRes.skin_aio_ptt_record_friend_nor);
                }
            }
        }


        VoiceMessageManager.getInstance().play(soundElem, null);

        holder.soundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the icon that is already playing stops it. The check is by view
                // identity, which holds only while the row's view has not been recycled to another
                // message.
                if (playingImageView == playIcon && isPlaying) {
                    stopPlaying();
                } else {
                    currentClickedView = view;
                    // Otherwise the clip's local path is fetched and played; playVoice stops any
                    // other clip first. Errors are ignored, so nothing changes on failure.
                    VoiceMessageManager.getInstance().play(soundElem, new VoiceMessageManager.VoicePlayCallback() {
                        @Override
                        public void onSuccess(String key, String path) {

                            // The id is marked after playVoice has stopped any previous clip, so a
                            // rebind during playback, for example after scrolling, finds the flag
                            // and restarts the animation on the new view.
                            Log.e("onLoadSuccmsgId", msgId + "");
                            playVoice(isSelf, playIcon, path);
                            playedMap.put(msgId, true);
                        }

                        @Override
                        public void onError(String key) {

                        }
                    });
                }
            }
        });

        // Incoming voice rows show the unread dot unless the message reports it was read; a null
        // message counts as unread.
        if (!isSelf) {
            if (msg.getMessage() != null && msg.getMessage().isRead()) {
                holder.unreadIcon.setVisibility(View.GONE);
            } else {
                holder.unreadIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Records the icon and its isSelf tag as the current playing target, starts the looping
     * drawable, and hooks completion to reset that icon. mediaPlayer must be non-null here; if
     * not, the exception is logged after the animation has already started.
     */
    private void startPlayAnimation(boolean isSelf, ImageView view) {
        try {
            int animRes;
            if (isSelf) {
                animRes = AnimRes.mystop;
            } else {
                animRes = AnimRes.stop;
            }
            final AnimationDrawable drawable = (AnimationDrawable) context.getResources().getDrawable(
                    animRes);
            playingImageView = view;
            playingImageView.setTag(isSelf);
            playingAnimation = drawable;

            view.setImageDrawable(drawable);
            drawable.start();

            // On natural completion the played flags and isPlaying are cleared and the player
            // released, mirroring stopPlaying but resetting the view captured here.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {

                    clearPlayedStates();
                    isPlaying = false;
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    playingAnimation.stop();

                    if (isSelf) {
                        view.setImageResource(DrawableRes.skin_aio_ptt_record_user_nor);
                    } else {
                        view.setImageResource(DrawableRes.skin_aio_ptt_record_friend_nor);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "ptt paly  failed" + e.toString());
        }
    }

    /**
     * Steps run in this order: stop any current clip, create a player, set its data source from
     * the file descriptor, prepare synchronously, start, then mark playing and animate.
     */
    private void playVoice(boolean isSelf, ImageView view, String filePath) {
        try {
            if (isPlaying) {
                stopPlaying();
            }
            mediaPlayer = new MediaPlayer();
            File file = new File(filePath);
            FileInputStream in = new FileInputStream(file);
            try {
                mediaPlayer.setDataSource(in.getFD());
                mediaPlayer.prepare();
            } finally {
                // The stream is closed once prepare has run, whether or not it succeeded.
                in.close();
            }
            mediaPlayer.start();

            isPlaying = true;
            startPlayAnimation(isSelf, view);
        } catch (Exception e) {
            Log.e(TAG, "ptt paly  failed" + e.toString());
            // A failure before isPlaying is set releases the half-built player, so a dead instance
            // is never left in the static field.
            if (!isPlaying && mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Holds its ImageView but leaves every callback empty, so passing it adds no behaviour beyond
     * the display options given with the load.
     */
    private static class ImageLoadListener implements ImageLoadingListener {

        private ImageView imageView;

        public ImageLoadListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onLoadingStarted(String s, View view) {
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

        }

        @Override
        public void onLoadingCancelled(String s, View view) {
        }
    }


}
