/*
 * Lets the user pick local images from an album grid, or take one with the camera, and returns the
 * chosen paths as the string list "image_path_array". The Intent sets the selection limit, an
 * album bucket index ("pos", -1 for all images), any paths already chosen ("urls") and the finish
 * button's label. The grid adapter is given chooseList and messageHandler. The handler reacts to
 * three codes: a limit-reached toast, a count-label update and a camera request. A camera shot
 * goes through takePhoto, then onActivityResult, then dispatchTakePhoto, which relies on a
 * file-count naming scheme shared by the two methods. Choosing another album through AlbumActivity
 * comes back with result code 19999 and a new "pos", and the grid is rebuilt.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.PageTracker;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.widget.ToolBarLayout;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.album.AlbumHelper;
import com.evvenix.support.lib.album.ImageBucket;
import com.evvenix.support.lib.album.ImageGridAdapter;
import com.evvenix.support.lib.album.ImageItem;
import com.evvenix.ui.BaseActivity;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 图片采集
 */
public class PhotoChooseActivity extends BaseActivity {

    public static final String TAG = PhotoChooseActivity.class.getSimpleName();
    /**
     * Default selection limit, used when the Intent carries no EXTRA_MAX_PIC; MAX_PIC_FEEDS is a
     * larger limit callers may pass instead.
     */
    public static final int MAX_PIC_COMMENT = 3;
    public static final int MAX_PIC_FEEDS = 9;
    public static final int REQUEST_CODE_TAKE_PHOTO = 201;
    public static final int REQUEST_CODE_PIC_LIST = 19999;
    public static final String TYPE = "send";
    public static final String EXTRA_MAX_PIC = "max_pic";
    private ImageGridAdapter adapter;
    private AlbumHelper albumHelper;
    private GridView gridView;
    private List<ImageBucket> bucketList;
    private List<ImageItem> imageList;
    private TextView countView;
    private int mMaxPic = MAX_PIC_COMMENT;
    /**
     * Shared with the grid adapter and returned as "image_path_array"; it may contain
     * ToolBarLayout.MORE_SIGN entries, which are left out of the counts.
     */
    private ArrayList<String> chooseList = new ArrayList<>();
    /**
     * Index into the album bucket list; -1 means the combined image list from AlbumHelper.
     */
    private int mPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_photo_choose);
        albumHelper = AlbumHelper.getInstance();
        // AlbumHelper is a singleton and must be initialised with a context before initData
        // queries buckets.
        albumHelper.init(getApplicationContext());
        setActionBar();
        mActionBar.setTitle(getString(R.string.album));
        if (getIntent() != null) {
            // The default limit of 3 matches MAX_PIC_COMMENT.
            mMaxPic = getIntent().getIntExtra(EXTRA_MAX_PIC, 3);
            mPos = getIntent().getIntExtra("pos", -1);
            ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
            if (urls != null) {
                chooseList.addAll(urls);
            }
        }

        initData();
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_cancel, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The action bar's home button opens the album list rather than closing; its reply is
            // handled in onActivityResult.
            ActivityUtil.startActivityForResult(this, AlbumActivity.class, 1001);// 点击的是返回键
        } else if (id == R.id.menu_cancel) {// 点击的是取消标志
            setResult(RESULT_CANCELED);
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按返回键退出该页面,并返回已选择的图片
        switch (keyCode) {
            // Back returns RESULT_OK with the current selection, even when it is empty, unlike
            // returnLocalImages.
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent();
                intent.putStringArrayListExtra("image_path_array", chooseList);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume so page tracking covers exactly the foreground time.
        PageTracker.onPageEnd(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onPageStart(this);
    }

    private void initData() {
        bucketList = albumHelper.getBuckets(false);
        if (mPos != -1) {
            // mPos must be a valid index into the buckets returned here, or get throws.
            imageList = bucketList.get(mPos).images;
        } else {
            imageList = albumHelper.getImageList(true);
        }
    }

    /**
     * 清理缓存文件
     */
    public static void deleteCacheFile() {
        // Deletes only the direct children of MyFolder/Images in external storage; File.delete
        // does not remove a subdirectory that still has contents.
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "MyFolder/Images");
        if (file.exists()) {
            File[] fs = file.listFiles();
            if (fs != null && fs.length != 0) {
                for (int i = 0; i < fs.length; i++) {
                    File f = fs[i];
                    f.delete();
                }
            }
        }
    }

    private void initView() {


        gridView = (GridView) findViewById(R.id.gridview);
        if (imageList.size() == 0) {
            ToastUtils.show(getCurrentActivity(), "暂无媒体文件");
        }
        if (mPos != -1) {
            // The final flag is false when one album bucket is shown and true for the combined
            // list of all images.
            adapter = new ImageGridAdapter(this, imageList, messageHandler, chooseList, mMaxPic, false);
        } else {
            adapter = new ImageGridAdapter(this, imageList, messageHandler, chooseList, mMaxPic, true);
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }
        });
        countView = (TextView) findViewById(R.id.photo_count);
        // Shows chosen versus allowed, for example "2/9"; placeholder entries are counted here
        // until the handler's count message corrects the label.
        countView.setText(chooseList.size() + "/" + mMaxPic);
        TextView photo_finish = (TextView) findViewById(R.id.photo_finish);
        // Only an Intent whose "type" extra equals "send" relabels the finish button with the send
        // text.
        if (getIntent() != null && TYPE.equals(getIntent().getStringExtra("type"))) {
            photo_finish.setText(getResources().getString(R.string.send_text));
        }
        photo_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                returnLocalImages();
            }
        });

    }

    private void takePhoto() {
        int count = 0;
        try {
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File pic = null;
                File parent = new File(AppConstants.PHOTO_DIR);
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                // Names the new file one past the current file count: with 2 files present the
                // camera writes 3.tmp. dispatchTakePhoto depends on this naming after the shot.
                File[] fs = parent.listFiles();
                if (fs != null) {
                    count = fs.length;
                }
                count++;
                pic = new File(AppConstants.PHOTO_DIR + count + ".tmp");
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pic));

                ActivityUtil.startActivityForResult(getCurrentActivity(), i, REQUEST_CODE_TAKE_PHOTO);

            } else {
                // Without mounted external storage no output file can be named, so the camera is
                // not started.
                ToastUtils.show(this, "无法保存照片，请检查SD卡是否挂载");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(this, "无法打开相机");
        }
    }

    private void readCropImage(Intent data) {
        if (data != null) {
            Uri uri = data.getParcelableExtra("crop_image_uri");

            // Adds the crop result only when a non-empty URI string is present, then returns the
            // selection either way.
            if (uri != null && !"".equals(uri.toString())) {
                chooseList.add(uri.toString());
            }
            returnLocalImages();
        }
    }

    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            AssetFileDescriptor assetFileDescriptor = getContentResolver().openAssetFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = assetFileDescriptor.getFileDescriptor();
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result is used for the camera (201) and the crop request (102); a result code
        // of 19999 means the album list sent back a choice.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                dispatchTakePhoto();
            } else if (requestCode == 102) {
                readCropImage(data);
            }
        } else if (resultCode == REQUEST_CODE_PIC_LIST) {
            if (data != null) {
                // Rebuilds the grid for the bucket the album list sent back; with no data the
                // whole picker is cancelled.
                mPos = data.getIntExtra("pos", -1);
                initData();
                initView();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    private void dispatchTakePhoto() {
        Log.i(TAG, "dispatchTakePhoto");
        Uri u = null;
        File parent = new File(AppConstants.PHOTO_DIR);
        int count = 0;
        // After a successful shot the directory holds one more file, so the current count names
        // the file takePhoto chose: 2 files before, 3 after, and 3.tmp is looked up. This holds
        // only if nothing else changed the directory in between.
        File[] files = parent.listFiles();
        if (files != null) {
            count = files.length;
        }
        File file = new File(AppConstants.PHOTO_DIR + count + ".tmp");
        Log.i(TAG, "ff:" + file.exists());
        if (file.exists()) {
            try {
                u = Uri.fromFile(file);
                Log.i(TAG, "dispatchTakePhoto EXTRA_OUTPUT");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "uri:" + u);

        if (u != null) {
            // Stores the plain file path, not the URI string, and returns the selection at once.
            chooseList.add(u.getPath());
            returnLocalImages();
        }
    }


    private void returnLocalImages() {
        // An empty selection returns RESULT_CANCELED with no data; either way the activity
        // finishes.
        if (!chooseList.isEmpty()) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("image_path_array", chooseList);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();

    }

    /**
     * Counts real selections, leaving out MORE_SIGN placeholders: ["a", "b", MORE_SIGN] gives 2.
     */
    private int countChosen() {
        int n = 0;
        for (String path : chooseList) {
            if (!ToolBarLayout.MORE_SIGN.equals(path)) {
                n++;
            }
        }
        return n;
    }


    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 0 shows the selection-limit toast.
                case 0:
                    ToastUtils.show(getApplicationContext(), "最多只能选择" + mMaxPic + "张图片");
                    break;
                case 1:
                    // Code 1 carries a count in arg1, reduced by one for each MORE_SIGN entry:
                    // arg1 4 with one placeholder and limit 9 shows "3/9".
                    int count = msg.arg1;
                    // MORE_SIGN 占位项不计入已选数量
                    Iterator<String> iter = chooseList.iterator();
                    while (iter.hasNext()) {
                        String temp = iter.next();
                        if (temp.equals(ToolBarLayout.MORE_SIGN)) {
                            --count;
                        }
                    }

                    countView.setText(count + "/" + mMaxPic);
                    break;
                case 2:
                    // The camera opens only while the selection is below mMaxPic. With a maximum
                    // of 3 and 3 chosen, it does not open.
                    if (countChosen() >= mMaxPic) {
                        ToastUtils.show(getApplicationContext(), "最多只能选择" + mMaxPic + "张图片");
                    } else {
                        takePhoto();
                    }
                    break;

            }
        }
    };

}
