package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import com.evvenix.support.component.util.DateUtil;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.bean.VideoBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.database.StatusDBTask;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.listener.IItemClickListener;
import com.evvenix.support.lib.facewidget.FaceConversionUtil;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.evvenix.ui.ImageLoadListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 帖子列表适配器
 */
public class TopicListAdapter extends AbstractAppListAdapter<TopicBean> {

	protected IItemClickListener mIitemClickListener;
	
	/*普通帖子标识*/
	private static final int TYPE_NORMAL = 1;
	
	/*通知类贴子标识*/
	private static final int TYPE_NOTICE = 0;
	
	/*支持显示的类型数量*/
	private static final int TYPE_COUNT = 2;
	
	private boolean isShowNotice = true;
	
	private int unReadColor;
	private int readColor;
	
    private HashMap<String,Boolean> mStatusMap;

	/**
	 * Starts with an empty list, and rows appear only after setDataList or addDataList. Theme
	 * colors are read once here, and the TypedArray is recycled right after.
	 */
	public TopicListAdapter(Context context, IItemClickListener iItemClickListener) {
		super(context, new ArrayList<TopicBean>()); 
		mIitemClickListener = iItemClickListener;
		mStatusMap = new HashMap<String,Boolean>();
		TypedArray ta = mContext.obtainStyledAttributes(null,R.styleable.EvvenixTheme);
		readColor = ta.getColor(R.styleable.EvvenixTheme_t_1, mContext.getResources().getColor(R.color.t_1));
		unReadColor = ta.getColor(R.styleable.EvvenixTheme_t_3, mContext.getResources().getColor(R.color.t_3));
		ta.recycle();

	}

	/**
	 * A null list is ignored and the current rows stay. The passed list becomes the backing list
	 * itself, so later addDataList calls append into it.
	 */
	public void setDataList(List<TopicBean> topicListBean){
		if(topicListBean == null){
			return;
		}
		bean = topicListBean;
		fetchStatusMap(topicListBean);
		notifyDataSetChanged();
	}

	public void addDataList(List<TopicBean> topicListBean) {
		if(topicListBean == null){
			return;
		}
		bean.addAll(topicListBean);
		fetchStatusMap(topicListBean);
		notifyDataSetChanged();
	}
	
	/**
	 * Read flags are merged into mStatusMap and never removed, so ids from earlier pages stay
	 * marked after setDataList.
	 */
	private void fetchStatusMap(List<TopicBean> list){
		List<String> ids = new ArrayList<String>();
		for(TopicBean b : list){
			ids.add(b.getId());
		}
		mStatusMap.putAll(StatusDBTask.getTopicStatusMap(mContext, ids));
	}
	
	/**
	 * Marks the topic read in the database and in memory. No refresh is triggered, so the title
	 * color changes on the next bind of that row.
	 */
	public void addTopicStatus( String id){
		StatusDBTask.addTopicStatus(mContext, id);
		mStatusMap.put(id,true);
	}

	public void setShowNotice(boolean isShowNotice){
		this.isShowNotice = isShowNotice;
	}

