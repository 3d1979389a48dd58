/*
 * Shared constants: timeouts in milliseconds, key strings for intent extras, maps and event
 * payloads, URL scheme names, error codes and small state values. Nearly all are final, and
 * AD_TYPE is the exception.
 */
package com.sigmob.sdk.base.common;

public class Constants {


    /**
     * 3000 ms, that is three seconds; TIMEOUT_LONG_MS below is ten seconds.
     */
    public final static int TIMEOUT_MS = 3000;
    public final static int MIN_WIDTH = 320;
    //屏幕方向的key
    public final static String ORIENTATION_KEY = "REQUESTED_ORIENTATION";
    //AdUnit_Key
    public final static String AD_UNIT_KEY = "AD_UNIT_KEY";
    //广播事件
    public final static String BROADCAST_IDENTIFIER = "broadcastIdentifier";

    /**
     * Flag values kept as strings rather than ints, for places where flags are written as text.
     */
    public final static String ONE_STR = "1";
    public final static String ZERO_STR = "0";

    public final static String COORDINATE = "coordinate";

    //错误码
    public final static String CODE_1000 = "1000";
    /**
     * Like CODE_1000 above, this error code is held as a string rather than an int.
     */
    public final static String CODE_2000 = "2000";


    //安全链接 https
    public final static String HTTPS_SCHEME = "https";
    //http
    public final static String HTTP_SCHEME = "http";
    //intent
    public final static String INTENT_SCHEME = "intent";

    public final static String EVENTS = "events";

    public final static String URLS = "urls";

    /**
     * Unlike its neighbours this field is not final, so any code can reassign the key at run time.
     */
    public static String AD_TYPE = "adtype";

    public final static String VIDEO_EVENT_PLACEHOLDER = "%%VIDEO_EVENT%%";

    public final static String TOKEN = "token";

    public final static String RETRY = "retry";

    public final static String CREATED_TIME = "created_time";

    public final static String REQUEST_ID = "request_id";

    /**
     * The int counterpart of ONE_STR.
     */
    public final static int ONE_VALUE = 1;

    public final static String IS_FORCE = "is_force";

    public final static String SKIP_SHOW_TIME = "skip_show_time";


    public final static String CURRENT_TIME = "current_time";

    /**
     * Boxed Boolean rather than boolean, and both flags default to false.
     */
    public static final Boolean DEFAULT_FLAG_ONE = false;

    public static final Boolean DEFAULT_FLAG_TWO = false;

    public static final String SOURCE = "source";

    public static final String EXT = "ext";

    public static final String CATEGORY = "category";

    public static final String IS_SUCCESS = "issuccess";

    public static final String IS_CACHED = "iscached";

    public static final String DURATION = "duration";

    public static final String FILE_SIZE = "file_size";

    public static final String FILE_NAME = "file_name";

    public static final String UPDATE = "update";

    public static final String APP_VERSION = "app_version";

    public static final String ALLOW_INSTALL = "allow_install";

    public static final String IS_DEEPLINK = "is_deeplink";

    public static final String TARGET_URL = "target_url";


    public static final String APP_NAME = "app_name";

    public static final String DATA = "data";

    public static final String PACKAGE_NAME = "package_name";

    public static final String ERROR_MESSAGE = "error_message";



    public static final String URL = "url";
    public static final String CONTENT_TYPE = "content-type";

    public static final String CONTENT_LENGTH = "content-length";

    public static final String TIME_SPEND = "time_spend";

    public static final String RESPONSE = "response";

    public static final String HTTP_CODE = "http_code";


    //播放进度
    public static final String PLAY_PROCESS = "play_process";

    public final static String PRODUCT_ID = "product_id";

    public static final String  FINAL_URL = "final_url";
    /**
     * Unlike most keys here, this one is camelCase rather than snake_case.
     */
    public final static String IS_EXPIRED = "isExpired";
    public final static String REQUEST_SCENE_TYPE = "request_scene_type";
    public final static String LOAD_ID = "load_id";

    public final static String PLACEMENT_ID = "placement_id";

    /**
     * 604800000 ms = 7 × 24 × 60 × 60 × 1000, one week, which fits in an int whose maximum is
     * about 2.1 billion.
     */
    public static final int ONE_WEEK_MS = 604800000;
    /**
     * Three consecutive int states 0, 1 and 2, with STATE_NONE as the zero value.
     */
    public final static int STATE_NONE = 0;
    public final static int STATE_FIRST = 1;
    public final static int STATE_SECOND = 2;


    /**
     * 10s
     */
    public static final int TIMEOUT_LONG_MS = 1000 * 10;

    public static final String VTIME = "vtime";

    public static final String VLIST = "vlist";

    public static final String PLATFORM = "platform";

    public static final String SUB_CATEGORY = "sub_category";

    /**
     * Key for the user's consent setting, in snake_case like most keys here.
     */
    public static final String USER_CONSENT="user_consent";
}
