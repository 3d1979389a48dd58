/*
 * Shows a swipeable pager of wallpaper images passed in through the intent extras, one
 * ViewHDImageFragment per image URL, and grows the list page by page as the user reaches the end
 * of each loaded page. Paging requests go through ViewTempletDao with this activity as the
 * listener; onSuccess appends the new URLs to imageList, notifies the adapter and takes the last
 * item's id as the next lastId. Fragment callbacks through HdImageListener drive the save button
 * and the progress ring, and the wallpaper button decodes the cached file on a worker thread and
 * reports back through WallpaperHandler.
 */
package com.evvenix.viewtemplet.ui;

import android.annotation.TargetApi;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.custom.widget.CatchExceptionViewPager;
import com.evvenix.module.guess.ui.widget.CircleProgressBar;
import com.evvenix.res.R;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.ui.BaseActivity;
import com.evvenix.viewtemplet.ResourceCache;
import com.evvenix.feedback.transition.SharedElementHelper;
import com.evvenix.viewtemplet.bean.RingListBean;
import com.evvenix.viewtemplet.ui.fragment.ViewHDImageFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 该活动用来显示壁纸列表的图片。
 */
public class MImagePagerActivity extends BaseActivity implements ApiResultListener, ViewHDImageFragment.HdImageListener {
	/**
	 * Set by loadBitmap from parts of the current image URL's path.
	 */
	String imageName;
	/**
	 * Accumulates every page received in onSuccess: the first non-empty response becomes this
	 * object, later ones are appended to its data list, and the last item of that list gives
	 * lastId.
	 */
	private RingListBean ringListBean;
	/** 存储壁纸的路径和名称集中 */
	private ArrayList<Map<String, Object>> imageList;
	/** 一页里面壁纸图片显示个数 */
	private int listSize;
	/** 分页的最后一张图片的ID 用来取下几个分页的请求的参数 */
	private String lastId;
	/** lastId of the page request already sent, so it is not sent again */
	private String requestedLastId;
	private CatchExceptionViewPager imagePager;
	/**
	 * Index of the image that was opened, 0 if the extra is absent; it is passed to each fragment
	 * and returned in the result so the calling screen can map the shared element back.
	 */
	private int startingPosition;
	private ViewTempletDao viewTempletDao;
	private Activity activity;
	/** 当前交互选中页 */
	private int currentPosition = 0;
	/** 现在交互到的页面的壁纸总页数 */
	private TextView pageNumView;
	/** 模板信息，提供请求用的 api */
	private ViewTempletListBean.ViewTemplet viewTemplet;
	/** 保存高清图片按钮 */
	private View saveImageButton;
	/** 下载图片的进度 */
	private CircleProgressBar progressBar;
	/** 翻页的滚动状态 */
	private int loadStatus;
	/** 可选的角色 ID，作为 generalId 参数传入请求 */
	private String roleId;
	/** 设置壁纸按钮 */
	private TextView setWallpaperButton;

	/**
	 * Set only in finishAfterTransition, so the shared element callback remaps elements on the
	 * return transition and leaves the enter transition alone.
	 */
	private boolean finishing;
	private ImagePagerAdapter pagerAdapter;
	/**
	 * The fragment the pager last reported as primary; the return transition reads its visible
	 * image.
	 */
	private ViewHDImageFragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setActionBar();
		viewTempletDao = new ViewTempletDao(activity);
		viewTempletDao.setListener(this);
		setTitle(getString(R.string.image_wallpager_title));
		// The launching intent must carry extras; gridItems becomes the mutable list that later
		// pages are appended to.
		Bundle bl = getIntent().getExtras();
		imageList = (ArrayList<Map<String, Object>>) bl.getSerializable("gridItems");
		startingPosition = bl.getInt("index", 0);
		// Read with -1 as its default, unlike startingPosition, so initViews can tell that the
		// index is missing and fall back to the pager's current item.
		currentPosition = bl.getInt("index", -1);
		// Page size of the listing; the page change listener uses it as a modulus, so it must be
		// nonzero.
		listSize = bl.getInt("list_size", -1);
		viewTemplet = bl.getParcelable("mViewTemplet");
		lastId = bl.getString("mLastId");
		roleId = bl.getString("mRoleId");
		setContentView(R.layout.my_activity_image_pager);

