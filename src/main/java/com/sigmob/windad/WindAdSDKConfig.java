/*
 * Its constructor takes a Context, keeps nothing, and declares that callers need the INTERNET
 * permission.
 */
package com.sigmob.windad;

import android.content.Context;
import android.support.annotation.RequiresPermission;

public class WindAdSDKConfig {

    @RequiresPermission("android.permission.INTERNET")
    public WindAdSDKConfig(Context context) {



    }

}
