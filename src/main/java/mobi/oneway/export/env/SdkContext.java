package mobi.oneway.export.env;

import android.content.Context;

/** The application context and publish id the shell was given. */
public final class SdkContext {
    private static Context sContext;
    private static String sPublishId;

    private SdkContext() {
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static void setPublishId(String publishId) {
        sPublishId = publishId;
    }
}
