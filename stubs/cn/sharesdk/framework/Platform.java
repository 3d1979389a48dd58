// Stand-in for a ShareSDK platform (cn.sharesdk.framework.Platform). It answers through the
// listener at once: a share with some content completes and one without any fails; authorize
// signs in one plain account for the platform, which stays until removeAccount.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(db.getToken());
    }

    public void removeAccount() {
        db.put(null, null, null);
    }

    public void authorize() {
        db.put(name.toLowerCase() + "_user", name + " user", name.toLowerCase() + "_token");
        if (listener != null) {
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("nickname", db.getUserName());
            listener.onComplete(this, ACTION_AUTHORIZING, result);
        }
    }

    public void share(ShareParams params) {
        if (listener == null) {
            return;
        }
        if (params == null || params.isEmpty()) {
            listener.onError(this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
        } else {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String imageUrl;
        private Bitmap imageData;
        private String site;
        private String siteUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        boolean isEmpty() {
            return TextUtils.isEmpty(title) && TextUtils.isEmpty(text) && TextUtils.isEmpty(url)
                    && TextUtils.isEmpty(titleUrl) && TextUtils.isEmpty(imageUrl) && imageData == null;
        }
    }
}
