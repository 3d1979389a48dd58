/*
 * Runs an input toolbar under a text field that switches among three panels: an initial chooser,
 * an emoji panel for face packages, and a strip of chosen images. Face packages start as one
 * built-in default; the server list is then fetched through EmojiDao, appended after the default,
 * reordered so packages already on disk come first, and shown as a horizontal icon list. Picking a
 * package either pages its faces in a ViewPager or shows a download view. Paid packages go through
 * a coin balance request, a confirm dialog and an exchange request before FacesDownloadUtils
 * downloads and unzips them. Every DAO reply arrives in one ApiResultListener that branches on
 * request code. setEditText must run before the emoji panel or show is used, because it sets the
 * target EditText, the pager adapter and the layout transition.
 */
package com.evvenix.module.sns.topic.widget;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.CurrencyNameBean;
import com.evvenix.bean.FacePackageListBean;
import com.evvenix.common.AppServices;
import com.evvenix.common.FacePackageDefaults;
import com.evvenix.common.ThemeManager;
import com.evvenix.custom.widget.HorizontalListView;
import com.evvenix.module.guess.bean.CurrencyInfoBean;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.CoinsDao;
import com.evvenix.module.sns.topic.EmojiDao;
import com.evvenix.module.sns.topic.listener.ToolBarImageClickListener;
import com.evvenix.module.sns.topic.activity.PhotoChooseActivity;
import com.evvenix.module.sns.topic.adapter.EmojiIconAdapter;
import com.evvenix.module.sns.topic.adapter.SmileyPagerAdapter;
import com.evvenix.module.sns.topic.utils.FacesDownloadUtils;
import com.evvenix.module.sns.topic.utils.ZipUtils;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.BitmapUtils;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.chatwidget.ChatInputUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 工具条布局
 */
