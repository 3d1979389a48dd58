/*
 * Renders HTML text into a TextView and draws each png, jpg or gif img tag as a 24dp face image.
 * Which constructor is used fixes one of three builds that loadText chooses from: plain HTML, HTML
 * with topic relations, or a second-level comment. Each build then goes through the expression
 * converter. FaceImageGetter looks for an image first in a static map shared by all instances,
 * then in the on-disk picture cache. If neither has it, it starts an AsyncLoadNetworkPic download
 * for http sources and shows a default face in the meantime. When every download this instance
 * started has finished, loadText runs again so the files now on disk replace the placeholders.
 */
package com.evvenix.module.sns.topic.utils;

import android.app.Activity;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.SecondCommentHelper;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.support.lib.facewidget.FaceConversionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceImgUtil {

    /**
     * Each constructor sets one of these in curType, and loadText branches on it.
     */
    public static final int TYPE_NOMAL = 1;
    public static final int TYPE_FEEDS_LIST = 2;
    public static final int TYPE_SECOND_COMMENT = 3;

    private Context mContext;
    private TextView mTextView;

    /**
     * Static, so it is shared by every instance for the life of the process and keyed by the name
     * built in getDrawable; it holds only faces that were fetched or read from the cache file.
     */
    private static HashMap<String, FaceEntry> mFaceMap = new HashMap<String, FaceEntry>();

    public class Bound {

        public Bound(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int width;
        public int height;
    }

    /**
     * Status values: 0 may be fetched, 1 download started, 2 read from the cache file, -1 download
     * threw; drawable is set only on the status 2 path.
     */
    class FaceEntry {

        public int status;
        public Drawable drawable;
    }

    private String mContent;
    private ArrayList<FeedsBean.TopicRelationBean> relations;
    private FaceImageGetter mImageGetter;
    private static final String TAG = "ImgLabelActivity";
    /**
     * Counts the tasks this instance started; onPostExecute compares it with the next counter to
     * know when to render again.
     */
    private int curDownloadingNum = 0;
    private int curDownloadSuccessNum = 0;
    private int curType = 0;
    private HashMap<String, Bound> imgWidthHeightMap = new HashMap<String, Bound>();
    private CommentBean commentBean;
    private boolean showTime;
    private String picCachePath = AppConstants.PIC_CACHE_PATH;

    public FaceImgUtil(Context context, TextView textView, String content) {
        this.mContext = context;
        this.mTextView = textView;
        this.mContent = content;
        mImageGetter = new FaceImageGetter();
        curType = TYPE_NOMAL;
        initFaceMap();
    }

    public FaceImgUtil(Context context, TextView textView, String content,
                       ArrayList<FeedsBean.TopicRelationBean> relations) {
        this.mContext = context;
        this.mTextView = textView;
        this.mContent = content;
        this.relations = relations;
        mImageGetter = new FaceImageGetter();
        curType = TYPE_FEEDS_LIST;
        initFaceMap();
    }

    /**
     * commentBean must not be null, as its content is read here; loadText builds this type from
     * the bean itself, not from mContent.
     */
    public FaceImgUtil(Context context, TextView textView, CommentBean commentBean, boolean showTime) {
        this.mContext = context;
        this.mTextView = textView;
        this.commentBean = commentBean;
        this.showTime = showTime;
        this.mContent = commentBean.getContent();
        mImageGetter = new FaceImageGetter();
        curType = TYPE_SECOND_COMMENT;
        initFaceMap();
    }

    // Resets entries whose download failed so they are fetched again
    private void initFaceMap() {
        Set<Map.Entry<String, FaceEntry>> sets = mFaceMap.entrySet();
        Iterator<Map.Entry<String, FaceEntry>> iterator = sets.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, FaceEntry> entry = iterator.next();
            FaceEntry faceEntry = mFaceMap.get(entry.getKey());
            // Only the entry object changes, not the map, so the iteration stays valid; entries
            // with status 1 or 2 are left alone.
            if (-1 == faceEntry.status) {
                faceEntry.status = 0;
            }
        }
    }

    private void getImgWidthHeight() {
        if (!TextUtils.isEmpty(mContent)) {
            Pattern p = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
            Matcher m = p.matcher(mContent);
            String quote = null;
            while (m.find()) {
                quote = m.group();
                String src = quote.substring(m.group().indexOf("src=\"") + 5);
                src = src.substring(0, src.indexOf("\""));

                if (imgWidthHeightMap.get(src) != null) {
                    continue;
                }

                String width = quote.substring(m.group().indexOf("width=\"") + 7);
                width = width.substring(0, width.indexOf("\""));

                String height = quote.substring(m.group().indexOf("height=\"") + 8);
                height = height.substring(0, height.indexOf("\""));

                int widthInt = 0;
                int heightInt = 0;
                try {
                    widthInt = Integer.parseInt(width);
                    heightInt = Integer.parseInt(height);
                } catch (Exception e) {
                }
                imgWidthHeightMap.put(src, new Bound(widthInt, heightInt));
            }
        }
    }

    /**
     * Html.fromHtml calls the image getter once per img tag during this call, so downloads start
     * here; a later call from onPostExecute finds their files on disk.
     */
    public void loadText() {
        SpannableStringBuilder ssb = null;
        Spanned text = null;
        if (curType == TYPE_FEEDS_LIST) {
            text = Html.fromHtml(mContent, mImageGetter, null);
            // The context must be an Activity for this mode and the second-comment mode, or the
            // cast throws.
            ssb = TopicRelationUtil.buildRelationText((Activity) mContext, text, relations);
            ssb = FaceConversionUtil.getInstace().getExpressionString(mContext, ssb);
        } else if (curType == TYPE_SECOND_COMMENT) {
            ssb = SecondCommentHelper.buildCommentHtml((Activity) mContext, mImageGetter, commentBean, showTime);
            ssb = FaceConversionUtil.getInstace().getExpressionString(mContext, ssb);
        } else {
            text = Html.fromHtml(mContent, mImageGetter, null);
            ssb = FaceConversionUtil.getInstace().getExpressionString(mContext, text);
        }
        mTextView.setText(ssb);
    }

    private String findPicNameInSoruce(String source) {
        return source.replaceAll("/", "");
    }

    private final class FaceImageGetter implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            // Sources with any other ending get a null drawable back.
            if (source.endsWith(".png") || source.endsWith(".jpg") || source.endsWith(".gif")) {
                // Cache key: source without slashes and extension, from its last dot on
                String pic_name = findPicNameInSoruce(source);
                // For example, source a/b.c/d.png becomes ab.cd.png, then ab.cd, then the key .cd;
                // a name with no dot left, such as emoji/d.png, is its own key: emojid.
                pic_name = pic_name.substring(0, pic_name.length() - 4);
                pic_name = pic_name.substring(Math.max(pic_name.lastIndexOf("."), 0));

                FaceEntry entry = mFaceMap.get(pic_name);
                if (entry != null) {
                    drawable = entry.drawable;
                }

                // Lookup order is map, then cache file, then download, then default face.
                if (drawable == null) {
                    File picCache = new File(picCachePath, pic_name);
                    if (source.startsWith("http")) {
                        if (picCache.exists()) {
                            drawable = Drawable.createFromPath(picCache.getAbsolutePath());
                            if (drawable != null) {
                                // Every face is sized to a 24dp square, whatever the image's own
                                // size.
                                drawable.setBounds(0, 0, AndroidApiUtils.DipToPixels(mContext, 24f), AndroidApiUtils.DipToPixels(mContext, 24f));
                            }

                            // With no map entry, the decoded drawable is not stored, so the next
                            // render decodes the file again.
                            if (entry != null) {
                                entry.status = 2;
                                entry.drawable = drawable;
                            }
                        } else {
                            // A null or status 0 entry starts a download. Status 1 means one is
                            // already running, and -1 waits for initFaceMap in a later instance,
                            // so neither starts another.
                            if (entry == null || entry.status == 0) {
                                AsyncLoadNetworkPic asyncLoadNetworkPic = new AsyncLoadNetworkPic(pic_name);
                                asyncLoadNetworkPic.execute(source);
                            }
                        }
                    }

                    // The default face covers a non-http source with no map drawable, a file still
                    // downloading, and a file that failed to decode; a new bitmap is decoded each
                    // time.
                    if (drawable == null) {
                        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), SnsResources.DrawableRes.default_face);
                        drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                        drawable.setBounds(0, 0, AndroidApiUtils.DipToPixels(mContext, 24f), AndroidApiUtils.DipToPixels(mContext, 24f));
                    }
                }
            }
            return drawable;
        }

    }

    private final class AsyncLoadNetworkPic extends AsyncTask<String, Integer, Void> {
        private String pic_name;

        public AsyncLoadNetworkPic(String pic_name) {
            this.pic_name = pic_name;
            // Both steps run in the constructor, before execute, so a second tag with the same key
            // in the same render sees status 1 and starts no second task.
            curDownloadingNum++;
            FaceEntry entry = new FaceEntry();
            entry.status = 1;
            mFaceMap.put(pic_name, entry);
        }

        @Override
        protected Void doInBackground(String... params) {
            loadNetPic(params);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Counts every finished task, including one whose download threw, because loadNetPic
            // catches its own errors. For example, with three tasks started, the render runs when
            // the third one completes.
            curDownloadSuccessNum++;
            if (curDownloadSuccessNum == curDownloadingNum) {
                loadText();
            }
        }

        private void loadNetPic(String... params) {
            InputStream input = null;
            FileOutputStream output = null;
            try {
                String url = params[0];
                File cacheFile = new File(picCachePath, pic_name);
                File partFile = new File(picCachePath, pic_name + ".part");
                URL netUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) netUrl.openConnection();
                // Five seconds bounds only the connect; reading the body has no timeout set here.
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                // Any other response code is only logged: no file is written and the entry keeps
                // status 1, so getDrawable starts no new download for it.
                if (conn.getResponseCode() == 200) {
                    input = conn.getInputStream();
                    // Nothing else makes the cache folder, so the first face written makes it.
                    cacheFile.getParentFile().mkdirs();
                    // The face is written under a part name and takes the cache name once whole, so
                    // a render during the download doesn't take the part written so far.
                    output = new FileOutputStream(partFile);
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    while ((count = input.read(buffer)) != -1) {
                        output.write(buffer, 0, count);
                    }
                    // After the rename the cache-file check in getDrawable finds the face on the
                    // next render.
                    partFile.renameTo(cacheFile);
                } else {
                    Log.i(TAG, "" + conn.getResponseCode());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The part written before the error is dropped. With -1, initFaceMap in a later
                // instance resets the key to 0, so it is downloaded again.
                new File(picCachePath, pic_name + ".part").delete();
                mFaceMap.get(pic_name).status = -1;
            } finally {
                // Both streams are closed on every path; a failed close is only printed.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
