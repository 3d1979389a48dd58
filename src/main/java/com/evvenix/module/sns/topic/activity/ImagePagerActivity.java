/*
 * Shows a list of full-size images in a swipeable pager, one fragment per image, with a "current /
 * total" page label, a loading spinner and a save-to-album button. The list, optional thumbnails,
 * start index, preferred size and a transition flag arrive as Intent extras built by createIntent;
 * getExtraData checks them before any view is set up. Each fragment reports load progress,
 * completion and failure back through the ImageLoadCallback methods, and these drive the spinner
 * and the save button. When the activity closes with a shared-element transition, it returns the
 * start and current positions and the current image URL. The enter callback then remaps the shared
 * element onto the page now on screen.
 */
package com.evvenix.module.sns.topic.activity;

import android.annotation.TargetApi;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.bean.UrlsBean;
import com.evvenix.custom.widget.CatchExceptionViewPager;
import com.evvenix.module.guess.ui.widget.CircleProgressBar;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.fragment.ViewHDImageFragment;
import com.evvenix.support.compat.ActivityTracker;
import com.evvenix.support.component.util.ImageLoadUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 浏览大图页面
 */
public class ImagePagerActivity extends BaseActivity implements ViewHDImageFragment.ImageLoadCallback {

    public static final String KEY_URLS = "key_urls";
    public static final String KEY_CURPOS = "key_current_pos";
    public static final String EXTRA_STARTING_ALBUM_POSITION = "extra_starting_item_position";
    public static final String EXTRA_CURRENT_ALBUM_POSITION = "extra_current_item_position";
    public static final String EXTRA_CURRENT_IMG_URL = "extra_current_url";
    /**
     * Same key as the public KEY_URLS, so callers that read or write KEY_URLS and this class use
     * one extra.
     */
    private static final String EXTRA_URLS = KEY_URLS;
    private static final String EXTRA_THUMBS = "key_thumbs";
    private static final String EXTRA_CURRENT_POS = KEY_CURPOS;
    private static final String EXTRA_WIDTH = "width";
    private static final String EXTRA_HEIGHT = "height";
    private static final String EXTRA_TRANSITION_ENABLED = "key_transition_enabled";
    /**
     * Key in the saved-instance bundle that restores the visible page after recreation;
     * getExtraData uses it in place of the Intent's start index.
     */
    private static final String STATE_CURRENT_PAGE_POSITION = "state_current_page_position";
    private Activity ctx;
    private CatchExceptionViewPager imgPager;
    private View saveImg;
    private TextView pageNum;
    /**
     * 当前的图片
     */
    private int mCurrentPosition = 0;
    /**
     * 窗口切换起始页码
     */
    private int mStartingPosition;

    private ArrayList<UrlsBean> dataList;
    // 加载等待画面
    private CircleProgressBar loadingView;
    /**
     * Fragment of the page now on screen, kept up to date by the adapter's setPrimaryItem; the
     * return transition reads its transition view.
     */
    private ViewHDImageFragment mCurrentFragment;
    /**
     * Set only in finishAfterTransition, before the transition starts, so onMapSharedElements
     * remaps elements on exit but never on entry.
     */
    private boolean mIsReturning;
    private int mPreferredWidth;
    private int mPreferredHeight;
    private boolean mTransitionEnabled;
    private List<String> thumbUrlList; //内容缩略图地址

    /**
     * @param context            Context
     * @param urls               图片链接
     * @param currentPos         点击显示哪张图片
     * @param preferredWidth     图片的首选宽度
     * @param preferredHeight    图片的首选高度
     */
    public static Intent createIntent(@NonNull Context context, @NonNull ArrayList<UrlsBean> urls, @Nullable ArrayList<String> thumbs, int currentPos, int preferredWidth, int preferredHeight) {
        // With no thumbnail list the transition stays enabled; with one, it is enabled only when
        // the thumbnail at currentPos is a non-empty, valid URL.
        boolean downloadTransition = true;
        if (thumbs != null) {
            // currentPos must be a valid index into thumbs, or get throws.
            String s = thumbs.get(currentPos);
            downloadTransition = !TextUtils.isEmpty(s) && ImageLoadUtils.isValidUrl(s);
        }
        return createIntent(context, urls, thumbs, currentPos, preferredWidth, preferredHeight,
                downloadTransition);
    }