public class ToolBarLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Placeholder entry in urls for the "add image" tile. updateImages strips every copy and adds
     * at most one back at the end, and getCurrImageCount leaves it out of the count.
     */
    public static String MORE_SIGN = "$";

    /**
     * 加载拉取到的表情包列表
     */
    private static final int REQUEST_FACE_PACKAGE = 4608;

    /**
     * 获取当前C币数目
     */
    private static final int REQUEST_COINS_INFO = 4609;

    /**
     * 兑换表情包
     */
    private static final int REQUEST_FACE_PACKAGE_EXCHANGE = 4610;

    /**
     * 获取当前C币名称
     */
    private static final int REQUEST_COINS_NAME = 4611;
    /**
     * 下载统计
     */
    private static final int REQUEST_FACE_PACKAGE_DOWNLOAD_COUNT = 4612;

    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * Inflated toolbar_container tree; every child view is looked up in it, and the constructor
     * adds it to this layout as a full-size child.
     */
    private View view;
    private ViewPager viewPager;

    /**
     * 表情滑动页的 indicator
     */
    private LinearLayout mPointLayout;

    /** 下载表情图片显示布局 start */

    /**
     * 表情图片显示布局
     */
    private LinearLayout mEmojiContentLayout;
    /**
     * 表情图片下载显示布局
     */
    private LinearLayout mEmojiDownloadLayout;
    /**
     * 表情图片下载价格, 展示布局
     */
    private LinearLayout mEmojiPkgPriceLayout;

    private TextView mFacePkgName;
    private TextView mFacePkgPrice;
    private TextView mFacePkgDown;
    private ImageView mFacePkgCover;
    private ProgressBar mFaceDownProgressBar;


    /** 下载表情图片显示布局 end */

    /**
     * brief 表情Layout
     */
    private LinearLayout mEmojiLayout;

    private RecyclerView mEmojiIconList;

    private EmojiIconAdapter mEmojiIconAdapter;

    private SmileyPagerAdapter mSmileyPagerAdapter;

    /**
     * 缓存表情包列表数据
     */
    private FacePackageListBean mFacePackageListBean;

    /**
     * 图片上传布局
     */
    private LinearLayout mImageUploadLayout;

    private HorizontalListView mHorizontalListView;

    private TextView mImageCount;
    private TextView halfImageCount;

    /**
     * Set by setEditText and null until then; the emoji list's layout manager and the keyboard
     * height in setupAnimations read it.
     */
    private Activity activity;

    /**
     * Paths of the chosen images, plus the MORE_SIGN placeholder when below the limit.
     * CustomArrayAdapter is built on this same list, so edits here show up once the adapter is
     * notified.
     */
    private ArrayList<String> urls = new ArrayList<String>();


    /**
     * Inner root of the inflated tree; its background follows the theme and its global layout
     * changes are observed.
     */
    private View rootView;
    // 弹键盘
    private EditText mEditText;

    /**
     * One Animation shared by every delete icon; each click installs a new listener on it,
     * replacing the listener from the previous click.
     */
    private Animation delAnimation;
    /**
     * Keyboard height measured by show and showNoActonBar and applied as this view's height; it is
     * still zero if setEditText builds the animators before the first show.
     */
    private int mPickerHeight;
    /**
     * Typed as Object and cast to LayoutTransition only inside Honeycomb-or-later checks; it stays
     * null until setEditText.
     */
    private Object mTransitioner;

    /**
     * 所有数据的公用layout, 初始时选取布局
     */
    private RelativeLayout mInitSelLayout;

    /**
     * Reapplies the themed backgrounds of the root view and the divider line; call it after the
     * theme switches.
     */
    public void onThemeChange() {
        ThemeManager.setBackgroundAttr(SnsResources.ThemeRes.b_19, rootView);
        ThemeManager.setBackgroundAttr(SnsResources.ThemeRes.l_2, rootView.findViewById(SnsResources.IdRes.line));
    }

    /**
     * Only calls super, so the inflated views, DAOs and listeners stay unset; the other methods
     * need the AttributeSet constructor.
     */
    public ToolBarLayout(Context context) {
        super(context);
    }

    /**
     * Inflates and binds the toolbar, wires the DAOs, the image button and the page listener,
     * installs the default package, adds the tree and asks for the currency names. The context is
     * cast to Activity for the loading dialog and the photo picker, so the view must be inflated
     * with an Activity context.
     */
    public ToolBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        // Inflated without a parent; the addView at the end of the constructor supplies its layout
        // params.
        view = mInflater.inflate(SnsResources.LayoutIds.toolbar_container, null);
        delAnimation = AnimationUtils.loadAnimation(mContext, SnsResources.AnimRes.image_del_animate);

        viewPager = (ViewPager) view.findViewById(SnsResources.IdRes.viewpager);
        mPointLayout = (LinearLayout) view.findViewById(SnsResources.IdRes.point_layout);
        mEmojiContentLayout = (LinearLayout) view.findViewById(SnsResources.IdRes.emoji_content_layout);
        mEmojiDownloadLayout = (LinearLayout) view.findViewById(SnsResources.IdRes.emoji_download_layout);

        mEmojiPkgPriceLayout = (LinearLayout) view.findViewById(SnsResources.IdRes.face_pkg_price_layout);
        mFacePkgName = (TextView) view.findViewById(SnsResources.IdRes.face_pkg_name);
        mFacePkgPrice = (TextView) view.findViewById(SnsResources.IdRes.face_pkg_price);
        mFacePkgDown = (TextView) view.findViewById(SnsResources.IdRes.face_pkg_down);
        mFacePkgCover = (ImageView) view.findViewById(SnsResources.IdRes.face_pkg_cover);

        mEmojiIconList = (RecyclerView) view.findViewById(SnsResources.IdRes.emoji_icon_list);
        mEmojiLayout = (LinearLayout) view.findViewById(SnsResources.IdRes.emoji_layout);
        mImageUploadLayout = (LinearLayout) view.findViewById(SnsResources.IdRes.image_layout);
        mHorizontalListView = (HorizontalListView) view.findViewById(SnsResources.IdRes.iv_horizontalListView);
        mImageCount = (TextView) view.findViewById(SnsResources.IdRes.image_count_tip);
        rootView = view.findViewById(SnsResources.IdRes.root_view);
        mFaceDownProgressBar = (ProgressBar) view.findViewById(SnsResources.IdRes.face_down_progress_bar);
        initFaceDown();
        mLoadingProgressUtil = new LoadingDialog((Activity) mContext);
        // Both DAOs report to mIRequestStatusListener, which tells their replies apart only by the
        // request code passed with each call.
        mEmojiDao = new EmojiDao();
        mEmojiDao.setListener(mIRequestStatusListener);

        mCoinsDao = new CoinsDao();
        mCoinsDao.setListener(mIRequestStatusListener);

        mInitSelLayout = (RelativeLayout) view.findViewById(SnsResources.IdRes.init_sel_layout);

        ImageButton imageLayout = (ImageButton) view.findViewById(SnsResources.IdRes.image_icon);
        halfImageCount = (TextView) view.findViewById(SnsResources.IdRes.image_count);

        // With images already chosen, this opens the image strip. Otherwise it starts
        // PhotoChooseActivity with the current limit, and the host activity receives the result
        // under the request code given here.
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getCurrImageCount() > 0) {
                    showImageLayout();
                } else {
                    Bundle b = new Bundle();
                    b.putInt("max_pic", mMaxPic);
                    ActivityUtil.startActivityForResult((Activity) mContext, PhotoChooseActivity.class, b, 19999);
                }
            }
        });

        // 默认的表情包
        initDefaultFacePackage();

        // urls is still empty during construction, so the count is 0 and the badge keeps the
        // visibility set in its layout.
        if (getCurrImageCount() > 0) {
            halfImageCount.setVisibility(View.VISIBLE);
            halfImageCount.setText(String.valueOf(getCurrImageCount()));
        }

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // r will be populated with the coordinates of your view that area still visible.
                rootView.getWindowVisibleDisplayFrame(r);

                // heightDiff is the window height minus the bottom of the visible frame, e.g. 1920
                // − 1180 = 740 while a keyboard covers the lower part, and 0 when nothing covers
                // it.
                int heightDiff = rootView.getRootView().getHeight() - r.bottom;
                if (heightDiff > 0 && null != activity) {
                }
            }
        });
        // Saves the selected page on the current package so showFaceView can return to it, and
        // gives the d drawable to the selected dot and the p drawable to every other dot. Nothing
        // changes while no package is current.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (null != mCurFacePackageItemBean) {
                    mCurFacePackageItemBean.setCur_page(position);
                    for (int i = 0; i < mPointLayout.getChildCount(); i++) {
                        if (i == position) {
                            ((ImageView) mPointLayout.getChildAt(i)).setImageResource(SnsResources.DrawableRes.bg_face_point_d);
                        } else {
                            ((ImageView) mPointLayout.getChildAt(i)).setImageResource(SnsResources.DrawableRes.bg_face_point_p);
                        }
                    }
                }
            }
        });
        // MATCH_PARENT lets the inflated tree fill this layout, whose height show sets to the
        // keyboard height.
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // mCurrencyNameBean is static, so once a reply has filled it, later toolbars reuse it and
        // send no request.
        fetchCoinsName();
    }

    /**
     * Resets the list to the single default package and rebuilds the icon list, which also makes
     * the default current. It then builds a new SmileyPagerAdapter bound to mEditText and shows
     * the default faces. It needs mEditText set first, which setEditText does.
     */
    private void showDefaultFacePackage() {
        initDefaultFacePackage();
        initEmojiList();
        mSmileyPagerAdapter = new SmileyPagerAdapter(mContext, mEditText, mFacePackageListBean.getData().get(0));
        viewPager.setAdapter(mSmileyPagerAdapter);
        showFaceView(mFacePackageListBean.getData().get(0));
    }

    /**
     * Downloaders in flight, keyed by package MD5. An entry lives from the start of a download
     * until it completes or fails, and while it exists a second click does not start another
     * download of that package.
     */
    private HashMap<String, FacesDownloadUtils> mFacesDownloadUtilsMap;

    /**
     * Creates the downloader map and wires the download button. Free or owned packages download at
     * once; any other package starts the purchase chain: balance request, confirm dialog, exchange
     * request, then download.
     */
    private void initFaceDown() {
        mFacesDownloadUtilsMap = new HashMap<String, FacesDownloadUtils>();
        mFacePkgDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkUtils.checkNetwork(mContext);
                // mCurFacePackageItemBean is set by initEmojiList, so this button relies on the
                // icon list having been built before the first click.
                if (mCurFacePackageItemBean.isFree()) {
                    // 免费
                    downLoadFaces();
                } else {
                    // user_have equal to 1 marks a package as owned; the exchange reply and a
                    // successful unzip both set it.
                    if (1 == mCurFacePackageItemBean.getUser_have()) {
                        // 收费已兑换, 直接下载
                        downLoadFaces();
                    } else {
                        // 收费未兑换
                        fetchCoinsInfo();
                    }
                }
            }
        });
    }

    /**
     * Picks the balance in the package's currency: type "a" (any case) uses the a coins and any
     * other type uses the b coins. A null reply shows "0". Confirming sends the exchange request;
     * cancelling does nothing.
     */
    private void showBuyDialog(CurrencyInfoBean coinsInfoBean) {
        String haveCount = "0";
        if (null != coinsInfoBean) {
            if ("a".equalsIgnoreCase(mCurFacePackageItemBean.getScore_name_type())) {
                haveCount = coinsInfoBean.getData().getA_coins();
            } else {
                haveCount = coinsInfoBean.getData().getB_coins();
            }
        }
        new BuyFacesDialog((Activity) mContext, "确定购买该表情包吗？", haveCount, "取消", "确定", new BuyFacesDialog.BuyFacesDialogListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                fetchFacePackageExchange();
            }
        }).show();
    }

    /**
     * Needs both the file URL and the MD5 of the current package and shows a toast when either is
     * empty. When no downloader is registered under the MD5, it starts one without the
     * downloader's own progress bar and records it; progress then comes back through
     * facesDownloadListener.
     */
    private void downLoadFaces() {
        if (TextUtils.isEmpty(mCurFacePackageItemBean.getFile_url())) {
            ToastUtils.show(mContext, "下载链接为空");
        } else if (TextUtils.isEmpty(mCurFacePackageItemBean.getPkg_md5())) {
            ToastUtils.show(mContext, "MD5为空");
        } else {
            if (null == mFacesDownloadUtilsMap.get(mCurFacePackageItemBean.getPkg_md5())) {
                FacesDownloadUtils oneFacesDownloadUtils = new FacesDownloadUtils(mContext);
                oneFacesDownloadUtils.setEventListener(facesDownloadListener);
                oneFacesDownloadUtils.downloadWithoutProgressBar(mCurFacePackageItemBean.getFile_url(), mCurFacePackageItemBean.getPkg_md5());
                mFacesDownloadUtilsMap.put(mCurFacePackageItemBean.getPkg_md5(), oneFacesDownloadUtils);
            }
        }
    }

    /**
     * onDownloadComplete passes the folder and archive name it just unzipped, so the archive file
     * is deleted after extraction.
     */
    private void deleteZipFile(String pkgFolder, String pkgMd5) {
        File file = new File(pkgFolder + pkgMd5);
        if (null != file || file.exists()) {
            file.delete();
        }
    }

    /**
     * Each callback finds the package bean by MD5 and updates it, so download progress is kept
     * even when the user switches packages. The shared button and progress bar change only when
     * that bean is the package on screen, compared by reference.
     */
    private FacesDownloadUtils.EventListener facesDownloadListener = new FacesDownloadUtils.EventListener() {
        @Override
        public void onDownloadStart(String pkgMd5, int allSize) {
            // Saves the total size and the downloading flag on the bean, so showDownloadView can
            // restore the bar after a package switch.
            FacePackageListBean.FacePackageItemBean facePackageItemBean = getFacePackageItemBeanByPgkMd5(pkgMd5);
            if (null != facePackageItemBean) {
                facePackageItemBean.setPkgTotleSize(allSize);
                facePackageItemBean.setDownloading(true);
                if (facePackageItemBean == mCurFacePackageItemBean) {
                    showDownProgressBar(facePackageItemBean);
                }
            }
            if (facePackageItemBean == mCurFacePackageItemBean) {
                mFaceDownProgressBar.setMax(allSize);
            }
        }

        @Override
        public void onDownloadProgress(String pkgMd5, int downSize) {
            // The bar compares downSize with the max taken from allSize; e.g. 300 against a max of
            // 1200 fills a quarter of the bar.
            FacePackageListBean.FacePackageItemBean facePackageItemBean = getFacePackageItemBeanByPgkMd5(pkgMd5);
            if (null != facePackageItemBean) {
                facePackageItemBean.setDownloadSize(downSize);
            }
            if (facePackageItemBean == mCurFacePackageItemBean) {
                mFaceDownProgressBar.setProgress(downSize);
                mFaceDownProgressBar.requestFocus();
            }
        }

        @Override
        public void onDownloadComplete(String pkgMd5, String folderName, String pkgName) {
            // The entry is removed before unzipping, so a later click can start a fresh download
            // even if extraction throws.
            mFacesDownloadUtilsMap.remove(pkgMd5);
            try {
                // Extracts the archive into the same folder it was downloaded to.
                ZipUtils.unzip(folderName + pkgName, folderName);
                FacePackageListBean.FacePackageItemBean facePackageItemBean = getFacePackageItemBeanByPgkMd5(pkgMd5);
                // Marks the package as owned and no longer downloading, and puts the download
                // button back if it is on screen.
                if (null != facePackageItemBean) {
                    // 标记为已下载
                    facePackageItemBean.setUser_have(1);
                    facePackageItemBean.setDownloading(false);
                    if (facePackageItemBean == mCurFacePackageItemBean) {
                        showDownProgressBar(facePackageItemBean);
                    }
                }
                // Only the package on screen switches from the download view to its faces; other
                // packages just keep their updated flags.
                if (facePackageItemBean == mCurFacePackageItemBean) {
                    showFaceView(facePackageItemBean);
                }
                deleteZipFile(folderName, pkgName);
                // Reports the download count to the server by package id; a null bean sends
                // nothing.
                facePackageDownloadCount(facePackageItemBean);
            } catch (Exception e) {
                e.printStackTrace();
                FacePackageListBean.FacePackageItemBean failedItemBean = getFacePackageItemBeanByPgkMd5(pkgMd5);
                if (null != failedItemBean) {
                    failedItemBean.setDownloading(false);
                    if (failedItemBean == mCurFacePackageItemBean) {
                        showDownProgressBar(failedItemBean);
                    }
                }
                ToastUtils.show(mContext, "解压失败");
            }
        }

        // Only the map entry and the downloading flag change; user_have and the saved sizes stay,
        // so showDownloadView shows the last progress values again.
        @Override
        public void onDownloadFailed(String pkgMd5) {
            // As after a failed unzip: the entry is removed and the download button shows again.
            mFacesDownloadUtilsMap.remove(pkgMd5);
            FacePackageListBean.FacePackageItemBean failedItemBean = getFacePackageItemBeanByPgkMd5(pkgMd5);
            if (null != failedItemBean) {
                failedItemBean.setDownloading(false);
                if (failedItemBean == mCurFacePackageItemBean) {
                    showDownProgressBar(failedItemBean);
                }
            }
            ToastUtils.show(mContext, "下载失败");
        }
    };

    /**
     * Linear search by MD5 over the current list. It returns null when there is no list, the MD5
     * is empty, or no package matches.
     */
    private FacePackageListBean.FacePackageItemBean getFacePackageItemBeanByPgkMd5(String pkgMd5) {
        if (null == mFacePackageListBean) {
            return null;
        }
        if (TextUtils.isEmpty(pkgMd5)) {
            return null;
        }
        for (FacePackageListBean.FacePackageItemBean facePackageItemBean : mFacePackageListBean.getData()) {
            if (pkgMd5.equals(facePackageItemBean.getPkg_md5())) {
                return facePackageItemBean;
            }
        }
        return null;
    }

    /**
     * Keeps the same FacePackageListBean object but empties its list and sets a new one holding
     * only the default package. From then on index 0 is the default, because sort and the server
     * merge only touch later positions.
     */
    private void initDefaultFacePackage() {
        if (null == mFacePackageListBean) {
            mFacePackageListBean = new FacePackageListBean();
        }
        if (null != mFacePackageListBean.getData()) {
            mFacePackageListBean.getData().clear();
        }
        ArrayList<FacePackageListBean.FacePackageItemBean> facePackageItemBeanList = new ArrayList<FacePackageListBean.FacePackageItemBean>();
        facePackageItemBeanList.add(FacePackageDefaults.createDefault());
        mFacePackageListBean.setData(facePackageItemBeanList);
    }

    /**
     * A logged-in user gets a balance request whose reply opens the buy dialog. Otherwise the SNS
     * module's alternate route is launched for a result, and the purchase stops here.
     */
    private void fetchCoinsInfo() {
        if (AppServices.getInstance().getUserManager().isLogin()) {
            HashMap<String, String> params = new HashMap<String, String>();
            mCoinsDao.getCoinsInfo(params, REQUEST_COINS_INFO);
        } else {
            AppServices.getInstance().getSnsModule().launchAltRouteForResult((Activity) mContext, 0, null, 801);
        }
    }

    /**
     * The reply arrives under REQUEST_FACE_PACKAGE and replaces every package except the default.
     */
    private void fetchFacePackageList() {
        HashMap<String, String> params = new HashMap<String, String>();
        mEmojiDao.getFacePackageList(params, REQUEST_FACE_PACKAGE, false);
    }

    /**
     * Sends the package id as params[facePackageId]; onSuccess has no branch for this request
     * code.
     */
    private void facePackageDownloadCount(FacePackageListBean.FacePackageItemBean facePackageItemBean) {
        if (null != facePackageItemBean) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[facePackageId]", "" + facePackageItemBean.getId());
            mEmojiDao.facePackageDownloadCount(params, REQUEST_FACE_PACKAGE_DOWNLOAD_COUNT, false);
        }
    }

    /**
     * Exchanges the current package by id; on success onSuccess marks it owned and starts its
     * download.
     */
    private void fetchFacePackageExchange() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[packageId]", "" + mCurFacePackageItemBean.getId());
        mEmojiDao.facePackageExchange(params, REQUEST_FACE_PACKAGE_EXCHANGE, false);
    }

    /**
     * The reply is stored in the static mCurrencyNameBean, which showDownloadView uses for the
     * price unit.
     */
    private void fetchCoinsName() {
        if (null == mCurrencyNameBean) {
            HashMap<String, String> params = new HashMap<String, String>();
            mEmojiDao.getCoinsName(params, REQUEST_COINS_NAME);
        }
    }

    /**
     * Moves every package whose folder already exists to just after the default, keeping their
     * relative order. For example, [D, X, Y*, Z*], with * for local, becomes [D, Y, X, Z] at i = 2
     * and [D, Y, Z, X] at i = 3. Each removal at i is reinserted at or before i, so the loop index
     * stays valid. Lists of zero or one item are left as they are.
     */
    private void sort() {
        if (null != mFacePackageListBean) {
            ArrayList<FacePackageListBean.FacePackageItemBean> facePackageItemBeanList = mFacePackageListBean.getData();
            if (null == facePackageItemBeanList || 1 >= facePackageItemBeanList.size()) {
                return;
            }
            int insertIndex = 1;
            for (int i = 1; i < facePackageItemBeanList.size(); i++) {
                if (FacesDownloadUtils.checkFacePackageFolderExists(facePackageItemBeanList.get(i).getPkg_md5())) {
                    FacePackageListBean.FacePackageItemBean facePackageItemBean = facePackageItemBeanList.get(i);
                    mFacePackageListBean.getData().remove(i);
                    mFacePackageListBean.getData().add(insertIndex, facePackageItemBean);
                    insertIndex++;
                }
            }
        }
    }

    /**
     * Builds a new layout manager and adapter on every call and resets the current package to
     * index 0, the default. An icon click makes that package current. A free or owned package
     * shows its faces if present, and any other package shows the download view.
     */
    private void initEmojiList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mEmojiIconList.setLayoutManager(linearLayoutManager);
        mEmojiIconAdapter = new EmojiIconAdapter(mContext, mFacePackageListBean);
        mEmojiIconList.setAdapter(mEmojiIconAdapter);

        mCurFacePackageItemBean = mFacePackageListBean.getData().get(0);

        mEmojiIconAdapter.setOnItemClickListener(new EmojiIconAdapter.ItemClickListener() {
            @Override
            public void onItemClick(FacePackageListBean.FacePackageItemBean facePackageItemBean, int position) {
                mCurFacePackageItemBean = facePackageItemBean;

                if (facePackageItemBean.isFree()) {
                    showFacesIfExist(facePackageItemBean);
                } else {
                    if (1 == facePackageItemBean.getUser_have()) {
                        showFacesIfExist(facePackageItemBean);
                    } else {
                        showDownloadView(facePackageItemBean);
                    }
                }
            }
        });
    }

    /**
     * The default package is built in and shown directly. Any other package needs its MD5 folder
     * on disk, and falls back to the download view when it is missing, e.g. when it is owned but
     * its files are gone.
     */
    private void showFacesIfExist(FacePackageListBean.FacePackageItemBean facePackageItemBean) {
        if (!facePackageItemBean.isDefault()) {
            // 下载的表情包, 需要先检查下本地是否存在
            if (checkLocalHasFacesPackage(facePackageItemBean)) {
                showFaceView(facePackageItemBean);
            } else {
                showDownloadView(facePackageItemBean);
            }
        } else {
            showFaceView(facePackageItemBean);
        }
    }

    /**
     * The button and the progress bar swap according to the bean's downloading flag; exactly one
     * of them is visible.
     */
    private void showDownProgressBar(FacePackageListBean.FacePackageItemBean facePackageItemBean) {
        if (facePackageItemBean.isDownloading()) {
            mFacePkgDown.setVisibility(View.GONE);
            mFaceDownProgressBar.setVisibility(View.VISIBLE);
        } else {
            mFacePkgDown.setVisibility(View.VISIBLE);
            mFaceDownProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Set by updateFacePackageList. It is cleared when the list request starts or succeeds, and on
     * any request error. While it is set, showDownloadView shows the button disabled with loading
     * text.
     */
    private boolean isUpdatingFacePkgList = false;

    /**
     * Hides the faces and fills the download panel for the clicked package. The button state,
     * price unit and cover come from mCurFacePackageItemBean, which item clicks set to that same
     * bean before calling here. Labels: loading while the list refreshes, download-now when owned,
     * buy-and-download when priced, free-download otherwise.
     */
    private void showDownloadView(FacePackageListBean.FacePackageItemBean facePackageItemBean) {

        mEmojiContentLayout.setVisibility(View.GONE);
        mEmojiDownloadLayout.setVisibility(View.VISIBLE);
        showDownProgressBar(mCurFacePackageItemBean);
        mFacePkgName.setText(facePackageItemBean.getPkg_name());
        // Fallback unit until the currency names arrive; after that, type "a" takes name a and any
        // other type takes name b.
        String unit = "掌豆";
        if (null != mCurrencyNameBean) {
            if ("a".equalsIgnoreCase(mCurFacePackageItemBean.getScore_name_type())) {
                unit = mCurrencyNameBean.getData().getA();
            } else {
                unit = mCurrencyNameBean.getData().getB();
            }
        }
        // The price row appears only when score is above 0; e.g. score 50 shows 50 followed by the
        // unit.
        if (facePackageItemBean.getScore() > 0) {
            mEmojiPkgPriceLayout.setVisibility(View.VISIBLE);
            mFacePkgPrice.setText(facePackageItemBean.getScore() + unit);
        } else {
            mEmojiPkgPriceLayout.setVisibility(View.GONE);
        }
        if (isUpdatingFacePkgList) {
            mFacePkgDown.setText("加载中...");
            mFacePkgDown.setEnabled(false);
        } else {
            mFacePkgDown.setEnabled(true);
            if (1 == facePackageItemBean.getUser_have()) {
                mFacePkgDown.setText("立即下载");
            } else {
                if (facePackageItemBean.getScore() > 0) {
                    mFacePkgDown.setText("购买并下载");
                } else {
                    mFacePkgDown.setText("免费下载");
                }
            }
        }
        ImageLoader.getInstance().displayImage(mCurFacePackageItemBean.getCover_url(), mFacePkgCover, AppConstants.COVER_IMAGE_OPTIONS);
        // Restores the progress recorded by the download listener, so returning to a package
        // mid-download shows the bar at its last value.
        mFaceDownProgressBar.setMax(facePackageItemBean.getPkgTotleSize());
        mFaceDownProgressBar.setProgress(facePackageItemBean.getDownloadSize());
    }

    /**
     * Points the shared pager adapter at the package and rebuilds the dots for the adapter's page
     * count, highlighting the saved page. It then refreshes and jumps to that page. A null package
     * changes nothing. mSmileyPagerAdapter must already exist, which showDefaultFacePackage
     * ensures.
     */
    private void showFaceView(FacePackageListBean.FacePackageItemBean facePackageItemBean) {
        if (null != facePackageItemBean) {
            mEmojiContentLayout.setVisibility(View.VISIBLE);
            mEmojiDownloadLayout.setVisibility(View.GONE);
            mSmileyPagerAdapter.setFacePackageItemBean(facePackageItemBean);
            initPointView(mSmileyPagerAdapter.getCount(), facePackageItemBean.getCur_page());
            mSmileyPagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(facePackageItemBean.getCur_page());
        }
    }

    /**
     * 检查表情包是否已在本地
     */
    private boolean checkLocalHasFacesPackage(FacePackageListBean.FacePackageItemBean facePackageItemBean) {
        // Whether a package is local depends only on the existence of the folder for its MD5.
        return FacesDownloadUtils.checkFacePackageFolderExists(facePackageItemBean.getPkg_md5());
    }

    /**
     * 初始化表情滑动页的 point
     *
     * @param totalPage 表情图标的总页数
     */
    private void initPointView(int totalPage, int curPage) {
        // Old dots are removed first. Only the dot at curPage gets the d drawable; the others keep
        // the image from the point_view layout.
        mPointLayout.removeAllViews();

        for (int i = 0; i < totalPage; i++) {
            ImageView img = (ImageView) LayoutInflater.from(mContext).inflate(SnsResources.LayoutIds.point_view, null);
            if (i == curPage) {
                img.setImageResource(SnsResources.DrawableRes.bg_face_point_d);
            }
            mPointLayout.addView(img);
        }
    }

    /**
     * Zero or negative values are ignored, leaving the limit unchanged (3 by default).
     */
    public void setMaxPic(int maxPic) {
        if (maxPic > 0) {
            mMaxPic = maxPic;
        }
    }

    /**
     * Stores the EditText and activity, shows the default package and requests the server list. On
     * Honeycomb or later it installs a LayoutTransition with slide animators on viewGroup. show
     * and showNoActonBar cast that transition on those versions, so this call must come first.
     */
    public void setEditText(Activity activity, ViewGroup viewGroup, EditText editText) {
        // 加载编辑控件
        mEditText = editText;
        this.activity = activity;
        // 默认的表情包
        showDefaultFacePackage();
        fetchFacePackageList();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mTransitioner = new LayoutTransition();
            viewGroup.setLayoutTransition((LayoutTransition) mTransitioner);
            setupAnimations((LayoutTransition) mTransitioner);
        }
    }

    /**
     * Passes every size change to the resize listener, e.g. when show sets the height to the
     * keyboard height.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) {
            mListener.OnResizeRelative(w, h, oldw, oldh);
        }
    }

    /**
     * Leaves out the placeholder: ["a", "b", "$"] counts 2 and ["a", "b", "c"] counts 3.
     */
    private int getCurrImageCount() {
        if (urls.indexOf(MORE_SIGN) < 0) {
            return urls.size();
        } else {
            return urls.size() - 1;
        }
    }

    /**
     * Hides every panel, resets the badge to hidden with 0 and empties urls. The next updateImages
     * builds a new strip adapter.
     */
    public void clearData() {
        hiddenAllLayout();
        halfImageCount.setVisibility(View.GONE);
        halfImageCount.setText("0");
        urls.clear();
    }

    /**
     * The single resize listener, set by setOnResizeRelativeListener.
     */
    private ResizeRelativeListener mListener;

    public interface ResizeRelativeListener {
        /**
         * 当前view的布局改变时回调
         *
         * @param w    current width
         * @param h    current height
         * @param oldw old width
         * @param oldh old height
         */
        public void OnResizeRelative(int w, int h, int oldw, int oldh);
    }

    /**
     * A later call replaces the earlier listener; passing null stops the callbacks.
     */
    public void setOnResizeRelativeListener(ResizeRelativeListener listener) {
        mListener = listener;
    }

    /**
     * 展示键盘页
     *
     * @param act
     * @param isAnim
     */
    public void show(Activity act, boolean isAnim) {
        // get the height of soft keyboard
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A duration of 200 ms animates the panel in and 0 shows it at once. The cast requires
            // the transition that setEditText creates.
            if (isAnim) {
                ((LayoutTransition) mTransitioner).setDuration(200);
            } else {
                ((LayoutTransition) mTransitioner).setDuration(0);
            }
        }
        // Takes the keyboard height for this activity so the panel fills the keyboard's space. It
        // is set on the layout params before the view becomes visible, so the next layout pass
        // uses it.
        mPickerHeight = ChatInputUtil.getKeyboardHeight(act);
        ChatInputUtil.showSoftInput(mEditText);
        getLayoutParams().height = mPickerHeight;
        setVisibility(View.VISIBLE);
    }

    /**
     * Runs exactly the same steps as show.
     */
    public void showNoActonBar(Activity act, boolean isAnim) {
        // get the height of soft keyboard
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (isAnim) {
                ((LayoutTransition) mTransitioner).setDuration(200);
            } else {
                ((LayoutTransition) mTransitioner).setDuration(0);
            }
        }
        mPickerHeight = ChatInputUtil.getKeyboardHeight(act);
        ChatInputUtil.showSoftInput(mEditText);
        getLayoutParams().height = mPickerHeight;
        setVisibility(View.VISIBLE);
    }

    /**
     * 不显示键盘页
     *
     * @param act
     */
    public void hide(Activity act) {
        // Hides the panel and sets the window back to adjust-resize, so the keyboard resizes the
        // content again.
        setVisibility(View.GONE);
        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * True only for GONE; an INVISIBLE toolbar counts as shown.
     */
    public boolean isHiden() {
        return getVisibility() == View.GONE;
    }

    /**
     * 自定义Layout动画
     *
     * @param transitioner
     */
    private void setupAnimations(LayoutTransition transitioner) {
        // Change appearing animation
        transitioner.setAnimator(LayoutTransition.APPEARING,
                ObjectAnimator.ofFloat(null, "translationY", ChatInputUtil.getKeyboardHeight(activity), mPickerHeight).setDuration(transitioner.getDuration(LayoutTransition.APPEARING)));
        // Change disappearing animation
        transitioner.setAnimator(LayoutTransition.DISAPPEARING,
                ObjectAnimator.ofFloat(null, "translationY", mPickerHeight, ChatInputUtil.getKeyboardHeight(activity)).setDuration(transitioner.getDuration(LayoutTransition.DISAPPEARING)));
    }

    /**
     * Shows the image strip and hides the emoji panel and the chooser, the same state
     * showImageLayout produces.
     */
    public void hiddenEmojiLayout() {
        mImageUploadLayout.setVisibility(View.VISIBLE);
        mEmojiLayout.setVisibility(View.GONE);
        mInitSelLayout.setVisibility(View.GONE);
    }

    /**
     * Hides all three panels; clearData uses this.
     */
    public void hiddenAllLayout() {
        mImageUploadLayout.setVisibility(View.GONE);
        mEmojiLayout.setVisibility(View.GONE);
        mInitSelLayout.setVisibility(View.GONE);
    }

    /**
     * Image limit, 3 by default and changed through setMaxPic. It decides whether the add tile
     * exists and is passed to PhotoChooseActivity.
     */
    private int mMaxPic = 3;

    /**
     * Told after each image deletion, receiving the urls list including any placeholder.
     */
    private ToolBarImageClickListener iToolBarImageClickListener;

    /**
     * Marks the list as updating and disables the button with loading text, then asks for the list
     * again. The reply rebuilds the icon list and returns to the default package.
     */
    public void updateFacePackageList() {
        AppServices.instance = null;
        isUpdatingFacePkgList = true;
        mFacePkgDown.setText("加载中...");
        mFacePkgDown.setEnabled(false);
        fetchFacePackageList();
    }

    /**
     * Replaces urls with the given paths minus placeholder entries and appends one placeholder if
     * below the limit. It then builds a new adapter on urls and refreshes the count text and
     * badge. E.g. two paths with limit 3 give [p1, p2, $]. A null list only stores the listener.
     */
    public void updateImages(List<String> imageUrls, ToolBarImageClickListener listener) {
        this.iToolBarImageClickListener = listener;
        if (imageUrls != null) {
            urls.clear();
            for (String url : imageUrls) {
                // 去除$的url
                if (!MORE_SIGN.equals(url)) {
                    urls.add(url);
                }
            }
            if (getCurrImageCount() < mMaxPic) {
                urls.add(MORE_SIGN);
            }

            CustomArrayAdapter mAdapter = new CustomArrayAdapter(mContext);
            mHorizontalListView.setAdapter(mAdapter);
            mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Only the last tile, while under the limit, opens the picker; it passes the
                    // current urls with the placeholder, plus the limit.
                    if (i == (urls.size() - 1) && getCurrImageCount() < mMaxPic) {
                        // 添加图片
                        Bundle b = new Bundle();
                        b.putStringArrayList("urls", urls);
                        b.putInt("max_pic", mMaxPic);
                        ActivityUtil.startActivityForResult((Activity) mContext, PhotoChooseActivity.class, b, 19999);
                    }
                }
            });
            // The format receives the chosen count and the remaining slots, e.g. 2 and 1 for two
            // images with limit 3.
            mImageCount.setText(String.format(getResources().getString(SnsResources.StringRes.sel_image_count), getCurrImageCount(), (mMaxPic - getCurrImageCount())));

            int count = getCurrImageCount();
            if (count > 0) {
                halfImageCount.setText(String.valueOf(count));
                halfImageCount.setVisibility(View.VISIBLE);
            } else {
                halfImageCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows only the emoji panel.
     */
    public void showEmojiLayout() {
        mImageUploadLayout.setVisibility(View.GONE);
        mEmojiLayout.setVisibility(View.VISIBLE);
        mInitSelLayout.setVisibility(View.GONE);
    }

    /**
     * Shows only the image strip.
     */
    public void showImageLayout() {
        mImageUploadLayout.setVisibility(View.VISIBLE);
        mEmojiLayout.setVisibility(View.GONE);
        mInitSelLayout.setVisibility(View.GONE);
    }

    /**
     * Shows only the chooser.
     */
    public void showInitSelLayout() {
        mImageUploadLayout.setVisibility(View.GONE);
        mEmojiLayout.setVisibility(View.GONE);
        mInitSelLayout.setVisibility(View.VISIBLE);
    }

    /**
     * isShown also requires every ancestor to be visible, so this is false while the toolbar
     * itself is hidden; the other two checks behave the same way.
     */
    public boolean isShowImageLayout() {
        return mImageUploadLayout.isShown();
    }

    public boolean isShowInitLayout() {
        return mInitSelLayout.isShown();
    }


    public boolean isShowEmojiLayout() {
        return mEmojiLayout.isShown();
    }

    @Override
    public void onClick(View arg0) {

    }

    /**
     * Shown when a balance or exchange request starts, and dismissed on any success or error.
     */
    private LoadingDialog mLoadingProgressUtil;
    /**
     * 当前表情包
     */
    private FacePackageListBean.FacePackageItemBean mCurFacePackageItemBean;

    /**
     * 表情包接口
     */
    private EmojiDao mEmojiDao;
    /**
     * C币接口
     */
    private CoinsDao mCoinsDao;
    /**
     * Static, so every toolbar instance shares the currency names fetched once.
     */
    private static CurrencyNameBean mCurrencyNameBean;

    /**
     * The only callback for both DAOs; each branch is chosen by the request code passed with the
     * call.
     */
    private ApiResultListener mIRequestStatusListener = new ApiResultListener() {
        @Override
        public void onStart(int requestCode) {
            switch (requestCode) {
                case REQUEST_FACE_PACKAGE:
                    // Cleared as soon as the list request starts, so showDownloadView enables the
                    // button again while the list is still loading.
                    isUpdatingFacePkgList = false;
                    break;
                case REQUEST_FACE_PACKAGE_EXCHANGE:
                case REQUEST_COINS_INFO:
                    // Only the balance and exchange requests show the blocking dialog.
                    mLoadingProgressUtil.show();
                    break;
            }
        }

        @Override
        public void onSuccess(int requestCode, BaseBean data) {
            // The dialog is dismissed for any successful reply, whatever its code.
            if (mLoadingProgressUtil.isShowing()) {
                mLoadingProgressUtil.dismiss();
            }
            switch (requestCode) {
                case REQUEST_COINS_NAME:
                    // 货币名字
                    mCurrencyNameBean = (CurrencyNameBean) data;
                    break;
                case REQUEST_FACE_PACKAGE:
                    isUpdatingFacePkgList = false;
                    // 表情包列表
                    FacePackageListBean facePackageListBean = (FacePackageListBean) data;
                    // Resets to the default package, then appends the server packages so the
                    // default stays at index 0. Local packages then move up, the icon list is
                    // rebuilt (making the default current again) and the default faces are shown.
                    initDefaultFacePackage();
                    if (null != facePackageListBean && null != facePackageListBean.getData()) {
                        mFacePackageListBean.getData().addAll(facePackageListBean.getData());
                    }

                    sort();
                    initEmojiList();
                    mEmojiContentLayout.setVisibility(View.VISIBLE);
                    mEmojiDownloadLayout.setVisibility(View.GONE);
                    showFaceView(mFacePackageListBean.getData().get(0));
                    break;
                case REQUEST_COINS_INFO:
                    // 货币信息
                    CurrencyInfoBean currencyInfoBean = (CurrencyInfoBean) data;
                    // The balance reply opens the confirm dialog.
                    showBuyDialog(currencyInfoBean);
                    break;
                // The current package is marked owned before downloading, so later clicks on it
                // skip the purchase chain.
                case REQUEST_FACE_PACKAGE_EXCHANGE:
                    // 兑换表情包成功, 走下载流程
                    mCurFacePackageItemBean.setUser_have(1);
                    downLoadFaces();
                    break;
            }
        }

        @Override
        public void onError(VolleyError error, int requestCode) {
            // Any failed request clears the updating flag and the dialog.
            isUpdatingFacePkgList = false;
            if (mLoadingProgressUtil.isShowing()) {
                mLoadingProgressUtil.dismiss();
            }
        }
    };

    /**
     * Inner class, so it reads urls, mMaxPic, the count views and delAnimation of this toolbar;
     * its items are the urls list itself.
     */
    public class CustomArrayAdapter extends ArrayAdapter<String> {

        private LayoutInflater mInflater;

        public CustomArrayAdapter(Context context) {
            super(context, SnsResources.LayoutIds.toolbar_gallery_item, urls);
            mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final Holder holder;
            View rowView = convertView;
            // A new row gets a Holder stored as its tag; a recycled row reuses that Holder.
            if (rowView == null) {
                rowView = mInflater.inflate(SnsResources.LayoutIds.toolbar_gallery_item, parent, false);
                holder = new Holder();
                holder.iv = (ImageView) rowView.findViewById(SnsResources.IdRes.image_view);
                holder.delIv = (ImageView) rowView.findViewById(SnsResources.IdRes.image_del);
                rowView.setTag(holder);
            } else {
                holder = (Holder) rowView.getTag();
            }
            String item = urls.get(position);
            try {
                Bitmap bitmap = null;
                // The placeholder cell is hidden once the limit is reached and otherwise shows the
                // add drawable without a delete icon. An image cell is decoded from its path, with
                // 160 and 230 passed as the sampling sizes, and shows a delete icon.
                if (ToolBarLayout.MORE_SIGN.equals(item)) {
                    // 展示添加的图片
                    if (getCurrImageCount() == mMaxPic) {
                        holder.iv.setVisibility(View.GONE);
                        holder.delIv.setVisibility(View.GONE);
                    } else {
                        bitmap = BitmapFactory.decodeResource(getResources(), SnsResources.DrawableRes.bg_toolbar_image_add);
                        holder.delIv.setVisibility(View.GONE);
                        holder.iv.setVisibility(View.VISIBLE);
                    }
                } else {
                    bitmap = BitmapUtils.decodeSampledBitmap(item, 160, 230);
                    holder.iv.setVisibility(View.VISIBLE);
                    holder.delIv.setVisibility(View.VISIBLE);
                }

                // For a placeholder at the limit the bitmap is null, which clears the recycled
                // image.
                holder.iv.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final Holder holderRef = holder;
            holder.delIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only real images, whose positions come before the count, can be deleted. The
                    // delete animation runs first, and all list changes happen in onAnimationEnd.
                    if (position < getCurrImageCount()) {
                        // 删除当前图片资源
                        delAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Removes by the position captured when the row was bound.
                                urls.remove(position);
                                notifyDataSetChanged();
                                // The placeholder is re-added after a deletion; e.g. [a, b, c] at
                                // limit 3, deleting b, gives [a, c] and then [a, c, $].
                                if (urls.indexOf(MORE_SIGN) < 0) {
                                    urls.add(MORE_SIGN);
                                }
                                mImageCount.setText(String.format(getResources().getString(SnsResources.StringRes.sel_image_count), getCurrImageCount(), (mMaxPic - getCurrImageCount())));
                                if (iToolBarImageClickListener != null) {
                                    iToolBarImageClickListener.onDelImageCountClick(urls);
                                }

                                if (getCurrImageCount() > 0) {
                                    halfImageCount.setText(String.valueOf(getCurrImageCount()));
                                } else {
                                    halfImageCount.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        holderRef.iv.startAnimation(delAnimation);
                        // The delete icon is hidden at once, so it cannot be tapped again during
                        // the animation.
                        holderRef.delIv.setVisibility(View.GONE);
                    }
                }
            });

            return rowView;
        }

        /**
         * 图片项的视图缓存
         */
        private class Holder {
            /**
             * Image shown by the row.
             */
            public ImageView iv;
            /**
             * Delete icon over that image.
             */
            public ImageView delIv;
        }

    }
}
