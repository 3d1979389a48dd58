/*
 * Shows one page of a zoomable high-resolution image viewer, with a thumbnail on top until the
 * full image is ready. When the page becomes visible, setUserVisibleHint finds the image file on
 * disk or downloads it in an AsyncTask, and stores the file in the static per-position map
 * imgFiles. updateView shows the large image only once four flags agree: the page is visible with
 * a readable file, the view exists, the shared-element enter transition is over, and this view has
 * not loaded yet. Progress, success and failure of the thumbnail and the large image are reported
 * to the hosting activity when it implements ImageLoadCallback.
 */
package com.evvenix.module.sns.topic.fragment;

import android.app.Activity;
import com.evvenix.support.component.util.UrlUtils;
import com.evvenix.component.utils.LogUtil;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.transition.Transition;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.network.NetworkSetting;
import com.evvenix.support.compat.ActivityTracker;
import com.evvenix.support.component.html.StringUtils;
import com.evvenix.support.component.util.DownloadProgressListener;
import com.evvenix.support.component.util.ImageLoadUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.zoomimage.ScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

public class ViewHDImageFragment extends Fragment {
    private static final String          KEY_URL                 = "key_url";
    private static final String          KEY_THUMB               = "key_thumb";
    private static final String          KEY_POS                 = "key_pos";
    private static final String          KEY_START_POS           = "key_start_pos";
    private static final String          EXTRA_WIDTH             = "width";
    private static final String          EXTRA_HEIGHT            = "height";
    private static final String          EXTRA_TRANSITION_ENABLED = "key_transition_enabled";
    /**
     * Shared by every instance and keyed by page position. It is created lazily in
     * setUserVisibleHint and emptied only through clearImageFile, so entries outlive single
     * fragments.
     */
    private static       SparseArray<File> imgFiles;
    
    /**
     * The first three flags are the gate in updateView: isShowView means a readable file is in
     * imgFiles for mPosition, isViewPrepare means onViewCreated has run, and isLoaded stops a
     * second load for the same view.
     */
    private boolean                               isShowView;
    private boolean                               isViewPrepare;
    private boolean                               isLoaded;
    private ScaleImageView                        imageView;
    private ImageView                             imgThumb;
    private TextView                              tvReload;
    /**
     * Set the first time a path is given to imageView, so a later call for the same view does
     * nothing.
     */
    private boolean                               isLargeImageDisplayed;
    private String                                url;
    private String                                thumbUrl;
    private int                                   mPosition;
    private int                                   mStartingPosition;
    private Handler                               mHandler = new Handler();
    /**
     * Bound in onAttach only when the activity implements the interface, and cleared in onDetach,
     * so every use checks for null.
     */
    @Nullable
    private ImageLoadCallback mExtraInterface;
    
    // 共享元素进入转场是否已结束
    private boolean                               isTransitionFinished;
    /**
     * Thumbnail result listener. On success and on failure it starts the postponed enter
     * transition, so the activity's entry animation never waits for a thumbnail that will not
     * arrive.
     */
    private ImageLoadingListener thumbListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            startPostponedEnterTransitionCompat();
            