		// On Lollipop and later this postpones the enter transition and installs the callback that
		// remaps shared elements on return.
		setupSharedElementTransition();
		hiddenAcitonBar();
		initViews();
	}

	private void initViews() {
		imagePager = (CatchExceptionViewPager) AndroidApiUtils.findViewById(activity, R.id.img_pager);

		pageNumView = (TextView) AndroidApiUtils.findViewById(activity, R.id.page_num);
		saveImageButton = AndroidApiUtils.findViewById(activity, R.id.save_img);
		progressBar = (CircleProgressBar) AndroidApiUtils.findViewById(activity, R.id.empty);
		setWallpaperButton = (TextView) AndroidApiUtils.findViewById(activity, R.id.setWall);
		// The adapter reads imageList, so imageList must already be set from the extras before
		// this point.
		pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
		imagePager.setAdapter(pagerAdapter);
		// 设置初始页
		if (currentPosition != -1) {
			imagePager.setCurrentItem(currentPosition);
		} else {
			currentPosition = imagePager.getCurrentItem();
		}
		// Runs before refreshView, so its cached-file lookup for the current page does not see
		// images loaded earlier.
		clearHdImageCache();
		refreshView();
		bindListeners();
	}

	/** 清除之前加载过的图片 */
	private void clearHdImageCache() {
		ViewHDImageFragment.clearCache();
	}

	/**
	 * Builds one ViewHDImageFragment per image URL and keeps the fragments in a SparseArray by
	 * position, so getItem returns the same instance for a position it has already built; for a
	 * position past the end of imageList it returns null.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		private SparseArray<ViewHDImageFragment> fragmentCache;

		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if (fragmentCache == null) {
				fragmentCache = new SparseArray<ViewHDImageFragment>();
			}
			ViewHDImageFragment fragment = fragmentCache.get(position);
			if (fragment == null && imageList != null && position < imageList.size()) {
				fragment = ViewHDImageFragment.newInstance((String) imageList.get(position).get("pic_url"), position, startingPosition);
				fragmentCache.put(position, fragment);
			}
			return fragment;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// Remembers the fragment of the page now shown, for the shared element callback on
			// return.
			currentFragment = (ViewHDImageFragment) object;
		}

		@Override
		public int getCount() {
			// Grows when onSuccess appends a page; the pager sees the new count after
			// notifyDataSetChanged.
			return imageList.size();
		}
	}

	private void bindListeners() {
		setWallpaperButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Stays disabled until WallpaperHandler.handleMessage enables it again, so one tap
				// runs one wallpaper job at a time.
				setWallpaperButton.setClickable(false);
				new Thread() {
					private WallpaperHandler handler = null;

					@Override
					public void run() {
						Looper.prepare();
						Looper looper = Looper.getMainLooper();
						// The handler is bound to the main looper, so handleMessage and its toasts
						// run on the UI thread even though this code runs on a worker thread.
						handler = new WallpaperHandler(looper);

						handler.removeMessages(0);
						// Decodes the cached file of the page shown when the job runs; null comes
						// back when the file cannot be decoded or does not fit in memory.
						Bitmap bm = loadBitmap(currentPosition, 0);

						Message msg = null;
						if (bm != null) {
							try {
								/** 设置壁纸，需要添加权限 */
								MImagePagerActivity.this.setWallpaper(bm);
								// what 1 selects the success toast; what 0 falls to the handler's
								// default failure toast.
								msg = handler.obtainMessage(1, 1, 1, 0);
								bm.recycle();
							} catch (IOException e) {
								e.printStackTrace();
								msg = handler.obtainMessage(0, 1, 1, 0);
							}
						} else {
							msg = handler.obtainMessage(0, 1, 1, 0);
						}

						handler.sendMessage(msg);
						Looper.myLooper().quit();
						Looper.loop();
					}
				}.start();

			}
		});
		imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// This callback fires many times during one scroll, so the request is sent only once
				// per lastId. With listSize 10 it fires at positions 9, 19, 29 and so on.
				if ((position + 1) % listSize == 0 && !TextUtils.equals(lastId, requestedLastId)) {
					requestedLastId = lastId;
					// The request runs off the UI thread; its reply reaches onSuccess or onError,
					// and onError clears requestedLastId so the same page can be asked for again.
					new Thread(new Runnable() {

						@Override
						public void run() {
							loadMoreImages(lastId, false);
						}
					}).start();
				}

				// Shows the end-of-list toast when the user drags past the last image of a short
				// final page: for listSize 10 and 23 images, position 22 gives 23 % 10 = 3 and 23
				// equals the size, and loadStatus 1 is ViewPager.SCROLL_STATE_DRAGGING.
				if ((position + 1) % listSize != 0 && (position + 1) == imageList.size() && loadStatus == 1)
					ToastUtils.show(activity, "没有更多数据了");
			}

			public void onPageSelected(int position) {
				// Keeps currentPosition in step with the pager; the wallpaper, save and return
				// transition paths all read it.
				currentPosition = position;
				refreshView();
			};

			@Override
			public void onPageScrollStateChanged(int state) {
				loadStatus = state;
			}
		});

		saveImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves the cached file of the page shown; the button is visible only when
				// refreshView found that file.
				saveImageToGallery(ViewHDImageFragment.getCachedFile(currentPosition));
			}
		});
	}

	@TargetApi(21)
	private void setupSharedElementTransition() {
		if (SharedElementHelper.isLollipop()) {

			postponeEnterTransition();
			setEnterSharedElementCallback(new SharedElementCallback() {
				@Override
				public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
					// 只在返回时重新映射共享元素
					if (finishing) {
						// On return the exiting image is the one shown now, which may differ from
						// the one the calling screen opened.
						View selectedView = currentFragment.getVisibleImage();
						// With no visible image both collections are emptied, so no shared element
						// is animated back.
						if (selectedView == null) {
							names.clear();
							sharedElements.clear();
						} else if (startingPosition != currentPosition || sharedElements.isEmpty()) {
							names.clear();
							names.add(selectedView.getTransitionName());
							sharedElements.clear();
							sharedElements.put(selectedView.getTransitionName(), selectedView);
						}
					}
				}
			});
		}
	}

	@Override
	protected void onSaveInstanceState(@android.support.annotation.NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_CURRENT_PAGE_POSITION, currentPosition);
	}

	@Override
	public void finishAfterTransition() {
		// Set before super.finishAfterTransition so the shared element callback sees it when the
		// return transition maps elements.
		finishing = true;
		Intent data = new Intent();
		data.putExtra(EXTRA_STARTING_ITEM_POSITION, startingPosition);
		data.putExtra(EXTRA_CURRENT_ITEM_POSITION, currentPosition);
		// The result carries both positions so the caller can tell whether the user paged away
		// from the image it opened.
		setResult(RESULT_OK, data);
		super.finishAfterTransition();
	}

	private static final String STATE_CURRENT_PAGE_POSITION = "state_current_page_position";
	public static final String EXTRA_STARTING_ITEM_POSITION = "extra_starting_item_position";
	public static final String EXTRA_CURRENT_ITEM_POSITION = "extra_current_item_position";

	/**
	 * Builds the next page request from lastId and the template's api and sends it with request id
	 * 100; roleId is added as generalId only when non-empty. The page listener calls this on a
	 * worker thread.
	 */
	public void loadMoreImages(String lastId, boolean isForceUpdate) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("params[lastId]", lastId);
		param.put("params[type]", "1");
		param.put("api", viewTemplet.getApi());
		if (!TextUtils.isEmpty(roleId)) {
			param.put("params[generalId]", roleId);
		}
		viewTempletDao.getRingOrImageWallList(param, 100, isForceUpdate);
	}

	/**
	 * Any exception from saveToAlbum shows the failure toast and skips the success toast.
	 */
	private void saveImageToGallery(File file) {
		try {
			FileUtils.saveToAlbum(activity, file);
		} catch (Exception e) {
			ToastUtils.show(MImagePagerActivity.this, "保存失败：图片不存在或者SD卡不可用");
			return;
		}
		ToastUtils.showLong(MImagePagerActivity.this, "图片已保存（手机相册 -> " + AppConstants.ALBUM_DIR_NAME + "）");
	}

	private void refreshView() {
		updateSaveAndLoadingViews();
	}

	/**
	 * Writes bitmap as a JPEG at quality 100 to mms_path + picName and picks a free name with a
	 * counter prefix: if photo.jpg exists it tries (1)photo.jpg, then (2)photo.jpg. It returns the
	 * path written, or an empty string when bitmap is null or writing or closing fails. mms_path
	 * must end with a separator, since the name is joined by plain concatenation, and mkdir
	 * creates only the last directory level.
	 */
	public static String saveBitmapToFile(Bitmap bitmap, String mms_path, String picName) {
		String newFilePath = "";
		if (bitmap != null) {
			File dir = new File(mms_path);
			if (!dir.exists()) {
				dir.mkdir();
			}
			newFilePath = mms_path + picName;
			File f = new File(newFilePath);
			int i = 1;
			while (f.exists()) {
				newFilePath = mms_path + "(" + (i++) + ")" + picName;
				f = new File(newFilePath);
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(f);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();

			} catch (IOException e) {
				newFilePath = "";
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						newFilePath = "";
					}
				}
			}
		}
		return newFilePath;
	}

	/**
	 * Updates the save button view and the loading animation.
	 */
	private void updateSaveAndLoadingViews() {
		File file = ViewHDImageFragment.getCachedFile(currentPosition);
		if (file == null) {
			saveImageButton.setVisibility(View.INVISIBLE);
			progressBar.setProgress(0);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			saveImageButton.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onShowLoading() {
	}

	@Override
	public void onReadyToShow() {
		refreshView();
	}

	@Override
	public void onImageShown() {
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onLoadFailed() {
		progressBar.setProgress(0);
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onProgress(int progressPercentage) {
		// Zero or negative values are ignored, so the ring keeps its state until real progress is
		// reported.
		if (progressPercentage > 0) {
			progressBar.setProgress(progressPercentage);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does the same refresh as the pager listener's onPageSelected but leaves currentPosition
	 * unchanged.
	 */
	public void onPageSelected(int position) {
		refreshView();
	}

	private void noop() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			ActivityUtil.finishActivity(MImagePagerActivity.this);
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Runs on the looper passed in, the main one for the wallpaper thread, and turns msg.what into
	 * a toast: 1 is success, 2 is a download notice plus a media scan of the path in msg.obj, and
	 * any other value is failure. Every branch ends by making the wallpaper button clickable
	 * again.
	 */
	class WallpaperHandler extends Handler {

		public WallpaperHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = null;
			switch (msg.what) {
			default:
				/** 操作失败提示 */
				ToastUtils.show(MImagePagerActivity.this, "操作失败，请重试！");
				break;
			case 1:
				ToastUtils.show(MImagePagerActivity.this, "壁纸设置成功！");
				break;
			case 2:
				ToastUtils.show(MImagePagerActivity.this, "壁纸已下载到:" + msg.obj);
				// Asks the media scanner to index the file so that gallery apps list it.
				intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(new File(msg.obj + "")));
				MImagePagerActivity.this.sendBroadcast(intent);
				/** 壁纸下载提示 */
				break;
			}
			setWallpaperButton.setClickable(true);
		}
	}

	/**
	 * Decodes the cached file for the image at position, which must lie within imageList; an
	 * OutOfMemoryError while decoding returns null. When decoding gives null, the cache entry is
	 * deleted and getCachedPath is called again for the same uri, and null is still returned, so
	 * the caller reports failure.
	 */
	public Bitmap loadBitmap(int position, int type) {
		System.gc();
		String uri = imageList.get(position).get("pic_url") + "";
		String strPath = ResourceCache.getCachedPath(uri, 0);
		imageName = uri.substring(0, uri.lastIndexOf("/") - 1);
		// 此处是截取大小文件的文件名，裁剪出用来区分不同分辨率的图片的唯一标识
		imageName = imageName.substring(imageName.lastIndexOf("/") + 1);
		imageName += "_" + uri.substring(uri.lastIndexOf("/") + 1);
		Bitmap bm = null;
		try {
			bm = BitmapFactory.decodeFile(strPath);
		} catch (OutOfMemoryError oom) {
			return null;
		}
		if (bm == null) {
			ResourceCache.deleteCache(uri, 0);
			ResourceCache.getCachedPath(uri, 0);
		}
		return bm;
	}

	@Override
	public void onStart(int requestId) {

	}

	@Override
	public void onError(VolleyError error, int requestId) {
		// Clearing requestedLastId lets the next scroll to a page boundary send the same lastId
		// again.
		requestedLastId = null;
	}

	/**
	 * 追加加载到的壁纸数据并刷新视图
	 */
	@Override
	public void onSuccess(int id, BaseBean result) {
		// A null result is read as the end of the list.
		if (result == null) {
			ToastUtils.show(activity, "没有更多数据了");
			return;
		}
		// An empty page changes nothing, so lastId stays equal to requestedLastId and
		// onPageScrolled does not request it again.
		if (((RingListBean) result).getData().isEmpty()) {
			return;
		}
		if (ringListBean == null) {
			ringListBean = (RingListBean) result;
		} else {
			ringListBean.getData().addAll(((RingListBean) result).getData());
		}
		// The next request starts after the last item received: if the first page ends with id 9
		// and the next with id 19, lastId becomes 19.
		lastId = ringListBean.getData().get(ringListBean.getData().size() - 1).getId();
		ArrayList<Map<String, Object>> fillImageList = new ArrayList<Map<String, Object>>();
		Map<String, Object> gridItem = null;
		// Only the new page's items are turned into pic_url maps, the same shape as the gridItems
		// list from the intent.
		for (int i = 0; i < ((RingListBean) result).getData().size(); i++) {
			RingListBean.RingMasterModel model = ((RingListBean) result).getData().get(i);
			gridItem = new HashMap<String, Object>();
			gridItem.put("pic_url", model.getResource_path());
			fillImageList.add(gridItem);
		}
		imageList.addAll(fillImageList);
		// Must follow addAll, since getCount reads imageList directly.
		pagerAdapter.notifyDataSetChanged();
	}
}
