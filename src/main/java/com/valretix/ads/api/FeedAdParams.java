/*
 * Carries the parameters for a feed ad load, built through Builder. Defaults are one ad and a 720
 * x 480 accepted image size, set both in the constructor and in the Builder fields.
 * ValretixFeedAdHandler.loadAd rejects null params or an empty block id with 4001.
 */
package com.valretix.ads.api;

public class FeedAdParams {

    private String blockId;
    private int adCount;
    private int adType;
    private int imageAcceptedWidth;
    private int imageAcceptedHeight;

    /**
     * Package-private, so outside code must use Builder. build overwrites every default set here.
     */
    FeedAdParams() {
        this.adCount = 1;
        this.imageAcceptedWidth = 720;
        this.imageAcceptedHeight = 480;
    }

    public int getAdCount() {
        return adCount;
    }

    /**
     * Protected along with its setter, so only the package or subclasses can choose a type. The
     * default is 0.
     */
    protected int getAdType() {
        return adType;
    }

    public String getBlockId() {
        return blockId;
    }

    public int getImageAcceptedHeight() {
        return imageAcceptedHeight;
    }

    public int getImageAcceptedWidth() {
        return imageAcceptedWidth;
    }

    public static class Builder {
        private String blockId;
        private int adCount = 1;
        /**
         * 是否自动播放视频
         */
        private boolean allowAutoPlay;
        /**
         * 开发者选择的广告类型
         */
        private int adType;
        /**
         * 接受图片的大小
         */
        private int imageAcceptedWidth = 720;
        private int imageAcceptedHeight = 480;

        /**
         * Returns a new object on each call, so later builder changes do not affect params already
         * built.
         */
        public FeedAdParams build() {
            FeedAdParams feedAdParams = new FeedAdParams();
            feedAdParams.adType = this.adType;
            feedAdParams.adCount = this.adCount;
            feedAdParams.blockId = this.blockId;
            feedAdParams.imageAcceptedWidth = this.imageAcceptedWidth;
            feedAdParams.imageAcceptedHeight = this.imageAcceptedHeight;
            return feedAdParams;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        /**
         * No validation, so any int is accepted.
         */
        protected Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setBlockId(String blockId) {
            this.blockId = blockId;
            return this;
        }

        public Builder setImageAcceptedHeight(int imageAcceptedHeight) {
            this.imageAcceptedHeight = imageAcceptedHeight;
            return this;
        }

        /**
         * 设置大图的尺寸
         */
        public Builder setImageAcceptedSize(int imageAcceptedWidth, int imageAcceptedHeight) {
            // Sets both at once. A later setImageAcceptedWidth or setImageAcceptedHeight call
            // overrides its half, and the last call wins.
            this.imageAcceptedWidth = imageAcceptedWidth;
            this.imageAcceptedHeight = imageAcceptedHeight;
            return this;
        }

        public Builder setImageAcceptedWidth(int imageAcceptedWidth) {
            this.imageAcceptedWidth = imageAcceptedWidth;
            return this;
        }
    }

}
