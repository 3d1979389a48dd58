package com.evvenix.module.user;

import android.content.Context;

import com.evvenix.corelib.controller.UserManager;

import java.util.HashMap;

/**
 * The app's user manager as the application registers it, with the user pages
 * (gotoExternalPage's table: about, server choice, environment, invite, local config).
 */
public class UserRouteConfig extends UserManager {

    public UserRouteConfig(Context context) {
        super(context);
    }

    public void registerActivities(HashMap<Integer, Class> userPages) {
        init(userPages);
    }
}
