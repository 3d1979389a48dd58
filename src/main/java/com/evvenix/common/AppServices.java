package com.evvenix.common;

import android.content.Context;

import com.evvenix.AppConstants;
import com.evvenix.AppManager;
import com.evvenix.SnsRouteConfig;
import com.evvenix.bean.CurrencyNameBean;
import com.evvenix.bean.FacePackageListBean;
import com.evvenix.corelib.controller.UserManager;

/**
 * The app's service locator. Each accessor returns the object the app has for it: the user
 * manager (the user route config that the start registers), the sns and guess page routers, the
 * app manager, the download module and the face packages. The registered objects are kept for
 * the whole process, so a new locator (after instance is cleared) still finds them.
 */
public class AppServices {

    public static AppServices instance;

    /** The face packages and currency names, loaded once and shared. */
    public static FacePackageListBean facePackageList;
    public static CurrencyNameBean currencyName;

    private static UserManager userManager;
    private static SnsRouteConfig snsRouteConfig = new SnsRouteConfig();
    private static final ActivityRouter guessRouter = new ActivityRouter();
    private static final DownloadService downloadService = new DownloadService();
    private static final FaceRepository faceRepository = new FaceRepository();

    public static synchronized AppServices getInstance() {
        if (instance == null) {
            instance = new AppServices();
        }
        return instance;
    }

    public void setUserRouteConfig(UserManager routeConfig) {
        userManager = routeConfig;
    }

    public void setSnsRouteConfig(SnsRouteConfig routeConfig) {
        snsRouteConfig = routeConfig;
    }

    /**
     * The registered user route config, or a user manager made on the app context when none was
     * registered.
     */
    public synchronized UserManager getUserManager() {
        if (userManager == null) {
            userManager = new UserManager(getContext());
        }
        return userManager;
    }

    /** The sns pages: topics, users, news, login, web and image pages. */
    public SnsRouteConfig getSnsModule() {
        return snsRouteConfig;
    }

    /** The guess pages: betting, records and ranks, and the pages they open. */
    public ActivityRouter getGuessModule() {
        return guessRouter;
    }

    /** The app manager: the app context and the device id. */
    public AppManager getDeviceInfo() {
        return AppManager.getInstance();
    }

    public Context getContext() {
        return AppManager.getInstance().getContext();
    }

    public String getGame() {
        return AppConstants.GAME;
    }

    public DownloadService getDownloadService() {
        return downloadService;
    }

    public FaceRepository getFaceRepository() {
        return faceRepository;
    }
}
