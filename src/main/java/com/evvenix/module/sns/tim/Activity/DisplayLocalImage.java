/*
 * Full-screen pager over local image file paths passed in the intent under EXTRA_IMAGE_DATA, with
 * a button that copies the shown image to the album. onCreate requests no title and full screen
 * before super.onCreate, reads the path list, inflates the layout, and sets an adapter that builds
 * one ImageFragment per path. On devices that support transitions, the enter transition is
 * postponed until a fragment's onActivityCreated resumes it. Each fragment writes its index into
 * the static currentPosition when it becomes visible, and the save button reads that index to pick
 * the file.
 */
package com.evvenix.module.sns.tim.Activity;

import android.annotation.SuppressLint;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.evvenix.AppConstants;
import com.evvenix.custom.widget.CatchExceptionViewPager;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.support.compat.ActivityTracker;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.zoomimage.ScaleImageView;
import com.evvenix.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;

public class DisplayLocalImage extends BaseActivity {

    /**
     * The value under this key is an ArrayList<String> of file paths, read with
     * getStringArrayListExtra.
     */
    public static final String EXTRA_IMAGE_DATA = "iamge_data";

    private Activity activity;
    private CatchExceptionViewPager viewPager;
    /**
     * 保存按钮
     */
    private View saveButton;
    /**
     * Null when the intent carries no list; the adapter count and the save click both check for
     * that.
     */
    private ArrayList<String> imageUrls;
    /**
     * Fragments cached by pager position, created lazily in getItem.
     */
    private SparseArray<ImageFragment> fragments;
    /**
     * Static, so it is shared by every instance; written by ImageFragment.setUserVisibleHint and
     * read by the save button, starting at 0.
     */
    private static int currentPosition;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置空全屏
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
                LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        activity = this;


        loadIntent();
        hiddenAcitonBar();
        setContentView(SnsResources.LayoutIds.activity_display_local_iamge);
        initViews();
        // Resumed by ImageFragment.onActivityCreated, so the enter animation waits until a page's
        // view exists.
        if (ActivityTracker.supportsTransitions()) {
            postponeEnterTransition();
        }
    }

    private void loadIntent() {
        if (null != getIntent()) {
            imageUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_DATA);

        }
    }

    /**
     * 初始化view
     */
    private void initViews() {
        viewPager = (CatchExceptionViewPager) AndroidApiUtils.findViewById(activity,
                SnsResources.IdRes.img_pager);
        saveButton = AndroidApiUtils.findViewById(activity, SnsResources.IdRes.save_img);
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(
                getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        setListeners();
    }

    /**
     * 设置点击监听器
     */
    private void setListeners() {
        // The current page is not tracked here; currentPosition comes from each fragment's
        // setUserVisibleHint.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != imageUrls) {
                    // Uses the index recorded by the last visible fragment; if the file no longer
                    // exists the click does nothing.
                    File imageFile = new File(imageUrls.get(currentPosition));
                    if (imageFile.exists()) {
                        saveImage(imageFile);
                    }
                }
            }
        });
    }

    /**
     * An exception from saveToAlbum shows a failure toast and returns early; on success a long
     * toast shows the success text, then AppConstants.IMAGE_SAVE_PATH, then a closing bracket.
     */
    private void saveImage(File file) {

        try {
            FileUtils.saveToAlbum(activity, file);

        } catch (Exception ex) {

            ToastUtils.show(getApplicationContext(), getResources().getString(SnsResources.StringRes.save_failed_attention));
            return;
        }

        ToastUtils.showLong(getApplicationContext(), getResources().getString(SnsResources.StringRes.save_success_attention) + AppConstants.IMAGE_SAVE_PATH + "）");

    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {


        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A cached fragment for the position is reused; a new one gets KEY_URL and KEY_POS
            // arguments and is cached only when imageUrls is non-null.
            if (null == fragments) {
                fragments = new SparseArray<>();
            }
            ImageFragment fragment = fragments.get(position);
            if (null == fragment) {
                fragment = new ImageFragment();
                if (null != imageUrls) {
                    String url = imageUrls.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString(ImageFragment.KEY_URL, url);
                    bundle.putInt(ImageFragment.KEY_POS, position);
                    fragment.setArguments(bundle);
                    fragments.put(position, fragment);
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Zero pages when no list was passed, so getItem is never asked for a page.
            return null == imageUrls ? 0 : imageUrls.size();
        }

    }

    /**
     * Public static nested class with a no-argument constructor, as the framework needs to
     * recreate a fragment; its path and index come only from the arguments.
     */
    public static class ImageFragment extends Fragment {
        private static final String KEY_URL = "key_url";
        private static final String KEY_POS = "key_pos";
        private String url;
        private ScaleImageView imageView;
        private View rootView;

        @SuppressLint("NewApi")
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // attachToRoot is false because the pager adds the returned view itself.
            rootView = inflater.inflate(SnsResources.LayoutIds.fragment_scaleimage, container, false);
            imageView = (ScaleImageView) rootView.findViewById(SnsResources.IdRes.image_view);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getActivity() is null once the fragment is detached, and a finishing
                    // activity needs no second finish.
                    if (null != getActivity() && !getActivity().isFinishing()) {
                        // Plays the reverse transition where supported; otherwise the activity
                        // simply finishes.
                        ActivityCompat.finishAfterTransition(getActivity());
                    }
                }
            });
            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // url is read from the arguments here if setUserVisibleHint has not set it yet. The
            // path "failed" shows the load-failed background at full width and screen
            // height.
            if (null == url && null != getArguments()) {
                url = getArguments().getString(KEY_URL);
            }
            if (!TextUtils.isEmpty(url)) {
                if ("failed".equals(url)) {
                    imageView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                    imageView.getLayoutParams().height = AndroidApiUtils.getScreenHeight(getCurrentActivity());
                    imageView.setBackgroundResource(SnsResources.DrawableRes.im_load_failed);
                } else {
                    // Any other non-empty value is treated as a file path and loaded into the
                    // ScaleImageView.
                    imageView.setImagePath(url);
                }
            }
            // Every page calls this; it resumes the enter transition postponed in onCreate.
            if (ActivityTracker.supportsTransitions()) {
                getActivity().startPostponedEnterTransition();
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);

            // The pager calls this when a page becomes current, which can happen before
            // onActivityCreated, so url is also set here. For example, swiping to the third page
            // sets currentPosition to 2, and save then copies imageUrls.get(2).
            if (isVisibleToUser && null != getArguments()) {
                url = getArguments().getString(KEY_URL);
                currentPosition = getArguments().getInt(KEY_POS, 0);
            }

        }
    }

}
