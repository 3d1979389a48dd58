package com.altavel.adsdk.report;

import com.altavel.adsdk.interf.MacroReplace;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.calbetor.listener.OnSendReportListener;

import java.util.ArrayList;

/**
 * Sends one kind of tracking report (sendTypeId, see MacroReplace) to each URL of a list, with
 * its macros filled. A trailing "@@" of a list entry is not sent.
 */
public class ReportRule implements MacroReplace {
    private final Builder builder;

    private ReportRule(Builder builder) {
        this.builder = builder;
    }

    public void sendReportTrack() {
        if (builder.urls == null) return;
        for (final String entry : new ArrayList<>(builder.urls)) {
            final String url = entry.endsWith("@@") ? entry.substring(0, entry.length() - 2) : entry;
            String target = replaceTMS(url);
            if (builder.typeId == SEND_TYPE_CLICK) {
                target = replaceClickXY(target, builder.dx, builder.dy, builder.ux, builder.uy);
                if (builder.sw != null) target = changeClick_WH(target, builder.sw, builder.sh, null);
                if (builder.clickId != null && builder.clickId.length() > 0) target = replaceClickId(target, builder.clickId);
            }
            if (builder.position >= 0) target = replacePlayMsec(target, String.valueOf(builder.position));
            HttpUtil.AddTaskToQueueTail(target, builder.typeId, null, new TaskEntity.OnResultListener() {
                @Override
                public void onResult(Object result) {
                    if (builder.listener != null) builder.listener.onSuccess(url);
                }

                @Override
                public void onError(Object error) {
                }
            });
        }
    }

    @Override
    public String changeClick_WH(String url, String sw, String sh, String appversion) {
        return url.replace(CLICK_SW, CLICK_SW + sw).replace(CLICK_SH, CLICK_SH + sh);
    }

    @Override
    public String replaceClickId(String url, String clickId) {
        return url.replace(CLICK_ID, clickId);
    }

    @Override
    public String replaceClickXY(String url, float dwx, float dwy, float upx, float upy) {
        return com.altavel.adsdk.utils.Utils.replaceXY(url, dwx, dwy, upx, upy, getClass().getName());
    }

    @Override
    public String replaceTMS(String url) {
        long now = System.currentTimeMillis();
        return url.replace(KEY_TMMS, String.valueOf(now)).replace(KEY_TMS, String.valueOf(now / 1000));
    }

    @Override
    public String replacePlayMsec(String url, String playMsec) {
        return url.replace(KEY_PLAYMSEC, playMsec);
    }

    public static class Builder {
        private ArrayList<String> urls;
        private int typeId = SEND_TYPE_UNKNOWN;
        private float dx, dy, ux, uy;
        private String sw, sh, clickId;
        private int position = -1;
        private OnSendReportListener listener;

        public Builder arrayList(ArrayList<String> urls) {
            this.urls = urls;
            return this;
        }

        public Builder sendTypeId(int typeId) {
            this.typeId = typeId;
            return this;
        }

        public Builder change_WH(String sw, String sh, String location) {
            this.sw = sw;
            this.sh = sh;
            return this;
        }

        public Builder clickXY(float dx, float dy, float ux, float uy) {
            this.dx = dx;
            this.dy = dy;
            this.ux = ux;
            this.uy = uy;
            return this;
        }

        public Builder setGdtClickId(String clickId) {
            this.clickId = clickId;
            return this;
        }

        public Builder currentPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setRequestListener(OnSendReportListener listener) {
            this.listener = listener;
            return this;
        }

        public ReportRule build() {
            return new ReportRule(this);
        }
    }
}