            if (mExtraInterface != null) {
                mExtraInterface.onThumbLoadCompleted();
            }
        }
        
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            startPostponedEnterTransitionCompat();
            if (mExtraInterface != null) {
                mExtraInterface.onThumbLoadFailed();
            }
            tvReload.setVisibility(View.VISIBLE);
            // After a failure, tapping the thumbnail reloads it. isLoadingThumb ignores taps while
            // a reload is running and is cleared when that reload succeeds or fails.
            imgThumb.setOnClickListener(new View.OnClickListener() {
                private boolean isLoadingThumb = false;
                
                @Override
                public void onClick(View view) {
                    if (isLoadingThumb) {
                        return;
                    } else {
                        isLoadingThumb = true;
                    }
                    ImageLoader.getInstance().displayImage(thumbUrl, imgThumb, AppConstants.THUMB_RELOAD_OPTIONS, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            isLoadingThumb = false;
                        }
                        
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            isLoadingThumb = false;
                            // The toast needs a context, so it is skipped once the fragment is no
                            // longer added.
                            if (isAdded()) {
                                ToastUtils.show(getActivity(), getString(SnsResources.string.image_load_failed));
                            }
                        }
                    });
                }
            });
            
        }
    };

    /**
     * 显示缩放大图  <br/>
     *
     * @param imgUrl            大图的url
     * @param thumbUrl          缩略图的url
     * @param pos               当前高清图在列表中的位置
     * @param startingPosition  在哪一页开启图片浏览界面
     * @param thumbWidth        缩略图的宽
     * @param thumbHeight       缩略图的高
     * @param enableTransition  是否开启转场动画
     * @return 缩放大图页
     */
    public static ViewHDImageFragment newInstance(String imgUrl, String thumbUrl, int pos, int startingPosition,
                                                  int thumbWidth, int thumbHeight, boolean enableTransition) {
        // Everything is passed through the arguments Bundle, which is kept when the fragment is
        // recreated, so the lifecycle methods below read their values back from it rather than
        // from fields.
        ViewHDImageFragment fragment = new ViewHDImageFragment();
        Bundle              args     = new Bundle();
        args.putString(KEY_URL, imgUrl);
        args.putString(KEY_THUMB, thumbUrl);
        args.putInt(KEY_POS, pos);
        args.putInt(KEY_START_POS, startingPosition);
        args.putInt(EXTRA_WIDTH, thumbWidth);
        args.putInt(EXTRA_HEIGHT, thumbHeight);
        args.putBoolean(EXTRA_TRANSITION_ENABLED, enableTransition);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The callback is optional; other hosts simply get no notifications.
        if (activity instanceof ImageLoadCallback) {
            mExtraInterface = (ImageLoadCallback) activity;
        }
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        mExtraInterface = null;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment in a pager can get a new view while the instance is kept, so these per-view
        // flags are cleared here to let updateView and displayLargeImageAndUpdateMap run again for
        // the new view.
        isViewPrepare = false;
        isLoaded = false;
        isLargeImageDisplayed = false;
        Bundle args = getArguments();
        url = args.getString(KEY_URL);
        mPosition = args.getInt(KEY_POS, 0);
        mStartingPosition = args.getInt(KEY_START_POS, 0);
        int thumbWidth = args.getInt(EXTRA_WIDTH);
        int thumbHeight = args.getInt(EXTRA_HEIGHT);

        View view = inflater.inflate(SnsResources.layout.fragment_image, container, false);
        imageView = (ScaleImageView) AndroidApiUtils.findViewById(view, SnsResources.id.imageView);
        imageView.setZoomEnabled(true);
        imgThumb = (ImageView) AndroidApiUtils.findViewById(view, SnsResources.id.hd_image_thumb);
        imgThumb.setVisibility(View.VISIBLE);
        // A missing size reads as 0, so the layout size from the XML is kept unless both values
        // are positive.
        if (thumbWidth > 0 && thumbHeight > 0) {
            ViewGroup.LayoutParams layoutParams = imgThumb.getLayoutParams();
            layoutParams.width = thumbWidth;
            layoutParams.height = thumbHeight;
            imgThumb.setLayoutParams(layoutParams);
        }// 缩略图加载失败时，重新加载的控件
        tvReload = (TextView) AndroidApiUtils.findViewById(view, SnsResources.id.hd_tv_tap2reload);
        // Read here as well because setUserVisibleHint may not have run yet for this instance.
        thumbUrl = getArguments().getString(KEY_THUMB);
        // 防止点击穿透缩略图
        imgThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Only one view receives the transition name: the thumbnail when a thumbnail URL exists,
        // otherwise the large image view.
        if (ActivityTracker.supportsTransitions()) {
            // 防止所有的控件都参与转场动画
            (StringUtils.isEmpty(thumbUrl) ? imageView : imgThumb).setTransitionName(getTransitionName(getActivity(), mPosition));
            Transition enterTransition = getActivity().getWindow().getSharedElementEnterTransition();
            // With the transition enabled, the large image waits for the shared-element enter
            // transition to end; otherwise the gate is opened at once and updateView is tried.
            if (getArguments().getBoolean(EXTRA_TRANSITION_ENABLED)) {
                enterTransition.addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {
                        
                    }
                    
                    @Override
                    public void onTransitionEnd(Transition transition) {
                        isTransitionFinished = true;
                        updateView();
                    }
                    
                    @Override
                    public void onTransitionCancel(Transition transition) {
                        
                    }
                    
                    @Override
                    public void onTransitionPause(Transition transition) {
                        
                    }
                    
                    @Override
                    public void onTransitionResume(Transition transition) {
                        
                    }
                });
            } else {
                isTransitionFinished = true;
                updateView();
            }
        } else {
            isTransitionFinished = true;
            updateView();
        }

        // Tapping the image closes the viewer with finishAfterTransition, so a return transition
        // can play; the check avoids finishing twice or with no activity.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() != null && !getActivity().isFinishing()) {
                    android.support.v4.app.ActivityCompat.finishAfterTransition(getActivity());
                }
            }
        });

        if (!StringUtils.isEmpty(thumbUrl)) {
            boolean thumbImgCached = ImageLoadUtils.isCached(thumbUrl);
            // In this case the thumbnail is not requested at all: the placeholder stays, the
            // postponed transition is started directly and the transition gate is opened.
            if (NetworkSetting.isEnabledForCurrentActivity(true) && !thumbImgCached) {
                imgThumb.setImageResource(SnsResources.drawable.img_placeholder_large);
                startPostponedEnterTransitionCompat();
                isTransitionFinished = true;
            } else {
                // The placeholder shows only while an uncached thumbnail loads; a cached one is
                // displayed by the loader.
                if (!thumbImgCached) {
                    imgThumb.setImageResource(SnsResources.drawable.img_placeholder_large);
                }
                ImageLoader.getInstance().displayImage(thumbUrl, imgThumb, AppConstants.THUMB_IMAGE_OPTIONS, thumbListener);
            }
        } else {
            // Without a thumbnail URL nothing would start the postponed transition, so it is
            // started here and the hidden thumbnail leaves imageView as the transition target.
            startPostponedEnterTransitionCompat();
            imgThumb.setVisibility(View.INVISIBLE);
            isTransitionFinished = true;
        }
        // Pages other than the starting one show an image already on disk immediately, without
        // waiting for visibility or the transition. The isLargeImageDisplayed flag then turns the
        // later call from updateView into a no-op.
        if (mPosition != mStartingPosition) {
            File file = getSdcardImg(url);
            if (file != null && file.exists() && file.canRead()) {
                displayLargeImageAndUpdateMap(file);
            }
        }
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view only counts as ready here, after onCreateView has returned it, so updateView is
        // retried now.
        isViewPrepare = true;
        updateView();
    }
    
    private void updateView() {
        // Runs once per view, whichever of setUserVisibleHint, onViewCreated, the transition end
        // or the download finishes last. For example, a download can finish before the transition
        // ends; updateView then returns and runs again from onTransitionEnd.
        if (isShowView && isViewPrepare && isTransitionFinished && !isLoaded) {
            isLoaded = true;
            
            if (mExtraInterface != null) {
                mExtraInterface.onImageLoadCompleted();
            }
            
            // Hiding the thumbnail is posted to the handler, so it runs on a later pass of the
            // main loop, after the image path below has been set.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    imgThumb.setVisibility(View.INVISIBLE);
                }
            });
            // isShowView is set to true only after imgFiles was created and given an entry for
            // mPosition, so the file here is the one just stored.
            displayLargeImageAndUpdateMap(imgFiles.get(mPosition));
        }
    }
    
    private void displayLargeImageAndUpdateMap(@NonNull File file) {
        // Sets the image path at most once per view. onCreateView clears this flag for a new view.
        if (!isLargeImageDisplayed) {
            isLargeImageDisplayed = true;
            imageView.setImagePath(file.getAbsolutePath());
            // Recording the file lets getImageFile return it for this position later.
            imgFiles.put(mPosition, file);
        }
    }
    
    /**
     * Empties the shared map for all positions; it does not delete the files on disk.
     */
    public static void clearImageFile() {
        if (imgFiles != null) {
            imgFiles.clear();
        }
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // All fields are read again from the arguments because a pager can call this before
            // onCreateView has filled them.
            url = getArguments().getString(KEY_URL);
            mPosition = getArguments().getInt(KEY_POS, 0);
            mStartingPosition = getArguments().getInt(KEY_START_POS, 0);
            thumbUrl = getArguments().getString(KEY_THUMB, null);
            if (imgFiles == null) {
                imgFiles = new SparseArray<File>();
            }
            // Closes the gate until a readable file is known, either already on disk below or
            // after the download.
            isShowView = false;
            
            // Fetches the thumbnail into the disk cache ahead of time; the result is only logged
            // and does not affect the page.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true).build();
            ImageLoader.getInstance().loadImage(thumbUrl, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    LogUtil.d("thumb loading complete:" + thumbUrl);
                }
                
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    LogUtil.d("thumb loading failed:" + failReason.getType());
                }
            });
            File f = getSdcardImg(url);
            if (f != null && f.exists() && f.canRead()) {
                imgFiles.put(mPosition, f);
                isShowView = true;
                updateView();
            } else {
                executeDownloadTask(f);
            }
        }
    }
    
    /**
     * Downloads url into f in the background and then reopens or closes the updateView gate on the
     * main thread.
     */
    private void executeDownloadTask(final File f) {
        new AsyncTask<Void, Integer, Boolean>() {
            @Override
            protected void onPreExecute() {
                // Without a network the task is cancelled, so onPostExecute is not called, and the
                // whole viewer activity is closed.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.show(getActivity(),
                                    getActivity().getResources().getString(SnsResources.string.NETWORK_NOT_CONNECTED));
                    cancel(true);
                    getActivity().finish();
                }
            }
            
            @Override
            protected Boolean doInBackground(Void... voids) {
                return NetworkUtils.downloadFile(url, f, new DownloadProgressListener() {
                    @Override
                    public void onProgress(final int total, final int current) {
                        // Progress arrives on the download thread and is posted to the main thread
                        // before reaching the activity.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // total must be positive to divide by it. Example: total 2000 and
                                // current 500 give 500 * 100 / 2000 = 25 percent.
                                if (total > 0 && current >= 0) {
                                    if (mExtraInterface != null) {
                                        mExtraInterface.onImageProgressChanged(current * 100 / total);
                                    }
                                }
                            }
                        });
                    }
                    
                    @Override
                    public void onStart(int total) {
                        
                    }
                });
            }
            
            @Override
            protected void onPostExecute(Boolean success) {
                if (!success) {
                    // No toast once the user has left the viewer: the fragment has no context then.
                    if (isAdded()) {
                        ToastUtils.show(getActivity(),
                                        getString(SnsResources.string.image_load_failed));
                    }
                    // On failure, tapping the thumbnail retries the download. The retry resets the
                    // reported progress to 0 and swaps in a no-op listener first, so further taps
                    // during the retry start no second download.
                    imgThumb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mExtraInterface != null) {
                                mExtraInterface.onImageProgressChanged(0);
                            }
                            imgThumb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            executeDownloadTask(f);
                        }
                    });
                    
                    if (mExtraInterface != null) {
                        mExtraInterface.onImageLoadFailed();
                    }
                    // The gate stays closed, so updateView does nothing; the thumbnail stays on
                    // screen.
                    isShowView = false;
                } else {
                    // A successful result alone is not enough: the file must also exist and be
                    // readable before it is stored and the gate opened.
                    if (f != null && f.exists() && f.canRead()) {
                        imgFiles.put(mPosition, f);
                        isShowView = true;
                    } else {
                        isShowView = false;
                    }
                }
                updateView();
            }
        }.execute();
    }
    
    /**
     * Returns null before any page has become visible, or when no file has been stored for pos.
     */
    public static File getImageFile(int pos) {
        return imgFiles == null ? null : imgFiles.get(pos);
    }
    
    /**
     * 根据图片URL取出SD卡上对应的文件 <br/>
     *
     * @param imgUrl  图片URL
     * @return  图片File对象
     */
    public static File getSdcardImg(String imgUrl) {
        // The file name comes only from the URL, so the same URL always maps to the same file in
        // AppConstants.HD_IMAGE_DIR, which is how an earlier download is found again.
        String fileName = UrlUtils.getFileName(imgUrl);
        return new File(AppConstants.HD_IMAGE_DIR, fileName);
    }

    /**
     * 在缩略图绘制前启动被推迟的进入转场
     */
    private void startPostponedEnterTransitionCompat() {
        // Only the page the viewer opened on starts the postponed transition, since it is the page
        // that holds the shared element.
        if (ActivityTracker.supportsTransitions() && mPosition == mStartingPosition) {
            // Waiting for the pre-draw pass means the transition starts once the thumbnail has
            // been measured and laid out.
            imgThumb.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself so the transition is started only once;
                    // returning true lets the frame draw.
                    imgThumb.getViewTreeObserver().removeOnPreDrawListener(this);
                    android.support.v4.app.ActivityCompat.startPostponedEnterTransition(getActivity());
                    return true;
                }
            });
        }
    }
    
    /**
     * 如果TransitionName的View在可视范围内就将其返回否则返回null <br/>
     * @return  TransitionName的View
     */
    @Nullable
    public View getTransitionView() {
        // Moves the transition name from the thumbnail to the large image, so the return
        // transition animates the image the user was viewing. It returns null when that image is
        // not on screen.
        if (isViewInBounds(getActivity().getWindow().getDecorView(), imageView)) {
            if (ActivityTracker.supportsTransitions()) {
                imgThumb.setTransitionName(null);
                imageView.setTransitionName(getTransitionName(getActivity(), mPosition));
            }

            return imageView;
        }
        
        return null;
    }
    
    private static boolean isViewInBounds(@NonNull View container, @NonNull View view) {
        Rect containerBounds = new Rect();
        // getLocalVisibleRect writes over the rectangle it is given, so the result is just whether
        // any part of view is visible.
        container.getHitRect(containerBounds);
        return view.getLocalVisibleRect(containerBounds);
    }
    
    /**
     * 为一个位于列表中的图片生成对应转场效果的名称。 <br/>
     *
     * @param context   上下文
     * @param position  图片列表的索引
     * @return  图片转场标识
     */
    public static String getTransitionName(Context context, int position) {
        // Each position gets its own name from a format string, so the list page and the viewer
        // can match the same element by position.
        return context.getString(SnsResources.string.transition_view_hd, position);
    }
    
    /**
     * Implemented by the hosting activity. Progress values are percentages from 0 to 100, and 0 is
     * sent again when a download is retried.
     */
    public interface ImageLoadCallback {
        /**
         * 缩略图加载成功<br/>
         */
        void onThumbLoadCompleted();
        
        /**
         * 缩略图加载失败<br/>
         */
        void onThumbLoadFailed();
        
        /**
         * 图片加载成功<br/>
         */
        void onImageLoadCompleted();
        
        /**
         * 图片加载失败<br/>
         */
        void onImageLoadFailed();
        
        /**
         * 图片加载进度<br/>
         */
        void onImageProgressChanged(int progress);
    }
}
