// Stand-in for the ShareSDK share and sign-in service (cn.sharesdk.framework.ShareSDK): no
// service or client app is reached. It keeps one Platform per name; see Platform for what each answers.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShareSDK {
    private static final String[] NAMES = {"QQ", "QZone", "SinaWeibo", "Wechat", "WechatMoments"};
    private static final Map<String, Platform> PLATFORMS = new LinkedHashMap<String, Platform>();

    public static synchronized void initSDK(Context context) {
        if (PLATFORMS.isEmpty()) {
            for (String name : NAMES) {
                PLATFORMS.put(name, new Platform(name));
            }
        }
    }

    /** Null for a name the service does not know, or before initSDK. */
    public static synchronized Platform getPlatform(String name) {
        return PLATFORMS.get(name);
    }

    public static synchronized Platform[] getPlatformList(Context context) {
        return PLATFORMS.values().toArray(new Platform[0]);
    }
}