	/**
	 * Each view type inflates its own layout. The holder cast relies on views being recycled only
	 * within the type that getItemViewType returned.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);

		if(type == TYPE_NOTICE){
			NoticeViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.notice_listview_item, null);
                holder = new NoticeViewHolder();
                holder.noticeTitle = (TextView)convertView.findViewById(R.id.notice_title);
                holder.rootView = convertView.findViewById(R.id.root_view);
                holder.wide_divier = convertView.findViewById(R.id.wide_divier);
                holder.bottom_divider = convertView.findViewById(R.id.bottom_divider);
                convertView.setTag(holder);
            } else {
                holder = (NoticeViewHolder)convertView.getTag();
            }
            bindNoticeDataToView(holder,position);
		}else {
			ViewHolder mHolder;
			if (convertView == null) {
			    convertView = mInflater.inflate(R.layout.topic_listview_item, null);
			    mHolder = new ViewHolder();
			    mHolder.avatarImageView = (CircleImageView)convertView.findViewById(R.id.user_avatar);
			    mHolder.nameTextView = (TextView)convertView.findViewById(R.id.user_name);
			    mHolder.publishTimeTextView = (TextView)convertView.findViewById(R.id.update_time);
			    mHolder.topicStickyView = (TextView)convertView.findViewById(R.id.sticky_status);
			    mHolder.topicEssenceView = (TextView)convertView.findViewById(R.id.essence_status);
			    mHolder.topicTitleView = (TextView)convertView.findViewById(R.id.topic_title);
			    mHolder.topicContentView = (TextView)convertView.findViewById(R.id.topic_content);
			    mHolder.topicImageOneView = (ImageView)convertView.findViewById(R.id.topic_image_one);
			    mHolder.topicImageTwoView = (ImageView)convertView.findViewById(R.id.topic_image_two);
			    mHolder.topicImageThreeView = (ImageView)convertView.findViewById(R.id.topic_image_three);
			    mHolder.topicImageCountView = (TextView) convertView.findViewById(R.id.image_count);
			    mHolder.imageTramelayoutView = (RelativeLayout) convertView.findViewById(R.id.image_framelayout);
			    mHolder.topicUpCountView = (TextView)convertView.findViewById(R.id.topic_up_count);
			    mHolder.topicCommentCountView = (TextView)convertView.findViewById(R.id.topic_comment_count);
			    mHolder.userNameLayoutView = (LinearLayout)convertView.findViewById(R.id.user_name_layout);
			    mHolder.rootView = (LinearLayout)convertView.findViewById(R.id.root_view);
                mHolder.wide_divier = convertView.findViewById(R.id.wide_divier);
                mHolder.bottom_divider = convertView.findViewById(R.id.bottom_divider);
                mHolder.videoImageView = (ImageView)convertView.findViewById(R.id.video_image);
                mHolder.videoImageViewLayout = (FrameLayout)convertView.findViewById(R.id.video_image_layout);
			    convertView.setTag(mHolder);
			} else {
			    mHolder = (ViewHolder)convertView.getTag();
			}
			
			
			// The last row draws no dividers.
			if(position == (getList().size() -1)){
				mHolder.wide_divier.setVisibility(View.GONE);
				mHolder.bottom_divider.setVisibility(View.GONE);
			}else{
				mHolder.wide_divier.setVisibility(View.VISIBLE);
				mHolder.bottom_divider.setVisibility(View.VISIBLE);
			}
			
			TopicBean adviceListBean = getList().get(position);
			
			bindDataToView(mHolder, adviceListBean);
			setListener(mHolder,adviceListBean,position);
		}
		
		return convertView;
	}

	
	/**
	 * Listeners are set on every bind so that the captured position matches the row a recycled
	 * view now shows. mIitemClickListener must be non-null by the time a row is clicked.
	 */
	private void setListener(ViewHolder mHolder,TopicBean adviceListBean,final int position){
		
		mHolder.avatarImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIitemClickListener.onUserAvatarClick(position);
				
			}
		});
		
		mHolder.userNameLayoutView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIitemClickListener.onUserAvatarClick(position);
				
			}
		});
		
		mHolder.rootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIitemClickListener.onTopicItemClick(position);
			}
		});
	}
	
	private void bindDataToView(ViewHolder mHolder, TopicBean adviceListBean) {
		ImageLoader.getInstance().displayImage(
				adviceListBean.getAvatar_url(), mHolder.avatarImageView,
				GlobalDefine.avatarImageOption, new ImageLoadListener());
		mHolder.nameTextView.setText(adviceListBean.getUser_name());
		mHolder.publishTimeTextView.setText(DateUtil.formatTime(adviceListBean.getReply_time()));
		
		
		// One full-width space is prepended for each visible badge, so a topic that is both sticky
		// and essence gets two before its title. A null or "0" flag hides its badge.
		String title = "";
		
		if(adviceListBean.getSquare_sticky() != null && !"0".equals(adviceListBean.getSquare_sticky())){
			title +="　";
			mHolder.topicStickyView.setVisibility(View.VISIBLE);
		}else{
			mHolder.topicStickyView.setVisibility(View.GONE);
		}
		
		if(adviceListBean.getEssence_type() != null && !"0".equals(adviceListBean.getEssence_type())){
			title +="　";
			mHolder.topicEssenceView.setVisibility(View.VISIBLE);
		}else{
			mHolder.topicEssenceView.setVisibility(View.GONE);
		}
		title = title + adviceListBean.getTitle();
		mHolder.topicTitleView.setText(title);
		// Ids present in mStatusMap are drawn in the read color, and all others in the unread
		// color.
		int color = mStatusMap.containsKey(adviceListBean.getId()) ? readColor : unReadColor;
		mHolder.topicTitleView.setTextColor(color);
		String content = FaceConversionUtil.getInstace().clearExpressionString(mContext, adviceListBean.getContent());
		if(TextUtils.isEmpty(content)){
			mHolder.topicContentView.setVisibility(View.GONE);
		}else{
			mHolder.topicContentView.setVisibility(View.VISIBLE);
			mHolder.topicContentView.setText(content);
		}
		
		// All image views are hidden first because a recycled row may still show the previous
		// topic's pictures.
		mHolder.imageTramelayoutView.setVisibility(View.GONE);
		mHolder.topicImageOneView.setVisibility(View.GONE);
		mHolder.topicImageTwoView.setVisibility(View.GONE);
		mHolder.topicImageThreeView.setVisibility(View.GONE);
		mHolder.topicImageCountView.setVisibility(View.GONE);
		
		// A video takes precedence: with at least one video, only its cover is shown and the image
		// URLs are skipped. getVideos and getImage_urls must not return null.
		boolean showImage = true;
		if(adviceListBean.getVideos().size() > 0){
			mHolder.videoImageView.setVisibility(View.VISIBLE);
			// Clears the recycled bitmap so the old picture is not visible while the new one
			// loads.
			mHolder.videoImageView.setImageBitmap(null);
			ImageLoader.getInstance().displayImage(
					adviceListBean.getVideos().get(0).getImage_url() , mHolder.videoImageView,
					GlobalDefine.topicImageOption, new ImageLoadListener());
			showImage = false;
			mHolder.imageTramelayoutView.setVisibility(View.VISIBLE);
			mHolder.videoImageViewLayout.setVisibility(View.VISIBLE);
		}else{
			
			mHolder.videoImageView.setVisibility(View.GONE);
			mHolder.imageTramelayoutView.setVisibility(View.GONE);
			mHolder.videoImageViewLayout.setVisibility(View.GONE);
		}
		if(adviceListBean.getImage_urls().size() >= 1 && showImage){
			mHolder.imageTramelayoutView.setVisibility(View.VISIBLE);
			mHolder.topicImageOneView.setVisibility(View.VISIBLE);
			mHolder.topicImageOneView.setBackgroundResource(R.drawable.small_global_default_failed);
			mHolder.topicImageOneView.setImageBitmap(null);
			ImageLoader.getInstance().displayImage(
					adviceListBean.getImage_urls().get(0), mHolder.topicImageOneView,
					GlobalDefine.topicImageOption, new ImageLoadListener());

		}
		if(adviceListBean.getImage_urls().size() >= 2 && showImage){
			mHolder.topicImageTwoView.setVisibility(View.VISIBLE);
			mHolder.topicImageTwoView.setBackgroundResource(R.drawable.small_global_default_failed);
			mHolder.topicImageTwoView.setImageBitmap(null);
			ImageLoader.getInstance().displayImage(
					adviceListBean.getImage_urls().get(1), mHolder.topicImageTwoView,
					GlobalDefine.topicImageOption, new ImageLoadListener());
		}
		if(adviceListBean.getImage_urls().size() >= 3 && showImage){
			mHolder.topicImageThreeView.setVisibility(View.VISIBLE);
			mHolder.topicImageThreeView.setBackgroundResource(R.drawable.small_global_default_failed);
			mHolder.topicImageThreeView.setImageBitmap(null);
			ImageLoader.getInstance().displayImage(
					adviceListBean.getImage_urls().get(2), mHolder.topicImageThreeView,
					GlobalDefine.topicImageOption, new ImageLoadListener());
			// The count label appears only with three or more URLs, and it shows image_count
			// rather than the list size. For example, five URLs with image_count "8" show three
			// pictures and a label formatted with 8. An unparsable count shows 0.
			int imageCount = 0;
			try {
				imageCount = Integer.parseInt(adviceListBean.getImage_count());
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHolder.topicImageCountView.setVisibility(View.VISIBLE);
			mHolder.topicImageCountView.setText(String.format(mContext.getString(R.string.topic_image_count), imageCount));
		}
		
		int upCount = 0;
		int commentCount = 0;
		
		// Both counts are parsed in one try block, so if good_count fails, comment_count is never
		// parsed. For example, "abc" and "7" hide both labels.
		try {
			upCount = Integer.valueOf(adviceListBean.getGood_count());
			commentCount = Integer.valueOf(adviceListBean.getComment_count());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(upCount > 0){
			mHolder.topicUpCountView.setVisibility(View.VISIBLE);
			mHolder.topicUpCountView.setText("赞 " + upCount);
		}else{
			mHolder.topicUpCountView.setVisibility(View.GONE);
		}

		if(commentCount > 0){
			mHolder.topicCommentCountView.setVisibility(View.VISIBLE);
			mHolder.topicCommentCountView.setText("评论 " + commentCount);
		}else{
			mHolder.topicCommentCountView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * On a notice row, the wide divider is hidden when the next row is also of type "3", so
	 * consecutive notices are split only by bottom_divider. This check ignores isShowNotice.
	 */
	private void bindNoticeDataToView(NoticeViewHolder holder, final int position){

		if(position == (getList().size() -1)){
			holder.wide_divier.setVisibility(View.GONE);
			holder.bottom_divider.setVisibility(View.GONE);
		}else{
			holder.bottom_divider.setVisibility(View.VISIBLE);
			TopicBean nextBean = getList().get(position + 1);
			if(nextBean != null && "3".equals(nextBean.getType())){
				holder.wide_divier.setVisibility(View.GONE);
			}else{
				holder.wide_divier.setVisibility(View.VISIBLE);
			}
		}
		
		TopicBean bean = getList().get(position);
		holder.noticeTitle.setText(bean.getTitle());
		int color = mStatusMap.containsKey(bean.getId()) ? readColor : unReadColor;
		holder.noticeTitle.setTextColor(color);
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIitemClickListener.onTopicItemClick(position);
			}
		});
	}

	@Override
	public int getCount() {
		return getList().size();
	}
	
	/**
	 * Type "3" rows use the notice layout only while isShowNotice is true; otherwise they render
	 * as normal topics. Returned values must stay within 0 to TYPE_COUNT - 1.
	 */
	@Override
	public int getItemViewType(int position) {
		TopicBean bean = getList().get(position);
		if(bean != null && "3".equals(bean.getType()) && isShowNotice){
			return TYPE_NOTICE; 
		}
		return TYPE_NORMAL;
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	
	static class NoticeViewHolder {
		TextView noticeTitle;
		View rootView;
		View wide_divier;
		View bottom_divider;
	}

	

	/**
	 * 
	 * <p>Title:ViewHolder</p> 
	 * <p>Description:viewHolder类存储每个item的view</p>
	 */
	static class ViewHolder {
		CircleImageView avatarImageView;
		TextView topicStickyView;
		TextView topicEssenceView;
		TextView nameTextView;
		TextView publishTimeTextView;
		TextView topicTitleView;
		TextView topicContentView;
		ImageView topicImageOneView;
		ImageView topicImageTwoView;
		ImageView topicImageThreeView;
		TextView topicImageCountView;
		TextView topicUpCountView;
		TextView topicCommentCountView;
		LinearLayout userNameLayoutView;
		LinearLayout rootView;
		RelativeLayout imageTramelayoutView;
		View wide_divier;
        View bottom_divider;
		ImageView videoImageView;
        FrameLayout videoImageViewLayout;
	}

}
