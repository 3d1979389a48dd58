package com.altavel.adsdk.basic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.altavel.adsdk.AdEntity;
import com.altavel.adsdk.api.ErrorCode;
import com.altavel.adsdk.interf.DeepLinkRule;
import com.altavel.adsdk.interf.IsSendRequst;
import com.altavel.adsdk.interf.RuleCheckCallBack;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The request and display rules.
 * isSend: after noadnum failed requests of one kind (the server's value for the slot), no request
 * of that kind goes out until noadwait minutes (60 when unset) have passed since the last failure.
 * Checking: an ad passes when it has something to show and its deep link, if it has only that,
 * can be opened.
 */
public class RuleManage implements IsSendRequst, DeepLinkRule {
    private static final RuleManage instance = new RuleManage();

    public static RuleManage getInstance() {
        return instance;
    }

    @Override
    public boolean isSend(Context context, String requestType, String appid) {
        PreferencesHelper ph = PreferencesHelper.getInstance(context);
        int limit = ph.getNoadnum(requestType);
        if (limit <= 0) return true;
        int count;
        String time;
        if ("interst".equals(requestType)) {
            count = ph.getIcont(appid);
            time = ph.getItime(appid);
        } else if ("splash".equals(requestType)) {
            count = ph.getScont(appid);
            time = ph.getStime(appid);
        } else {
            count = ph.getNcont(appid);
            time = ph.getNtime(appid);
        }
        if (count < limit || Utils.stringIsEmpty(time)) return true;
        int wait = ph.getNoadwait(requestType) > 0 ? ph.getNoadwait(requestType) : 60;
        try {
            long last = new SimpleDateFormat("yyyy-M-d HH:mm:ss", Locale.US).parse(time).getTime();
            return System.currentTimeMillis() - last >= wait * 60000L;
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public boolean isDrop(Context context, AdEntity ad) {
        if (Utils.stringIsEmpty(ad.dplink) || !Utils.stringIsEmpty(ad.lpg)) return false;
        return !Utils.deviceCanHandleIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(ad.dplink)));
    }

    public void Checking(Context context, AdEntity ad, RuleCheckCallBack callBack) {
        if (Utils.stringIsEmpty(ad.html) && Utils.stringIsEmpty(ad.img) && Utils.stringIsEmpty(ad.vurl)) {
            callBack.intercept(ErrorCode.AD_CONTENT_ERR);
        } else if (isDrop(context, ad)) {
            callBack.intercept(ErrorCode.DEEPLINK_DROP);
        } else {
            callBack.adopt();
        }
    }
}
