/*
 * Keeps a per-block daily impression count, stored as JSON text in preferences under the block id
 * itself. Each record carries the count and the local midnight of the day it belongs to.
 * syncShowLimit resets the count when a later day has begun, and updateShowLimit adds one
 * impression, starting over at 1 on a new day. getShowLimit creates and stores a zero record when
 * none can be read.
 */
package com.valretix.core.helper;

import android.text.TextUtils;

import com.valretix.adutil.parser.ShowLimit;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PrefUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class : 展示数帮助类
 *
 */
public class ShowLimitHelper {

    private static final String TAG = "ValretixAds_ShowLimitHelper";

    /**
     * Local midnight in the default time zone, e.g. at 15:30 it returns today at 00:00:00.000 in
     * milliseconds.
     */
    private static long getCurrentDayZeroPoint() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * A stored value that fails to parse falls through to insertShowLimit, which overwrites it
     * with a fresh zero record.
     */
    public static ShowLimit getShowLimit(String ourBlockId) {
        String limit = PrefUtil.getString(ourBlockId, null);
        if (!TextUtils.isEmpty(limit)) {
            try {
                JSONObject jsonObject = new JSONObject(limit);
                return new ShowLimit(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return insertShowLimit(ourBlockId);
    }

    private static ShowLimit insertShowLimit(String ourBlockId) {
        ShowLimit ourLimit = null;
        // An empty id logs an error and yields null, so callers of getShowLimit must handle a null
        // result.
        if (TextUtils.isEmpty(ourBlockId)) {
            LogUtil.e(TAG, "insertShowLimit ourBlockId not be null");
        } else {
            ourLimit = new ShowLimit();
            ourLimit.setBlockId(ourBlockId);
            ourLimit.setImpression(0);
            ourLimit.setDayZeroPoint(getCurrentDayZeroPoint());
            PrefUtil.putString(ourBlockId, ourLimit.encode(null).toString());
        }
        return ourLimit;
    }

    public static ShowLimit syncShowLimit(String ourBlockId) {
        ShowLimit ourLimit = getShowLimit(ourBlockId);
        if (ourLimit == null) {
            return null;
        }
        long dayZeroPoint = ourLimit.getDayZeroPoint();
        long currentDayZeroPoint = getCurrentDayZeroPoint();
        // Resets only when today's midnight is later than the stored one. If the stored day lies
        // in the future, e.g. after the clock moved back, the count is kept.
        if (currentDayZeroPoint > dayZeroPoint) {
            ourLimit.setImpression(0);
            ourLimit.setDayZeroPoint(currentDayZeroPoint);
            PrefUtil.putString(ourBlockId, ourLimit.encode(null).toString());
        }
        return ourLimit;
    }

    public static void updateShowLimit(String ourBlockId) {
        if (TextUtils.isEmpty(ourBlockId)) {
            LogUtil.e(TAG, "updateShowLimit ourBlockId not be null");
            return;
        }
        ShowLimit ourLimit = getShowLimit(ourBlockId);
        if (ourLimit == null) {
            insertShowLimit(ourBlockId);
        } else {
            long currentDayZeroPoint = getCurrentDayZeroPoint();
            // Any stored day other than today, earlier or later, restarts the count at 1 for this
            // impression.
            if (currentDayZeroPoint == ourLimit.getDayZeroPoint()) {
                ourLimit.setImpression(ourLimit.getImpression() + 1);
            } else {
                ourLimit.setDayZeroPoint(currentDayZeroPoint);
                ourLimit.setImpression(1);
            }
            PrefUtil.putString(ourBlockId, ourLimit.encode(null).toString());
        }
    }
}
