/*
 * Collects shared constants for the app: image sizes, key strings, text length limits, storage
 * directory paths and Universal Image Loader display options. Most display options are built once
 * when the class loads. The two rounded ones are built lazily on first request from a Context and
 * then cached in public static fields. The path fields are mutable statics computed from APP_PATH
 * at class load, so their values depend on declaration order and on what APP_PATH held at that
 * moment.
 */
package com.evvenix;

import android.content.Context;
import com.evvenix.support.component.util.AndroidApiUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class GlobalDefine {

    public static final int BIG_IMAGE_WIDTH = 320;
    public static final int MID_IMAGE_WIDTH = 200;
    /**
     * These three have no initializer, so they stay null until something assigns them.
     */
    public static String DATA_DIR_ROM;
    public static String VIDEO_DIR;
    public static String DB_DIR;


    // 设备id
    public static final String DEVICE_ID = "DEVICE_ID",
    // 本地数据版本
            APP_LOCAL_DATA_VERSION = "APP_LOCAL_DATA_VERSION";

    public static final String USER_TAG = "USER_TAG";
    public static final String USER_VER_SEX = "100";
    public static final int MALE = 1;
    public static final int FEMALE = 2;
    /**
     * Not final and never set here, so it reads 0 until assigned.
     */
    public static int FACE_SIZE;
    public static final int EMOJI_PAGE_NUM = 20;
    public static final int INPUT_SMILE_COUNT = 8;
    public static final int ZOOMABLE_IMAGE_SIZE = 0;

    public static final String VIEWTEMPLET = "VIEWTEMPLET";
    public static final String VIEWTEMPLET_DATA_LIST = "VIEWTEMPLET_DATA_LIST";
    public static final String VIEWTEMPLET_PARAM_ID = "VIEWTEMPLET_PARAM_ID";
    public static final String VIEWTEMPLET_PARAM_PIC = "VIEWTEMPLET_PARAM_PIC";
    public static final String VIEWTEMPLET_PARAM_TITLE = "VIEWTEMPLET_PARAM_TITLE";
    public static final String VIEWTEMPLET_PARAM_VIEWTEMPLETNAME = "VIEWTEMPLET_PARAM_VIEWTEMPLETNAME";
    public static final String VIEWTEMPLET_PARAM_WEBURL = "VIEWTEMPLET_PARAM_WEBURL";
    public static final String VIEWTEMPLET_PATH = "com.evvenix.viewtemplet.ui.activity.";

    public static final int UPLOAD_IMAGE_MAX_WIDTH = 560;
    public static final int UPLOAD_IMAGE_MAX_HEIGHT = 900;
    public static final int TOPIC_IMAGE_MAX_HEIGHT = 1080;
    public static final int THREAD_DOWNLOAD_BUFFER_SIZE = 1024;
    public static final String CONFIG_AD_GAME_SWITCH = "g_ad_game_switch";

    public static final String CONFIG_GAME_NAME = "f_confi_game_name";

    public static final String CONFIG_GAME_URL = "f_confi_game_url";




    /**
     * Shows the avatar drawable when loading fails or the URI is empty, but sets no image while
     * loading. avatarImageOption below also shows the avatar during loading.
     */
    public static final DisplayImageOptions noLoadingImageOption = new DisplayImageOptions.Builder().cacheOnDisk(true).
            cacheInMemory(true).showImageOnFail(com.evvenix.support.component.R.drawable.global_avatar).showImageForEmptyUri(com.evvenix.support.component.R.drawable.global_avatar).build();
    public static final DisplayImageOptions avatarImageOption = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).
            showImageOnFail(com.evvenix.support.component.R.drawable.global_avatar).showImageOnLoading(com.evvenix.support.component.R.drawable.global_avatar).showImageForEmptyUri(com.evvenix.support.component.R.drawable.global_avatar).build();


    /**
     * These options only turn on disk and memory caching, with no placeholder drawables and no
     * custom displayer. Each is a separate instance even where the settings match.
     */
    public static final DisplayImageOptions topicImageOption = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();

    public static final DisplayImageOptions emptyOption = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();
    public static final DisplayImageOptions roleImageOption = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();
    public static final DisplayImageOptions gloablImageWhiteOption = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();
    public static final DisplayImageOptions gloablImageGrayOption = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).
            build();
  
    /**
     * One video background drawable covers all three states: loading, failure and empty URI.
     */
    public static final DisplayImageOptions gloablVideoOption = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).
            showImageOnFail(com.evvenix.support.component.R.drawable.bg_video_defalut_d).showImageForEmptyUri(com.evvenix.support.component.R.drawable.bg_video_defalut_d).
            showImageOnLoading(com.evvenix.support.component.R.drawable.bg_video_defalut_d).build();
    /**
     * As with the video option, a single drawable covers loading, failure and empty URI.
     */
    public static final DisplayImageOptions squareimageOption = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).
            showImageOnFail(com.evvenix.support.component.R.drawable.small_global_default_failed).showImageOnLoading(com.evvenix.support.component.R.drawable.small_global_default_failed).
            showImageForEmptyUri(com.evvenix.support.component.R.drawable.small_global_default_failed).build();
 
    /**
     * Stays null until getRecommendImageOption first runs, so reading this field directly before
     * then yields null.
     */
    public static DisplayImageOptions recommendImageOption = null;

    /**
     * Builds the options once, with a rounded displayer whose corner radius is 2 dp converted to
     * pixels by AndroidApiUtils.DipToPixels using the first caller's context. Later calls return
     * the cached object and ignore their context argument, so the radius stays the one computed on
     * the first call.
     */
    public static DisplayImageOptions getRecommendImageOption(Context context) {
        if (recommendImageOption == null) {
            recommendImageOption = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).displayer(new RoundedBitmapDisplayer(AndroidApiUtils.DipToPixels(context, 2))).build();
        }
        return recommendImageOption;
    }

    public static DisplayImageOptions gameImageOption = null;

    /**
     * Uses the same lazy pattern as getRecommendImageOption, but with a 5 dp corner radius instead
     * of 2. Once built, the options are kept in gameImageOption.
     */
    public static DisplayImageOptions getGameImageOption(Context context) {
        if (gameImageOption == null) {
            gameImageOption = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).displayer(new RoundedBitmapDisplayer(AndroidApiUtils.DipToPixels(context, 5))).build();
        }
        return gameImageOption;
    }
 
  

    /**
     * This app metadata is mutable, and the three strings start empty.
     */
    public static int APP_VERSION_CODE = 1;
    public static String APP_PATH_NAME = "";
    public static String APP_PATH = "";
    public static String APP_NAME = "";
    /**
     * Static initializers run once, in declaration order, while APP_PATH is still empty. So
     * IMAGE_DIR becomes "image/" and VERSION_IMAGE_DIR becomes "image/version/". Assigning
     * APP_PATH later leaves every derived path below unchanged unless each one is reassigned as
     * well.
     */
    public static String IMAGE_DIR = APP_PATH + "image/";
    /**
     * Reads IMAGE_DIR, so it has to stay declared after it; a forward reference in this
     * initializer would not compile.
     */
    public static String VERSION_IMAGE_DIR = IMAGE_DIR + "version/";
    public static String JSON_DIR = APP_PATH + "json/";
    public static String CACHE_DIR = APP_PATH + "cache/";
    public static String PLAY_INDEX_DIR = APP_PATH + "index/";
    public static String VIDEO_DOWNLOAD_INDEX_DIR = APP_PATH + "Video/";
    public static String TMP_DIR = APP_PATH + ".temp/";
    public static String AUDIO_DIR = APP_PATH + "audio/";
    public static String TALENT_DIR = APP_PATH + "talent/";
    public static String DOWNLOAD_DIR = APP_PATH + "download/";
    /**
     * Built from CACHE_DIR, so it evaluates to "cache/photo.tmp" at class load. PHOTO_FILE on the
     * next line ends up with the same text as CACHE_DIR.
     */
    public static String PHOTO_FILE_TMP = CACHE_DIR + "photo.tmp";
    public static String PHOTO_FILE = APP_PATH + "cache/";
    public static String TOPIC_TIP_CACHE_KEY = "TOPIC_TIP_CACHE_KEY";
    public static String DOWNLOAD_PATH = "DOWNLOAD_PATH";




    public static String EMOJI_GENERAL_PATH = "emoji/1/emoji";
    public static String EMOJI_SP_PATH = "emoji/sp/emoji";

    public static int MAX_TOPIC_TITLE_COUNT = 30;
    public static int MAX_TOPIC_CONTENT_COUNT = 2000;
    public static int MAX_SECOND_COMMENT_COUNT = 140;
    public static int MAX_NEWS_COMMENT_COUNT = 300;

    public static String LEAN_CLOUND_APP_ID = "YOUR_LEANCLOUD_APP_ID";
    public static String LEAN_CLOUND_CLIENT_KEY = "YOUR_LEANCLOUD_CLIENT_KEY";
    public static String FontGradient = "hide";

    /**
     * Private and reached only through getGameDes and setGameDes. It starts as an empty string,
     * not null.
     */
    private static String GameDes = "";

    public static String getGameDes() {
        return GameDes;
    }

    public static void setGameDes(String gameDes) {
        GameDes = gameDes;
    }

}