    /**
     *
     * @param currentPos         點擊顯示那張圖片
     * @param preferredWidth     圖片的首選寬度
     * @param preferredHeight    圖片的首選高度
     * @param urls               圖片列表
     * @param thumbs             縮略圖列表
     * @param downloadTransition 是否啟用共享元素切換效果
     */
    public static Intent createIntent(@NonNull Context context, @NonNull ArrayList<UrlsBean> urls, @Nullable ArrayList<String> thumbs, int currentPos, int preferredWidth, int preferredHeight, boolean downloadTransition) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_URLS, urls);
        bundle.putStringArrayList(EXTRA_THUMBS, thumbs);
        bundle.putInt(EXTRA_CURRENT_POS, currentPos);
        bundle.putInt(EXTRA_WIDTH, preferredWidth);
        bundle.putInt(EXTRA_HEIGHT, preferredHeight);
        bundle.putBoolean(EXTRA_TRANSITION_ENABLED, downloadTransition);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        //init data
        getExtraData(savedInstanceState);
        // getExtraData leaves dataList null whenever it calls finish, so returning here skips
        // building views for a closing activity.
        if (dataList == null) {
            return;
        }
        //init view
        setContentView(R.layout.activity_image_pager);
        startShareElementCallbackCompat();
        hiddenAcitonBar();
        initView();
    }

    /**
     * Fills dataList and the position, size and transition fields from the Intent; on any missing
     * or wrong-typed data it shows a toast and finishes.
     */
    private void getExtraData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            ToastUtils.show(this.getApplicationContext(),  getString(R.string.image_urls_not_found));
            finish();
        } else {
            thumbUrlList = bundle.getStringArrayList(EXTRA_THUMBS);
            mTransitionEnabled = bundle.getBoolean(EXTRA_TRANSITION_ENABLED);
            //put urllist.
            ArrayList<Parcelable> imageList = bundle.getParcelableArrayList(EXTRA_URLS);
            if (imageList == null || imageList.size() == 0) {
                ToastUtils.show(this.getApplicationContext(),  getString(R.string.image_urls_not_found));
                finish();
            } else {
                // Only the first element's type is checked; the loop below casts every element to
                // UrlsBean.
                if (!(imageList.get(0) instanceof UrlsBean)) {
                    ToastUtils.show(this.getApplicationContext(),  getString(R.string.image_urls_not_found));
                    finish();
                } else {
                    // Reuses the list if it already exists, clearing it so repeated calls do not
                    // add the same entries twice.
                    if (dataList == null) {
                        dataList = new ArrayList<>();
                    } else {
                        dataList.clear();
                    }

                    for (Parcelable parcelable : imageList) {
                        UrlsBean item = (UrlsBean) parcelable;
                        dataList.add(item);
                    }
                    // The starting position always comes from the Intent, even after recreation,
                    // because the return transition compares against the page the caller opened.
                    mStartingPosition = bundle.getInt(EXTRA_CURRENT_POS, 0);
                    // A fresh start clamps an out-of-range index to 0: with 4 images and index 7
                    // the pager opens on the first image.
                    if (savedInstanceState == null) {
                        mCurrentPosition = bundle.getInt(EXTRA_CURRENT_POS, 0);
                        if (mCurrentPosition >= dataList.size()) {
                            mCurrentPosition = 0;
                        }
                    } else {
                        // The saved position is used without the range check applied to a fresh
                        // start.
                        mCurrentPosition = savedInstanceState.getInt(STATE_CURRENT_PAGE_POSITION);
                    }
                    mPreferredWidth = bundle.getInt(EXTRA_WIDTH);
                    mPreferredHeight = bundle.getInt(EXTRA_HEIGHT);
                }
            }

        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        imgPager = (CatchExceptionViewPager) AndroidApiUtils.findViewById(ctx, R.id.img_pager);
        pageNum = (TextView) AndroidApiUtils.findViewById(ctx, R.id.page_num);
        saveImg = AndroidApiUtils.findViewById(ctx, R.id.save_img);
        loadingView = (CircleProgressBar) AndroidApiUtils.findViewById(ctx, R.id.empty);
        loadingView.setProgressColor(getResources().getColor(R.color.progress_progress_color));
        loadingView.setTrackColor(getResources().getColor(R.color.progress_track_color));
        //init viewpager
        ImagePagerAdapter imgAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        imgPager.setAdapter(imgAdapter);
        imgPager.setCurrentItem(mCurrentPosition);
        // Keeps up to 9 pages on each side of the current one alive, so paging within that range
        // does not recreate fragments.
        imgPager.setOffscreenPageLimit(9);
        clearImageFragment();

        // Runs after the current item is set so the save button and page label reflect
        // mCurrentPosition from the start.
        updateUI();
        setListener();
    }


    /**
     * 清除之前产生的图片文件
     */
    private void clearImageFragment() {
        ViewHDImageFragment.clearImageFile();
    }

    private void setListener() {
        findViewById(R.id.back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();

                    }
                });
        imgPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            // 页面切换后更新当前页
            @Override
            public void onPageSelected(int pos) {
                // Keeps mCurrentPosition in step with the pager; the save button, page label, save
                // action and return result all read it.
                mCurrentPosition = pos;
                updateUI();

            }
        });

        saveImg.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes whatever file the fragment class reports for the current page,
                        // which may be null if the image has not finished loading.
                        saveImage(ViewHDImageFragment.getImageFile(mCurrentPosition));

                    }
                });

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startShareElementCallbackCompat() {
        if (ActivityTracker.supportsTransitions()) {
            // The enter animation waits until startPostponedEnterTransition is called, so the
            // shared element can animate once its target view is ready.
            postponeEnterTransition();
            setEnterSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names,
                                                Map<String, View> sharedElements) {
                    if (mIsReturning) {
                        View kaiV = mCurrentFragment.getTransitionView();
                        // If the current page has no transition view, both maps are cleared so no
                        // shared element animates. If the user paged away from the start, or the
                        // default map is empty, the map is replaced with the current page's view
                        // under its own transition name. Otherwise the default mapping is kept.
                        if (kaiV == null) {
                            names.clear();
                            sharedElements.clear();
                        } else if (mStartingPosition != mCurrentPosition
                                || sharedElements.isEmpty()) {
                            names.clear();
                            names.add(kaiV.getTransitionName());
                            sharedElements.clear();
                            sharedElements.put(kaiV.getTransitionName(), kaiV);
                        }
                    }
                }
            });
        }
    }



    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the visible page so getExtraData restores it instead of the Intent's start index.
        outState.putInt(STATE_CURRENT_PAGE_POSITION, mCurrentPosition);
    }

    @Override
    public void finish() {
        super.finish();
        if (ActivityTracker.supportsTransitions()) {
            // Passing 0, 0 turns off the default window animation on devices that support
            // transitions.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void finishAfterTransition() {
        // Must be set before super.finishAfterTransition so the shared-element callback sees the
        // return case.
        mIsReturning = true;
        Intent data = new Intent();
        data.putExtra(EXTRA_STARTING_ALBUM_POSITION, mStartingPosition);
        data.putExtra(EXTRA_CURRENT_ALBUM_POSITION, mCurrentPosition);
        // mCurrentPosition must index dataList here; the caller can use the URL with the two
        // positions to find its matching view.
        data.putExtra(EXTRA_CURRENT_IMG_URL, dataList.get(mCurrentPosition).getUrl());
        setResult(RESULT_OK, data);
        super.finishAfterTransition();
    }

    /**
     * viewpager的adapter
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Caches one fragment per position, so getItem returns the same instance for a position it
         * has already built instead of a new one.
         */
        private SparseArray<ViewHDImageFragment> imgFragments;

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Fragment getItem(int position) {
            if (imgFragments == null) {
                imgFragments = new SparseArray<ViewHDImageFragment>();
            }
            ViewHDImageFragment fragment = imgFragments.get(position);
            if (fragment == null) {
                // thumbUrlList, when present, must be at least as long as dataList, since it is
                // indexed by the same position.
                fragment = ViewHDImageFragment.newInstance(dataList.get(position).getUrl(),
                        thumbUrlList != null ? thumbUrlList.get(position) : null,
                        position,
                        mStartingPosition,
                        mPreferredWidth,
                        mPreferredHeight,
                        mTransitionEnabled);
                imgFragments.put(position, fragment);
            }

            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The pager calls this with the page it treats as primary, which keeps
            // mCurrentFragment pointing at the visible fragment.
            mCurrentFragment = (ViewHDImageFragment) object;

        }
    }


    /**
     * 保存照片到本地
     */
    private void saveImage(File path) {
        // Any exception from saving shows the failure toast and returns, so the success toast
        // appears only when no exception is thrown.
        try {
            FileUtils.saveToAlbum(ctx, path);
        } catch (Exception e) {
            ToastUtils.show(this.getApplicationContext(), "保存失败：" + "图片不存在或者SD卡不可用");
            return;
        }
        ToastUtils.showLong(this.getApplicationContext(), "图片已保存（手机相册 -> " + AppConstants.ALBUM_NAME + "）");
    }

    /**
     * 此界面操作全过程的中间UI(保存按钮，等待画面,页码数)
     */
    private void updateUI() {
        // 更新保存按钮
        updateSaveButton();
        //更新页码数
        updatePageNumText();
    }


    /**
     * 更新保存按钮的显示与隐藏
     */
    private void updateSaveButton() {
        // No file yet for this page means it is still loading: the save button is hidden and the
        // spinner restarts at 0. Once the file exists, the button shows and the spinner is removed
        // from layout.
        if (ViewHDImageFragment.getImageFile(mCurrentPosition) == null) {
            saveImg.setVisibility(View.INVISIBLE);
            loadingView.setProgress(0);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            saveImg.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    private void updatePageNumText() {
        // Converts the zero-based index to a one-based page number: index 2 of 5 images passes 3
        // and 5 to the format string.
        String pageStr = String.format(getString(R.string.image_page_number), mCurrentPosition + 1, dataList.size());
        pageNum.setText(pageStr);
    }

    //回调、进度、状态
    @Override
    public void onThumbLoadCompleted() {

    }

    @Override
    public void onImageLoadCompleted() {
        // Re-runs updateSaveButton now that the current page's file may exist, swapping the
        // spinner for the save button.
        updateUI();
    }

    @Override
    public void onThumbLoadFailed() {
        // A failed thumbnail load hides the spinner but leaves its progress value unchanged.
        loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onImageLoadFailed() {
        loadingView.setProgress(0);
        loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onImageProgressChanged(int percent) {
        // Progress of 0 is ignored, so the spinner only shows and advances once loading reports a
        // positive percent.
        if (percent > 0) {
            loadingView.setProgress(percent);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

}
