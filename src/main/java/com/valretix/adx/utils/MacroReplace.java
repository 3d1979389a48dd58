package com.valretix.adx.utils;

import android.content.Context;

import com.valretix.adutil.parser.AdData;

import java.util.List;

/**
 * Fills the macros of a DSP's tracking urls: __TMS__ (seconds) and __TMMS__ (milliseconds) with
 * the current time, __SW__ and __SH__ with the screen size in pixels.
 */
public final class MacroReplace {
    private MacroReplace() {
    }

    public static void replaceMacro(Context context, AdData adData) {
        if (adData == null) return;
        long now = System.currentTimeMillis();
        String sw = "", sh = "";
        if (context != null) {
            sw = String.valueOf(context.getResources().getDisplayMetrics().widthPixels);
            sh = String.valueOf(context.getResources().getDisplayMetrics().heightPixels);
        }
        for (AdData.AdInfo info : adData.getAdInfos()) {
            AdData.EventTraking t = info.getEventTraking();
            replace(t.getReportDataShowUrls(), now, sw, sh);
            replace(t.getReportDataClickUrls(), now, sw, sh);
            replace(t.getReportDataVideoEndUrls(), now, sw, sh);
        }
    }

    private static void replace(List<String> urls, long now, String sw, String sh) {
        for (int i = 0; i < urls.size(); i++) {
            urls.set(i, urls.get(i).replace("__TMS__", String.valueOf(now / 1000)).replace("__TMMS__", String.valueOf(now))
                    .replace("__SW__", sw).replace("__SH__", sh));
        }
    }
}
