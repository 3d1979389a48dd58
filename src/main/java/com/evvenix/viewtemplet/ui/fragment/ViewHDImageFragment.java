/*
 * Shows one high-resolution image as a pager page, downloading it to a local file first when it is
 * not on disk, and closes the screen when the image is tapped. setUserVisibleHint finds or
 * downloads the file, while onCreateView and onViewCreated build the zoomable view. tryShowImage
 * sets the image only once data, view and transition gate are all ready. A static map from page
 * position to file is shared by every page and exposed through getCachedFile. The host activity
 * hears about progress, readiness and failure through HdImageListener.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.app.Activity;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ActivityCompat;
import android.transition.Transition;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.res.R;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.DownloadProgressListener;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.zoomimage.ScaleImageView;
import com.evvenix.feedback.transition.SharedElementHelper;

import java.io.File;

/**
 * 高清图查看界面
 */
public class ViewHDImageFragment extends Fragment {
    /**
     * Shared by all pages and keyed by pager position. It is created on the first visible page, so
     * getCachedFile returns null until then; clearCache empties it but keeps the instance.
     */
    private static SparseArray<File> cachedFiles;
    /**
     * Set only when the host activity implements HdImageListener and cleared on detach, so every
     * call checks it for null.
     */
    @Nullable
    private HdImageListener listener;

    private static final String KEY_URL = "key_url";
    private static final String KEY_POS = "key_pos";
    private static final String KEY_START_POS = "key_start_pos";

    private ScaleImageView imageView;
    private TextView reloadTipView;

    private String url;
    private int position;
    private int startPosition;
    /**
     * Gates for tryShowImage: dataReady means this position's file is in cachedFiles, viewCreated
     * that onViewCreated ran, transitionDone that the transition gate is open, and showStarted
     * that the show already ran for this view. imageDisplayed keeps displayFile from setting the
     * path twice.
     */
    private boolean imageDisplayed;
    private boolean dataReady = false;
    private boolean viewCreated = false;
    private boolean showStarted = false;
    private boolean transitionDone = false;

    /**
     * Bound to the looper of the thread that constructs the fragment; progress and the network
     * notice are posted through it from the download task.
     */
    private Handler handler = new Handler();


