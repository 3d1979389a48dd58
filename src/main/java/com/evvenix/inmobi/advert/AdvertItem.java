/*
 * Bean for one advert, as received by AdvertListener.onAdvertLoaded. SplashAdvertActivity reads
 * its material image URL, action, jumpUrl and title. advert and material share one shape (width,
 * height, scale and image URL) and differ only in which image they describe.
 */
package com.evvenix.inmobi.advert;

import com.evvenix.bean.BaseBean;

public class AdvertItem extends BaseBean {
    private String title;// 广告标题
    private String description;// 描述
    private AdvertSpec advert;// 原始图片信息
    private AdvertMaterial material;//实际图片信息
    /**
     * Used when the splash image is clicked; an empty value leaves the image without a click
     * handler.
     */
    private String jumpUrl;// 下载地址
    /**
     * The splash compares this with install; together with an APK jump URL, it sends the URL to
     * main as a download.
     */
    private String action;// 点击行为
    /**
     * A double, so an unset ratio reads 0.0.
     */
    private double ratio;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setAdvert(AdvertSpec advert) {
        this.advert = advert;
    }

    public AdvertSpec getAdvert() {
        return advert;
    }

    public void setMaterial(AdvertMaterial material) {
        this.material = material;
    }

    public AdvertMaterial getMaterial() {
        return material;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public double getRatio() {
        return ratio;
    }

    /**
     * Inner and non-static: each instance belongs to an enclosing AdvertItem. Dimensions are ints
     * and read 0 when unset.
     */
    public class AdvertSpec {
        private int width;
        private int height;
        private double scale;
        private String imageUrl;

        public void setWidth(int width) {
            this.width = width;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public void setScale(double scale) {
            this.scale = scale;
        }

        public double getScale() {
            return scale;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    /**
     * Same fields as AdvertSpec; the splash screen shows this imageUrl but sizes the view from the
     * screen, not from these values.
     */
    public class AdvertMaterial {
        private int width;
        private int height;
        private double scale;
        private String imageUrl;

        public void setWidth(int width) {
            this.width = width;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public void setScale(double scale) {
            this.scale = scale;
        }

        public double getScale() {
            return scale;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
