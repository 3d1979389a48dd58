package com.evvenix;

import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The app's constants: the game and version sent with each request, the storage paths, the input
 * limits and the image display options.
 */
public class AppConstants {

    /** The game this app is for, sent as "game" with each request. */
    public static final String GAME = "dota2";
    public static String gameType = GAME;
    public static final int PLATFORM_VERSION = 200300; // the app's version code
    public static final String DEFAULT_USER_ID = "0";
    public static final String DEFAULT_USER_TOKEN = "";

    /** Whether ApiSwitch may move an api to the upload host. */
    public static final boolean API_SWITCH_ENABLED = false;

    public static final String SAVE_PATH_KEY = "SAVE_PATH_KEY";
    public static final String KEY_NOTIFICATION_LIST = "KEY_NOTIFICATION_LIST";

    /* storage */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/AnZoLOL/";
    public static final String ROOT_DIR = ROOT_PATH;
    public static String SAVE_PATH = ROOT_PATH + "video/";
    public static String DOWNLOAD_PATH = SAVE_PATH;
    public static String downloadPath = SAVE_PATH;
    public static final String DOWNLOAD_DIR = ROOT_PATH + "download/";
    public static final String CACHE_PATH = ROOT_PATH + "cache/";
    public static final String FILE_CACHE_PATH = CACHE_PATH + "file/";
    public static final String IMAGE_CACHE_PATH = CACHE_PATH + "image/";
    public static final String IMAGE_CACHE_DIR = IMAGE_CACHE_PATH;
    public static final String PIC_CACHE_PATH = CACHE_PATH + "pic/";
    public static final String VIDEO_CACHE_PATH = CACHE_PATH + "video/";
    public static final String IMAGE_DIR = ROOT_PATH + "image/";
    public static final String HD_IMAGE_DIR = IMAGE_DIR;
    public static final String PHOTO_DIR = ROOT_PATH + "photo/";
    public static final String DATABASE_PATH = "/data/data/com.evvenix.dota2/databases/";
    public static final String ALBUM_NAME = "AnZoLOL";
    public static final String ALBUM_DIR_NAME = ALBUM_NAME;
    public static final String IMAGE_SAVE_PATH = ALBUM_NAME;
    public static final String PATH_SUFFIX = "/";
    public static final String EMOJI_ASSET_PATH = "emoji/";

    /* input limits */
    public static final int COMMENT_MAX_LENGTH = GlobalDefine.MAX_SECOND_COMMENT_COUNT;
    public static final int MAX_COMMENT_LENGTH = GlobalDefine.MAX_NEWS_COMMENT_COUNT;
    public static final int MAX_INPUT_LENGTH = GlobalDefine.MAX_NEWS_COMMENT_COUNT;
    /** The longest comment the news, match and live room pages take (their mMaxCommentCount). */
    public static final int MAX_COMMENT_COUNT = GlobalDefine.MAX_NEWS_COMMENT_COUNT;
    public static final int NORMAL_NEWS_COMMENTS_LENGTH = MAX_COMMENT_COUNT;

    /* currency names: empty until the server names them (coins.nametype); callers show their defaults */
    public static String aCoinName = "";
    public static String bCoinName = "";

    /* image display options */
    public static final DisplayImageOptions AVATAR_OPTIONS = GlobalDefine.avatarImageOption;
    public static final DisplayImageOptions AVATAR_DISPLAY_OPTIONS = AVATAR_OPTIONS;
    public static final DisplayImageOptions AVATAR_IMAGE_OPTIONS = AVATAR_OPTIONS;
    public static final DisplayImageOptions AVATAR_PLACEHOLDER = AVATAR_OPTIONS;
    public static final DisplayImageOptions DEFAULT_AVATAR = AVATAR_OPTIONS;
    public static final DisplayImageOptions DEFAULT_HEADER = AVATAR_OPTIONS;
    public static final DisplayImageOptions DEFAULT_SESSION_AVATAR = AVATAR_OPTIONS;
    public static final DisplayImageOptions avatarDisplayOptions = AVATAR_OPTIONS;
    public static final DisplayImageOptions avatarOptions = AVATAR_OPTIONS;
    public static final DisplayImageOptions defaultAvatarRes = AVATAR_OPTIONS;
    public static final DisplayImageOptions DEFAULT_IMAGE_OPTIONS = GlobalDefine.squareimageOption;
    public static final DisplayImageOptions DEFAULT_DISPLAY_OPTIONS = DEFAULT_IMAGE_OPTIONS;
    public static final DisplayImageOptions DEFAULT_IMAGE = DEFAULT_IMAGE_OPTIONS;
    public static final DisplayImageOptions DEFAULT_GAME_ICON = DEFAULT_IMAGE_OPTIONS;
    public static final DisplayImageOptions DEFAULT_SUBJECT_IMAGE = DEFAULT_IMAGE_OPTIONS;
    public static final DisplayImageOptions DISPLAY_OPTIONS = DEFAULT_IMAGE_OPTIONS;
    public static final DisplayImageOptions GRID_IMAGE_OPTIONS = DEFAULT_IMAGE_OPTIONS;
    public static final DisplayImageOptions ICON_OPTIONS = DEFAULT_IMAGE_OPTIONS;
    public static final DisplayImageOptions IMAGE_DISPLAY_OPTIONS = DEFAULT_IMAGE_OPTIONS;
    public static final DisplayImageOptions OPTIONS_DEFAULT = DEFAULT_IMAGE_OPTIONS;
    public static final DisplayImageOptions defaultImageOptions = DEFAULT_IMAGE_OPTIONS;
    public static final DisplayImageOptions THUMB_IMAGE_OPTIONS = DEFAULT_IMAGE_OPTIONS;
    public static final DisplayImageOptions THUMB_RELOAD_OPTIONS = GlobalDefine.emptyOption;
    public static final DisplayImageOptions COVER_IMAGE_OPTIONS = GlobalDefine.gloablVideoOption;
    public static final DisplayImageOptions DEFAULT_COVER = COVER_IMAGE_OPTIONS;
    public static final DisplayImageOptions LIST_IMAGE_OPTIONS = COVER_IMAGE_OPTIONS;
    public static final DisplayImageOptions OPTIONS_COVER = COVER_IMAGE_OPTIONS;

    public static DisplayImageOptions getImageOptions(Context context) {
        return DEFAULT_IMAGE_OPTIONS;
    }

    public static DisplayImageOptions getDefaultOptions(Context context) {
        return DEFAULT_IMAGE_OPTIONS;
    }
}