    /**
     * onCreateView and setUserVisibleHint both read these arguments back, since either can run
     * first. pos is this page's index, and startPos marks the page that drives the shared-element
     * transition.
     */
    public static ViewHDImageFragment newInstance(String url, int pos, int startPos) {
        ViewHDImageFragment fragment = new ViewHDImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        bundle.putInt(KEY_POS, pos);
        bundle.putInt(KEY_START_POS, startPos);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof HdImageListener) {
            listener = (HdImageListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resets the once-per-view gates, so a recreated view of the same fragment gets its image
        // again.
        viewCreated = false;
        showStarted = false;
        imageDisplayed = false;
        url = getArguments().getString(KEY_URL);
        position = getArguments().getInt(KEY_POS, 0);
        startPosition = getArguments().getInt(KEY_START_POS, 0);

        View rootView = inflater.inflate(R.layout.fragment_image, container, false);

        imageView = (ScaleImageView) AndroidApiUtils.findViewById(rootView, R.id.imageView);
        imageView.setFitToScreen(true);
        reloadTipView = (TextView) AndroidApiUtils.findViewById(rootView, R.id.hd_tv_tap2reload);

        if (SharedElementHelper.isLollipop()) {
            // Each page's image gets its own transition name, derived from its position.
            imageView.setTransitionName(getTransitionName(getActivity(), position));
            Transition enterTransition = getActivity().getWindow().getSharedElementEnterTransition();
            if (enterTransition != null) {
                enterTransition.addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {

                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {
                        // transitionDone is already set at the end of onCreateView, so this mostly
                        // reruns tryShowImage, and showStarted keeps it from showing twice.
                        transitionDone = true;
                        tryShowImage();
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
            }
        }

        imageView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Skips the close when the fragment is detached or the activity is already
                // finishing; finishAfterTransition plays the return transition where supported.
                if (getActivity()!= null && ! getActivity().isFinishing()) {
                    ActivityCompat.finishAfterTransition(getActivity());
                }
            }
        });
        // Opens the transition gate as soon as the view is built, so the image can show before the
        // enter transition ends.
        transitionDone = true;
        // Any page except the start page shows a file already on disk at once, without waiting to
        // become visible. The start page goes through tryShowImage, so awaitFirstDraw can release
        // the postponed transition.
        if (position != startPosition) {
            File file = getLocalFile(url);
            if (file != null && file.exists() && file.canRead()) {
                displayFile(file);
            }
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        tryShowImage();
    }

    private void tryShowImage() {
        // Called from onViewCreated, setUserVisibleHint, onPostExecute and the transition end.
        // Whichever call finds all three ready flags set does the show, and showStarted makes
        // later calls no-ops. Example: the data becomes ready first, then onViewCreated sets
        // viewCreated and the show runs.
        if (dataReady && viewCreated && transitionDone && !showStarted) {
            showStarted = true;
            awaitFirstDraw();
            if (listener != null) {
                listener.onReadyToShow();
            }
            displayFile(cachedFiles.get(position));
        }
    }

    private void displayFile(@NonNull File file) {
        // Sets the image path only once per created view, whichever caller comes first.
        if (!imageDisplayed) {
            imageDisplayed = true;
            imageView.setImagePath(file.getAbsolutePath());
            // Recording the file here also lets getCachedFile find pages shown directly from
            // onCreateView.
            cachedFiles.put(position, file);
        }
    }

    public static void clearCache() {
        if (cachedFiles != null) {
            cachedFiles.clear();
        }
    }

    /**
     * 当前Fragment展现给用户时的回调
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The pager can call this before the view exists, so the arguments and the cache are
            // set up here too. dataReady is reset on each show: a file on disk is used at once,
            // otherwise it is downloaded to the same path and the show waits for onPostExecute.
            url = getArguments().getString(KEY_URL);
            position = getArguments().getInt(KEY_POS, 0);
            startPosition = getArguments().getInt(KEY_START_POS, 0);
            if (cachedFiles == null) {
                cachedFiles = new SparseArray<>();
            }
            dataReady = false;
            File file = getLocalFile(url);
            if (file != null && file.exists() && file.canRead()) {
                cachedFiles.put(position, file);
                dataReady = true;
                tryShowImage();
            } else { // 下载高清图
                downloadImage(file);
            }
        }
    }

    /**
     * 下载高清图
     */
    private void downloadImage(final File file) {

        new AsyncTask<Void, Integer, Boolean>() {
            @Override
            protected void onPreExecute() {
                // With no connection the task is cancelled and the whole activity is finished, not
                // just this page. The first page is asked before the pager attaches it, so the
                // notice and the close wait until it is attached.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    cancel(true);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.NETWORK_NOT_CONNECTED));
                            getActivity().finish();
                        }
                    });
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // Downloads into the path getLocalFile built. The Boolean result reaches
                // onPostExecute, which AsyncTask skips when the task was cancelled in
                // onPreExecute.
                return NetworkUtils.downloadFile(url, file, new DownloadProgressListener() {
                    @Override
                    public void onStart(int total) {
                    }

                    @Override
                    public void onProgress(final int total, final int cur) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Progress is reported as a whole percent: total 2000 and cur 500
                                // give 25. A total of zero or less is skipped, which also avoids
                                // dividing by zero.
                                if (total > 0 && cur >= 0 && listener != null) {
                                    listener.onProgress(cur * 100 / total);
                                }
                            }
                        });
                    }
                });
            }

            @Override
            protected void onPostExecute(Boolean isOK) {
                if (!isOK) {
                    // Not when the screen has closed while the download ran.
                    if (getActivity() != null) {
                        ToastUtils.show(getActivity(), getString(R.string.image_load_failed));
                    }
                    if (listener != null) {
                        listener.onLoadFailed();
                    }
                    dataReady = false;
                } else if (file != null && file.exists() && file.canRead()) {
                    cachedFiles.put(position, file);
                    dataReady = true;
                } else {
                    dataReady = false;
                }
                tryShowImage();
            }
        }.execute();
    }

    /**
     * Returns null before any page has been visible, or when that position has no file recorded
     * yet.
     */
    public static File getCachedFile(int position) {
        return cachedFiles == null ? null : cachedFiles.get(position);
    }


    /**
     * 构建文件名称
     */
    private String buildFileName(String url) {
        // The prefix is the folder the file is in. For ".../ab/cd.jpg" the parent ends in "ab", so
        // the prefix is "ab" and the name is "ab_cd", with the extension removed.
        String parent = url.substring(0, url.lastIndexOf("/"));
        String prefix = parent.substring(parent.lastIndexOf("/") + 1);
        String suffix = url.substring(url.lastIndexOf("/") + 1);
        String fileName = prefix + "_" + suffix;
        if (fileName.contains(".")) {
            return fileName.substring(0,fileName.lastIndexOf("."));
        }
        return fileName;
    }

    /**
     * 获取本地文件
     */
    private File getLocalFile(String url) {
        // Only builds a path under AppConstants.IMAGE_DIR, so callers check exists and canRead.
        // The url needs at least one "/", since buildFileName cuts at the last one.
        String fileName = buildFileName(url);
        File file = new File(AppConstants.IMAGE_DIR, fileName);
        return file;
    }

    private void awaitFirstDraw() {
        // Runs only for the start page on Lollipop and later. The listener removes itself on the
        // first pre-draw so the postponed enter transition starts once, and returning true lets
        // that draw go ahead.
        if (SharedElementHelper.isLollipop() && position == startPosition) {
            imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    ActivityCompat.startPostponedEnterTransition(getActivity());
                    return true;
                }
            });
        }
    }

    @Nullable
    public View getVisibleImage() {
        // Returns the image view when part of it is on screen, else null; it needs an attached
        // activity, because it reads that activity's window.
        View decorView = getActivity().getWindow().getDecorView();
        return isViewVisible(decorView, this.imageView) ? this.imageView : null;
    }

    /**
     * Returns true if {@code view} is contained within {@code container}'s bounds.
     */
    private static boolean isViewVisible(@NonNull View container, @NonNull View view) {
        // The hit rect is filled first, but getLocalVisibleRect overwrites the same Rect with the
        // view's visible area, so the result is true whenever any part of the view is visible.
        Rect containerBounds = new Rect();
        container.getHitRect(containerBounds);
        return view.getLocalVisibleRect(containerBounds);
    }

    public static String getTransitionName(Context context, int position) {
        // The position fills the format argument of the string resource, giving one name per page.
        return context.getString(R.string.transition_view_hd, position);
    }

    /**
     * Implemented by the host activity and picked up in onAttach. onReadyToShow fires just before
     * the image path is set, onProgress receives a percent, and onLoadFailed follows a failed
     * download.
     */
    public interface HdImageListener {
        void onShowLoading();

        void onProgress(int progress);

        void onReadyToShow();

        void onImageShown();

        void onLoadFailed();
    }
}
