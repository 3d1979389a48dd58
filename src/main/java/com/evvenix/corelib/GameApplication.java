/*
 * Prepares the process when Android creates the application. onCreate stores the instance and
 * context in static fields, applies the light and night themes, and registers the integer-keyed
 * activity route maps of the user, sns and guess modules with AppServices. It then resolves the
 * save path, starts the shared services and copies the Lua parser files. One try block wraps all
 * of these steps, so an exception in one step skips every later step and is only printed. The
 * parser copies run on their own threads, and onCreate returns without waiting for them.
 */
package com.evvenix.corelib;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import com.evvenix.support.component.util.StorageUtils;
import com.evvenix.support.component.util.FileUtils;

import com.androlua.LuaDao;
import com.androlua.LuaFileUtils;
import com.androlua.VideoParserManage;
import com.evvenix.AppConstants;
import com.evvenix.SnsRouteConfig;
import com.evvenix.common.ThemeManager;
import com.evvenix.component.utils.SharedPrefs;
import com.evvenix.corelib.ui.AboutUsActivity;
import com.evvenix.corelib.ui.ChangeEnvironmentActivity;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.corelib.ui.ServerChooseActivity;
import com.evvenix.corelib.ui.UserInviteActivity;
import com.evvenix.corelib.ui.UserLocalConfigActivity;
import com.evvenix.module.guess.ui.activity.GuessBetActivity;
import com.evvenix.module.guess.ui.activity.GuessRankSingleActivity;
import com.evvenix.module.guess.ui.activity.GuessRankTotalActivity;
import com.evvenix.module.guess.ui.activity.GuessRecordActivity;
import com.evvenix.module.guess.ui.activity.MyGuessActivity;
import com.evvenix.module.sns.match.MatchDetailActivity;
import com.evvenix.module.sns.match.MatchListActivity;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.tim.Activity.BlackListActivity;
import com.evvenix.module.sns.tim.TIMHelper;
import com.evvenix.module.sns.topic.activity.ImagePagerActivity;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.activity.TopicFilterActivity;
import com.evvenix.module.sns.topic.activity.UserCenterActivity;
import com.evvenix.module.sns.topic.activity.UserCommentActivity;
import com.evvenix.module.sns.topic.activity.UserTopicActivity;
import com.evvenix.module.sns.videolive.VideoLiveCommentsActivity;
import com.evvenix.module.user.account.LoginActivity;
import com.evvenix.module.user.ui.activity.GameBindActivity;
import com.evvenix.module.user.ui.activity.UserFanAndAttentionActivity;
import com.evvenix.module.user.ui.activity.UserInfoActivity;
import com.evvenix.module.user.ui.activity.UserTaskActivity;
import com.evvenix.report.DeviceIdManager;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.support.component.util.LZMA;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseApplication;
import com.evvenix.videoLive.activity.AnchorDetailActivity;
import com.evvenix.videoLive.activity.AttentionAnchorActivity;
import com.evvenix.videoLive.activity.VideoLiveRoomsActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class GameApplication extends BaseApplication {

    /** The application context, set first in onCreate; the guide data and the restart read it. */
    public static Context appContext;
    /** The launcher screen, set by the splash; a restart of the app opens it again. */
    public static Class launchActivity;
    /**
     * Set in onCreate; getInstance returns null until then.
     */
    private static GameApplication instance;
    /** The main screen, once it has registered itself. */
    private WeakReference<Activity> mainActivity;

    public static GameApplication getInstance() {
        return instance;
    }

    /** Called by the main screen when it opens. */
    public void register(Activity activity) {
        // Only a weak reference is kept, so the registered screen can still be garbage collected
        // after it is gone; a later call replaces the earlier one.
        mainActivity = new WeakReference<>(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        try {
            // Any exception from here up to copyLuaParser ends the rest of the setup; the catch
            // only prints the stack trace, and the app keeps running with whatever steps had
            // already finished.
            com.evvenix.component.ActivityHelper.init(getApplicationContext());

            ThemeManager.initTheme(this, ResourceIds.style.Evvenix_Theme_Light, ResourceIds.style.Evvenix_Theme_Night);
            // 模块的跳转方法
            registerUserActivities();
            registerSnsActivities();
            registerGuessActivities();
            initCommonModules();
            initSavePath();
            initCommonServices();
            TIMHelper.getInstance().init(this);
            DeviceIdManager.getInstance().init(this);
            initUcm();


            //复制民间lua解析器和默认视频解析器
            copyLuaParser();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each map links an integer route key to an activity class. The two maps are separate key
     * spaces passed to registerRoutes, so the same key can name different activities in each.
     */
    private void registerSnsActivities() {
        HashMap<Integer, Class> topicIntentCls = new HashMap<>();
        // Second key space; it reuses keys 0 to 5 and 7 to 9 of the first map for other screens,
        // and has no entry for key 6.
        HashMap<Integer, Class> frament = new HashMap<>();
        topicIntentCls.put(0, TopicDetailActivity.class);
        topicIntentCls.put(2, UserCommentActivity.class);
        topicIntentCls.put(1, UserTopicActivity.class);
        topicIntentCls.put(3, NewsDetailActivity.class);
        topicIntentCls.put(4, UserFanAndAttentionActivity.class);
        topicIntentCls.put(5, UserInfoActivity.class);
        topicIntentCls.put(6, TopicFilterActivity.class);
        topicIntentCls.put(7, VideoLiveCommentsActivity.class);
        frament.put(8, VideoLiveRoomsActivity.class);
        frament.put(9, MainActivity.class);
        // Key 8 is added after the frament entries but goes into topicIntentCls, so that map holds
        // keys 0 to 8.
        topicIntentCls.put(8, BlackListActivity.class);
        frament.put(0, LoginActivity.class);
        frament.put(1, UserCenterActivity.class);
        frament.put(3, GameBindActivity.class);
        frament.put(2, WebViewActivity.class);
        frament.put(4, AttentionAnchorActivity.class);
        frament.put(5, AnchorDetailActivity.class);
        frament.put(7, ImagePagerActivity.class);

        // A new SnsRouteConfig is stored on AppServices before the sns module receives both maps;
        // each call replaces the stored config.
        SnsRouteConfig routeConfig = new SnsRouteConfig();
        com.evvenix.common.AppServices.getInstance().setSnsRouteConfig(routeConfig);
        com.evvenix.common.AppServices.getInstance().getSnsModule().registerRoutes(topicIntentCls, frament);
    }

    private void registerUserActivities() {
        HashMap<Integer, Class> userIntentCls = new HashMap<>();
        userIntentCls.put(0, AboutUsActivity.class);
        userIntentCls.put(1, ServerChooseActivity.class);
        userIntentCls.put(2, ChangeEnvironmentActivity.class);
        userIntentCls.put(3, UserInviteActivity.class);
        userIntentCls.put(4, UserLocalConfigActivity.class);
        // The config gets the application and its map before it is handed to AppServices, so it is
        // complete when stored.
        com.evvenix.module.user.UserRouteConfig routeConfig = new com.evvenix.module.user.UserRouteConfig(this);
        routeConfig.registerActivities(userIntentCls);
        com.evvenix.common.AppServices.getInstance().setUserRouteConfig(routeConfig);
    }

    private void registerGuessActivities() {
        // Same two-map layout as the sns routes: guess screens are under keys 0 to 4, and shared
        // screens such as login are under keys 0 to 3 of the second map.
        HashMap<Integer, Class> guesstIntentCls = new HashMap<>();
        HashMap<Integer, Class> frament = new HashMap<>();
        guesstIntentCls.put(0, GuessBetActivity.class);
        guesstIntentCls.put(1, MyGuessActivity.class);
        guesstIntentCls.put(2, GuessRecordActivity.class);
        guesstIntentCls.put(3, GuessRankSingleActivity.class);
        guesstIntentCls.put(4, GuessRankTotalActivity.class);
        frament.put(0, LoginActivity.class);
        frament.put(1, MatchListActivity.class);
        frament.put(2, MatchDetailActivity.class);
        frament.put(3, UserTaskActivity.class);
        com.evvenix.common.AppServices.getInstance().getGuessModule().registerRoutes(guesstIntentCls, frament);
    }

    /**
     * Resolves the stored choice (default empty) against appDataPath. A path containing
     * /AnZoLOL/video/ is cut at that segment and given the current video dir, e.g.
     * /sdcard/AnZoLOL/video/old becomes /sdcard followed by getVideoDir(appDataPath). A non-empty
     * result sets both AppConstants paths, is saved back to the preferences, and has its directory
     * created if absent. An empty result changes nothing.
     */
    protected void initSavePath() {
        String savePath = SharedPrefs.getInstance(this.getBaseContext()).getString(AppConstants.SAVE_PATH_KEY, "");
        String path = StorageUtils.getSavePath(this.appDataPath, savePath);
        if (!TextUtils.isEmpty(path)) {
            int index = path.indexOf("/AnZoLOL/video/");
            if (index != -1) {
                path = path.substring(0, index) + StorageUtils.getVideoDir(this.appDataPath);
            }
        }

        if (!TextUtils.isEmpty(path)) {
            AppConstants.DOWNLOAD_PATH = path;
            AppConstants.SAVE_PATH = path;
            SharedPrefs.getInstance(this.getBaseContext()).putString(AppConstants.SAVE_PATH_KEY, path);
            File file = new File(path);
            if (file != null && !file.exists()) {
                file.mkdirs();
            }
        }

    }

    /**
     * Makes two independent checks, and each starts its own thread only when its target file is
     * missing. Because only file existence is checked, a copy is tried again on a later start only
     * while its file is still absent.
     */
    private void copyLuaParser() {
        File file;
        if (!(new File(LuaDao.getLuaPath(this))).exists()) {
            (new Thread(new Runnable() {
                public void run() {
                    try {
                        LuaFileUtils.coppyAssert(GameApplication.this, "luaupdate", LuaDao.getLuaFileName());
                    } catch (Exception e) {
                        // Exceptions from the copy are swallowed, so neither this thread nor
                        // onCreate reports a failure.
                        ;
                    }

                }
            })).start();
        }

        // Ends in a slash, so the parser name can be appended directly; the result is both the
        // archive path and the extraction target.
        final String savePath = this.getApplicationContext().getFilesDir().getAbsolutePath() + "/";
        VideoParserManage.getInstance(this.getApplicationContext());
        final String parserName = VideoParserManage.DEFAULT_LUA_PARSER;
        file = new File(savePath + parserName);
        if (file != null && !file.exists()) {
            (new Thread(new Runnable() {
                public void run() {
                    FileUtils.copyAsset(GameApplication.this.getApplicationContext(), parserName, savePath + parserName);
                    // Extraction runs on the same thread after the copy. The check above looks at
                    // the copied archive, so a failed extraction removes it to retry on a later start.
                    if (!GameApplication.this.extractLuaParser(savePath)) {
                        new File(savePath + parserName).delete();
                    }
                }
            })).start();
        }

    }

    /**
     * Decompresses path + DEFAULT_LUA_PARSER into path itself. status starts at -1, so a thrown
     * exception yields false, just as a nonzero status does; only a return of 0 counts as success.
     */
    private boolean extractLuaParser(String path) {
        VideoParserManage.getInstance(this.getApplicationContext());
        String filePath = path + VideoParserManage.DEFAULT_LUA_PARSER;
        int status = -1;

        try {
            status = LZMA.decompress(filePath, path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status == 0;
    }

    private void initUcm() {
        // Only the main process, whose name equals the package name, initializes UcmManager.
        String curProcessName = getCurrentProcessName(this.appDataPath);
        String pkgName = this.getPackageName();
        if(curProcessName.equals(pkgName)) {
            UcmManager.getInstance().init(this);
            // Registers "0" as the default value for this key.
            UcmManager.getInstance().addDefaultMap("g_ad_game_switch", "0");
        } else if(curProcessName.contains("pushservice")) {

        }
    }
}
