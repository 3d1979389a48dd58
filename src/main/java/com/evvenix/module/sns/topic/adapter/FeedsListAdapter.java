/*
 * Backs a list of feed posts, turning each FeedsBean into a reusable row that shows the author,
 * the text, up to a grid of image thumbnails, like and comment counts, and, in recommend mode, a
 * follow button. getView builds or reuses a FeedsItemHolder, reapplies theme colors, then calls
 * bindDataToView for content and setListener for clicks. Clicks on the row, avatar, name, like
 * area, comment area and follow button are passed to the FeedsClickListener with the row position.
 * Image clicks open ImagePagerActivity directly through openImages. mCellSize, computed once in
 * the constructor from the screen width, sizes every thumbnail and the single large image.
 */
package com.evvenix.module.sns.topic.adapter;

import android.app.Activity;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.bean.UrlsBean;
import com.evvenix.common.ThemeManager;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.listener.FeedsClickListener;
import com.evvenix.module.sns.topic.activity.ImagePagerActivity;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.bean.FeedsBean.FeedsImageBean;
import com.evvenix.module.sns.topic.fragment.ViewHDImageFragment;
import com.evvenix.module.sns.topic.utils.CountFormatter;
import com.evvenix.module.sns.topic.utils.FaceImgUtil;
import com.evvenix.module.sns.topic.widget.LongClickLinkMovementMethod;
import com.evvenix.report.IconLoader;
import com.evvenix.support.compat.ActivityTracker;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.component.util.ImageLoadUtils;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.evvenix.ui.ImageLoadListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedsListAdapter extends AbstractAppListAdapter<FeedsBean> {
    /**
     * Recommend mode only changes a row when the post also carries a non-empty recommend reason;
     * see bindDataToView.
     */
    private boolean isRecommend = false;

    /**
     * Width-to-height limits used by setSingleImage: below 0.4 or above 2.5 the single image's
     * shape is clamped, and between 0.4 and 0.5 or between 2.0 and 2.5 it keeps its own ratio at
     * one cell on the short side.
     */
    public static final float RATIO_SUPER_LONG = 0.4f;
    public static final float RATIO_LONG = 0.5f;
    public static final float RATIO_WIDE = 2.0f;
    public static final float RATIO_SUPER_WIDE = 2.5f;

    private static final double maxCountTwo = 10.0;
    private static final int maxCountThree = 10000;
    private static final int maxCountOne = 1000;

    private Drawable mSupported;
    private Drawable mUnSupported;
    private FeedsClickListener mItemClickListener;

    Context context;

    /**
     * Side length in pixels of one grid thumbnail; stays 100 if calculateImageSize fails.
     */
    private int mCellSize = 100;

    /**
     * The superclass stores the context in mContext, which calculateImageSize and the drawable
     * loading read, so super must run before them.
     */
    public FeedsListAdapter(Context context, FeedsClickListener listener) {
        super(context, new ArrayList<>());
        this.context = context;
        this.mItemClickListener = listener;
        calculateImageSize();
        mSupported = mContext.getResources().getDrawable(SnsResources.DrawableRes.global_up_p);

        // Bounds must be set here because setCompoundDrawables draws a drawable at its current
        // bounds, unlike the WithIntrinsicBounds variant.
        mSupported.setBounds(0, 0, mSupported.getIntrinsicWidth(), mSupported.getIntrinsicHeight());
        mUnSupported = mContext.getResources().getDrawable(SnsResources.DrawableRes.global_up_d);
        mUnSupported.setBounds(0, 0, mUnSupported.getIntrinsicWidth(), mUnSupported.getIntrinsicHeight());

    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    /**
     * Fits three cells per row: screen width minus 12dp on each side, divided by 3, minus a 5dp
     * gap. For example a 1080px screen at density 3 gives (1080 - 36 - 36) / 3 - 15 = 321. The
     * cast throws if the adapter was built with a non-Activity context; the catch then keeps the
     * default of 100.
     */
    private void calculateImageSize(){
        try{
            int screenWidth = AndroidApiUtils.getScreenWidth((Activity) mContext);
            int padding = AndroidApiUtils.DipToPixels(mContext, 12.0f);
            int singlePadding = AndroidApiUtils.DipToPixels(mContext, 5.0f);

            mCellSize = (screenWidth - padding - padding)/ 3 - singlePadding;
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * A null list is ignored. The reference is kept, not copied, so addDataList later appends into
     * this same list object.
     */
    public void setDataList(List<FeedsBean> list) {
        if (list != null) {
            bean = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends only posts whose id is not already in the adapter. Each new item is checked only
     * against the existing list, not against the other new items. For example, with existing ids A
     * and B and incoming B, C, C, both copies of C are added. The nested scan costs existing size
     * times incoming size comparisons.
     */
    public void addDataList(List<FeedsBean> list) {

        if (list != null) {
            /**
             * 去重
             */
            List<FeedsBean> feedsBeanList = new ArrayList<>();
            for (FeedsBean newItem : list) {
                boolean isRepeat = false;
                for (FeedsBean item : bean) {
                    if (newItem.getId().equals(item.getId())) {
                        isRepeat = true;
                        break;
                    }
                }
                if (!isRepeat) feedsBeanList.add(newItem);
            }
            bean.addAll(feedsBeanList);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FeedsItemHolder holder;
        final FeedsBean feedsBean;
        try{

            // The tag check also rejects the blank fallback View made in the catch below, which
            // has no holder, so that view is never reused as a post row.
            if (convertView == null || !(convertView.getTag() instanceof FeedsItemHolder)) {
                convertView = mInflater.inflate(SnsResources.LayoutIds.topic_listview_item, parent, false);
                holder = new FeedsItemHolder();
                holder.itemLayout = (LinearLayout) convertView.findViewById(SnsResources.IdRes.item);
                holder.divider = convertView.findViewById(SnsResources.IdRes.divier);
                holder.topIcon = (ImageView) convertView.findViewById(SnsResources.IdRes.top_icon);
                holder.userAvatar = (CircleImageView) convertView.findViewById(SnsResources.IdRes.user_avatar);
                holder.vipFlag = (ImageView) AndroidApiUtils.findViewById(convertView,SnsResources.IdRes.img_user_vip_flag);
                holder.avatarFrame = (ImageView) convertView.findViewById(SnsResources.IdRes.avatar_frame);
                holder.gender = (ImageView) convertView.findViewById(SnsResources.IdRes.gender);
                holder.userName = (TextView) convertView.findViewById(SnsResources.IdRes.user_name);
                holder.time = (TextView) convertView.findViewById(SnsResources.IdRes.time);
                holder.serverName = (TextView) convertView.findViewById(SnsResources.IdRes.server_name);
                holder.roleName = (TextView) convertView.findViewById(SnsResources.IdRes.role_name);
                holder.topicContent = (TextView) convertView.findViewById(SnsResources.IdRes.topic_content);
                holder.topicContent.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                holder.imagesLayout = (FrameLayout) convertView.findViewById(SnsResources.IdRes.images_layout);
                holder.imagesGrid = (GridLayout) convertView.findViewById(SnsResources.IdRes.images_grid);
                // Three columns match mCellSize, which is a third of the usable width.
                holder.imagesGrid.setColumnCount(3);
                holder.singleImage = (ImageView) convertView.findViewById(SnsResources.IdRes.image_single);
                holder.upLayout = (RelativeLayout) convertView.findViewById(SnsResources.IdRes.up_layout);
                holder.topicUp = (TextView) convertView.findViewById(SnsResources.IdRes.topic_up);
                holder.commentLayout = (RelativeLayout) convertView.findViewById(SnsResources.IdRes.comment_layout);
                holder.topicComment = (TextView) convertView.findViewById(SnsResources.IdRes.topic_comment);
                holder.divider1 = convertView.findViewById(SnsResources.IdRes.topic_list_div1);
                holder.divider2 = convertView.findViewById(SnsResources.IdRes.topic_list_div2);
                holder.divider3 = convertView.findViewById(SnsResources.IdRes.topic_list_div3);
                holder.recommendReasonLayout = convertView.findViewById(SnsResources.IdRes.layout_recommend_reason);
                holder.recommendReason = (TextView) convertView.findViewById(SnsResources.IdRes.recommend_reason);
                holder.fansNum = (TextView) convertView.findViewById(SnsResources.IdRes.fans_num);
                holder.attention = (TextView) convertView.findViewById(SnsResources.IdRes.attention);
                convertView.setTag(holder);
            } else {
                holder = (FeedsItemHolder) convertView.getTag();
            }
            // Colors are reapplied on every bind, not only at inflation, so a recycled row always
            // shows colors resolved at bind time. One TypedValue is shared across the lookups.
            TypedValue typedValue = new TypedValue();
            ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.t_3, typedValue, holder.topicContent);
            int t2 = ThemeManager.resolveColorFromValue(context, SnsResources.ThemeRes.t_2, typedValue);
            holder.topicUp.setTextColor(t2);
            holder.topicComment.setTextColor(t2);
            ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.l_1, typedValue, holder.divider1);
            ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.l_3, typedValue, holder.divider2);
            ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.l_2, typedValue, holder.divider3);
            ThemeManager.setBackgroundFromAttrFallback(SnsResources.ThemeRes.bg_list_item, typedValue, holder.itemLayout);
            ThemeManager.setBackgroundFromAttrFallback(SnsResources.ThemeRes.bg_list_item, typedValue, holder.upLayout);
            ThemeManager.setBackgroundFromAttrFallback(SnsResources.ThemeRes.bg_list_item, typedValue, holder.commentLayout);

            feedsBean = getItem(position);
            bindDataToView(holder, feedsBean, position);
            setListener(holder, feedsBean, position);
        }catch (Exception e){
            convertView = new View(mContext);
        }
        return convertView;
    }

    /**
     * New listeners are attached on every bind because the holder's views are reused for other
     * positions; each captures this row's position and bean.
     */
    private void setListener(final FeedsItemHolder holder, final FeedsBean feedsBean, final int position) {
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mItemClickListener.onTopicItemClick(position);
            }
        });
        holder.userAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mItemClickListener.onUserAvatarClick(position);
            }
        });
        holder.userName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mItemClickListener.onUserAvatarClick(position);
            }
        });
        // isUp is read when the tap happens, not when the listener is attached, so the listener
        // gets the bean's current like state.
        holder.upLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mItemClickListener.onTopicUpClick(holder.topicUp, position,
                        feedsBean.isUp());
            }
        });
        // Tapping the comment area has the same effect as tapping the row itself.
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mItemClickListener.onTopicItemClick(position);
            }
        });
        // The current follow flag (1 means followed, as used in bindDataToView) and the tapped
        // view are passed so the listener can toggle it.
        holder.attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onAttention(position, feedsBean.getIs_attention(), v);
            }
        });

    }

    /**
     * Every visibility is set in both branches because a recycled row may still carry the state of
     * the post it showed before.
     */
    private void bindDataToView(final FeedsItemHolder holder, final FeedsBean feedsBean, final int k) {
        if (feedsBean.isSticky()) {
            holder.topIcon.setVisibility(View.VISIBLE);
        } else {
            holder.topIcon.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(feedsBean.getAvatar_url(),
                holder.userAvatar, AppConstants.AVATAR_PLACEHOLDER,
                new ImageLoadListener());
        IconLoader.getInstance().loadIcon(mContext, feedsBean.getUserLogoFrameId(), holder.avatarFrame);
        // INVISIBLE rather than GONE keeps the badge's space, so the layout beside it does not
        // shift between verified and unverified users.
        if (feedsBean.getCertification_title() == 1) {
            holder.vipFlag.setVisibility(View.VISIBLE);
        } else {
            holder.vipFlag.setVisibility(View.INVISIBLE);
        }
        holder.userName.setText(feedsBean.getUser_name());
        String time = DateUtil.formatTime(feedsBean.getPublish_time());
        holder.time.setText(time);
        holder.serverName.setText(feedsBean.getService_area_name());
        // The career is shown with a leading "-" so it reads as a suffix after the server name;
        // with no bind info or an empty career the view is cleared.
        if(feedsBean.getGameBindInfo() == null || TextUtils.isEmpty(feedsBean.getGameBindInfo().getCareer())){
            holder.roleName.setText("");
        }else{
            holder.roleName.setText("-" + feedsBean.getGameBindInfo().getCareer());
        }
        // "1" and any unknown value both show the male icon; only "2" shows female.
        if (feedsBean.getGender().equals("1")) {
            holder.gender.setImageResource(SnsResources.DrawableRes.male);
        } else if ("2".equalsIgnoreCase(feedsBean.getGender())) {
            holder.gender.setImageResource(SnsResources.DrawableRes.female);
        } else {
            holder.gender.setImageResource(SnsResources.DrawableRes.male);
        }

        // An empty text hides the view. Otherwise FaceImgUtil renders the content together with
        // the post's topic relations into the text view.
        if (TextUtils.isEmpty(feedsBean.getContent())) {
            holder.topicContent.setVisibility(View.GONE);
        } else {
            holder.topicContent.setVisibility(View.VISIBLE);
            FaceImgUtil faceImgUtil = new FaceImgUtil(
                    context, holder.topicContent,
                    feedsBean.getContent(), feedsBean.getDynamic_topic_relations());
            faceImgUtil.loadText();
        }
        bindImagesData(holder, feedsBean);
        if (feedsBean.isUp()) {
            holder.topicUp.setCompoundDrawables(mSupported, null, null, null);
        } else {
            holder.topicUp.setCompoundDrawables(mUnSupported, null, null, null);
        }
        holder.topicUp.setText(CountFormatter.format(feedsBean.getGood_count()));
        holder.topicComment.setText(CountFormatter.format(feedsBean.getComment_count()));

        // Recommend layout: the recommend reason, the fan count and the follow button replace
        // time, server and role name. Both conditions must hold, so a recommend list entry with no
        // reason looks like a normal post.
        if(isRecommend && !TextUtils.isEmpty(feedsBean.getRecommend_reason())){
            holder.recommendReasonLayout.setVisibility(View.VISIBLE);
            holder.attention.setVisibility(View.VISIBLE);
            holder.fansNum.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.GONE);
            holder.serverName.setVisibility(View.GONE);
            holder.roleName.setVisibility(View.GONE);
            holder.recommendReason.setText(feedsBean.getRecommend_reason());
            holder.fansNum.setText("粉丝: " + feedsBean.getFans());
            if(1 == feedsBean.getIs_attention()){
                holder.attention.setText("已关注");
                ThemeManager.setTextColorAttr(SnsResources.ThemeRes.t_7, holder.attention);
                holder.attention.setBackgroundResource(SnsResources.DrawableRes.bt4_pressed);
            }else{
                holder.attention.setText("+ 关注");
                ThemeManager.setTextColorAttr(SnsResources.ThemeRes.t_4, holder.attention);
                holder.attention.setBackgroundResource(SnsResources.DrawableRes.bt4_nomal);
            }

        }else{
            // Restores the normal layout on recycled rows that were last bound in recommend mode.
            holder.recommendReasonLayout.setVisibility(View.GONE);
            holder.attention.setVisibility(View.GONE);
            holder.fansNum.setVisibility(View.GONE);
            holder.time.setVisibility(View.VISIBLE);
            holder.serverName.setVisibility(View.VISIBLE);
            holder.roleName.setVisibility(View.VISIBLE);
        }

    }

    /**
     * With no images the whole image area is hidden. Otherwise exactly one of the single-image
     * view and the grid is shown, chosen by the image count.
     */
    private void bindImagesData(FeedsItemHolder holder, FeedsBean feedsBean) {
        if (feedsBean.getImages().isEmpty()) {
            holder.imagesLayout.setVisibility(View.GONE);
        } else {
            holder.imagesLayout.setVisibility(View.VISIBLE);

            // Full and small URLs are collected in image order. Each image's click listener gets
            // the same two lists plus its own index, so the pager can open at that image and page
            // through the rest.
            final ArrayList<UrlsBean> urlsBeanList = new ArrayList<UrlsBean>();
            final ArrayList<String> smallUrlList = new ArrayList<String>();
            for (FeedsImageBean imgBean : feedsBean.getImages()) {
                UrlsBean bean = new UrlsBean();
                bean.setUrl(imgBean.getUrl());
                urlsBeanList.add(bean);
                smallUrlList.add(imgBean.getSmall_url());
            }

            int count = feedsBean.getImages().size();
            // One image gets its own view sized by setSingleImage instead of a grid cell.
            if (count == 1) {
                holder.singleImage.setVisibility(View.VISIBLE);
                holder.imagesGrid.setVisibility(View.GONE);
                setSingleImage(holder.singleImage, feedsBean.getImages().get(0));
                openImages(holder.singleImage, 0, urlsBeanList, smallUrlList);
            } else {
                holder.singleImage.setVisibility(View.GONE);
                holder.imagesGrid.setVisibility(View.VISIBLE);
                // Four images skip grid child 2, so images 0 and 1 go to children 0 and 1, and
                // images 2 and 3 go to children 3 and 4. That is why the image index below is j -
                // 1. Children after 4 are hidden.
                if (count == 4) {
                    //四图样式特殊处理
                    for (int j = 0; j < holder.imagesGrid.getChildCount(); j++) {
                        ImageView imageView = (ImageView) holder.imagesGrid.getChildAt(j);
                        // Every child is resized, including hidden ones, so any grid the holder is
                        // given ends up with cells of mCellSize.
                        imageView.getLayoutParams().height = mCellSize;
                        imageView.getLayoutParams().width = mCellSize;

                        if(j == 2){
                            imageView.setVisibility(View.GONE);
                        }else if(j < 2){
                            imageView.setVisibility(View.VISIBLE);
                            ImageLoadUtils.loadImage(0, feedsBean.getImages().get(j).getSmall_url(), imageView, AppConstants.DEFAULT_IMAGE, null);
                            openImages(imageView, j, urlsBeanList, smallUrlList);
                        }else if(j > 2 && j <= count){
                            imageView.setVisibility(View.VISIBLE);
                            ImageLoadUtils.loadImage(0, feedsBean.getImages().get(j - 1).getSmall_url(), imageView, AppConstants.DEFAULT_IMAGE, null);
                            openImages(imageView, j - 1, urlsBeanList, smallUrlList);
                        }else{
                            imageView.setVisibility(View.GONE);
                        }
                    }

                } else {
                    //一般多图
                    for (int j = 0; j < holder.imagesGrid.getChildCount(); j++) {
                        ImageView imageView = (ImageView) holder.imagesGrid.getChildAt(j);
                        imageView.getLayoutParams().height = mCellSize;
                        imageView.getLayoutParams().width = mCellSize;

                        // Children beyond the image count are hidden. Images beyond the grid's
                        // child count are not shown, but the pager lists still hold them.
                        if (j < count) {
                            imageView.setVisibility(View.VISIBLE);
                            ImageLoadUtils.loadImage(0, feedsBean.getImages().get(j).getSmall_url(), imageView, AppConstants.DEFAULT_IMAGE, null);
                            final int position = j;
                            openImages(imageView, position, urlsBeanList, smallUrlList);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sizes the lone image in cell units from its reported width and height, then loads the small
     * URL. Integer.parseInt throws on non-numeric sizes, which ends in getView's catch.
     */
    private void setSingleImage(ImageView imageView, FeedsImageBean feedsImageBean) {
        int singleWidth = 0;
        int singleHeight = 0;
        int feedImageWidth = Integer.parseInt(feedsImageBean.getWidth());
        int feedImageHeight = Integer.parseInt(feedsImageBean.getHeight());
        // A height of 0 with a non-zero width gives an infinite ratio, which falls into the widest
        // case below. Both sizes 0 are treated as square.
        float ratio = (float) feedImageWidth / feedImageHeight;
        // Square images get 2 x 2 cells, for example 200 x 200 with a cell of 100.
        if(feedImageWidth == feedImageHeight){
            singleWidth = 2 * mCellSize;
            singleHeight = 2 * mCellSize;
        }else if(feedImageWidth > feedImageHeight){//横向
            // Wider than 2.5 is clamped: with a cell of 100, a 300 x 100 image shows at 250 x 100
            // and is cropped or scaled by the view.
            if(ratio > RATIO_SUPER_WIDE){//超级宽图，2.5
                singleHeight = mCellSize;
                singleWidth = (int) (mCellSize * RATIO_SUPER_WIDE);
            }else if(ratio > RATIO_WIDE){ //一般宽图，2.0
                singleHeight = mCellSize;
                singleWidth = (int) (mCellSize * ratio);
            }else{
                // Ratio up to 2.0 is two cells wide: 150 x 100 (ratio 1.5) gives 200 x 133.
                singleWidth = 2 * mCellSize;
                singleHeight = (int) (singleWidth / ratio);
            }

        }else if (feedImageWidth < feedImageHeight){
            // Narrower than 0.4 is clamped: 100 x 300 gives width 100 and height 100 / 0.4 = 250.
            if(ratio < RATIO_SUPER_LONG){//超长图，0.4
                singleWidth = mCellSize;
                singleHeight = (int) (singleWidth / RATIO_SUPER_LONG);
            }else if(ratio < RATIO_LONG){//一般长图，0.5
                singleWidth = mCellSize;
                singleHeight = (int) (singleWidth / ratio);
            }else{
                // Ratio from 0.5 up to below 1 is two cells high: 80 x 100 gives 160 x 200.
                singleHeight = 2 * mCellSize;
                singleWidth = (int) (singleHeight * ratio);
            }
        }


        // The cast assumes the single image sits directly in a FrameLayout; a different parent
        // type throws ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = singleWidth;
        layoutParams.height = singleHeight;
        ThemeManager.setBackgroundAttr(SnsResources.ThemeRes.b_1, imageView);
        imageView.setLayoutParams(layoutParams);
        ImageLoadUtils.loadImage(0, feedsImageBean.getSmall_url(), imageView, AppConstants.DEFAULT_IMAGE, null);
    }

    /**
     * Replaces the view's click listener; because rows are recycled, a listener from an earlier
     * bind must not survive on the view.
     */
    private void openImages(final ImageView lastImageView, final int position, final ArrayList<UrlsBean> urlsBeanList,final ArrayList<String> smallUrls) {

        lastImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityTracker.track(lastImageView);

                // When the full image is already stored locally, the small URL for that position
                // is set to null in a copy. The shared list stays unchanged for the row's other
                // thumbnails and for later clicks.
                ArrayList<String> list = smallUrls;
                File file = ViewHDImageFragment.getSdcardImg(urlsBeanList.get(position).getUrl());
                if (file.exists() && file.canRead() && list != null) {
                    list = new ArrayList<String>(list);
                    list.set(position, null);
                }
                // The tapped view's size and a per-position transition name are passed so the
                // pager can animate from this thumbnail. The cast requires the adapter's context
                // to be an Activity.
                Intent intent = ImagePagerActivity.createIntent(mContext, urlsBeanList, list, position, lastImageView.getWidth(), lastImageView.getHeight());
                ActivityUtil.startActivityWithTransition((Activity) mContext, intent, lastImageView, ViewHDImageFragment.getTransitionName(lastImageView.getContext(),position), 9001);

            }
        });
    }


    /**
     * Caches the row's child views, found once at inflation, so rebinding does not search the view
     * tree again.
     */
    protected static class FeedsItemHolder {
        LinearLayout itemLayout; //Item布局
        View divider; //分割线
        ImageView topIcon; //置顶图标
        CircleImageView userAvatar; //用户头像
        ImageView vipFlag; //VIP标识
        ImageView avatarFrame; //头像挂件
        ImageView gender;//性别icon
        TextView userName; //用户昵称
        TextView time;//发帖时间
        TextView serverName;//服务器名
        TextView roleName; //职业名
        TextView topicContent;//内容文字
        FrameLayout imagesLayout;//多图部分
        GridLayout imagesGrid;
        ImageView singleImage;//单图
        TextView topicUp;//点赞
        RelativeLayout upLayout;//点赞部分
        RelativeLayout commentLayout;
        TextView topicComment;//评论

        View recommendReasonLayout; //推荐理由布局
        TextView recommendReason; //推荐理由
        TextView fansNum; //粉丝数
        TextView attention; //关注

        /**
         * Three separators, each themed from a different line attribute in getView.
         */
        View divider1;
        View divider2;
        View divider3;
    }
}
