/*
 * Holds the request parameters for an express native ad load: block id, pattern type, ad count,
 * size and accepted view size. Instances are built only through Builder, and no setters exist
 * afterwards. ValretixExpressNativeAd.load rejects a slot whose block id is empty.
 */
package com.valretix.ads.api;

public class AdSlot {

    /**
     * 那种类型的广告. 类型如下{@link AdPatternType#TYPE_TOP_TEXT_BOTTON_IMAGE}, {@link AdPatternType#TYPE_TOP_IMAGE_BOTTOM_TEXT}
     */
    private int adPatternType;

    /**
     * 代表广告个数, 默认取1，如果需要请指定
     */
    private int adCount;

    /**
     * 广告的尺寸
     */
    private ADSize adSize;

    /**
     * 广告位的blockId
     */
    private String blockId;
    /**
     * 可以接受广告的宽度
     */
    private float expressViewAcceptedWidth;
    /**
     * 可以接受广告的高度
     */
    private float expressViewAcceptedHeight;

    /**
     * Private, so Builder.build is the only way to create a slot.
     */
    private AdSlot() {
    }

    /**
     * Plain width and height pair. FULL_WIDTH (-1) and AUTO_HEIGHT (-2) are negative sentinels
     * rather than pixel values.
     */
    public static class ADSize {
        private int width;
        private int height;
        /**
         * 希望获取exporessADView的时候，自动计算高度
         */
        public static final int AUTO_HEIGHT = -2;
        /**
         * 希望获取exporessADView的时候，自动计算宽度
         */
        public static final int FULL_WIDTH = -1;

        public ADSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }

    public static class Builder {

        private String blockId;
        /**
         * 广告类型，上图片下文字或者上文字下图片
         */
        private int adPatternType;
        /**
         * 广告个数
         */
        private int adCount;
        /**
         * 可以接受广告的宽度
         */
        private float expressViewAcceptedWidth;
        /**
         * 可以接受广告的高度
         */
        private float expressViewAcceptedHeight;
        /**
         * 广告的尺寸
         */
        private ADSize adSize;

        /**
         * Defaults: count 1 and size null. The pattern type is 0, which matches neither
         * AdPatternType constant (1 or 2). The accepted width and height are 0.0.
         */
        public Builder() {
            adCount = 1;
            adSize = null;
        }

        /**
         * Each call returns a new slot, so one builder can produce several. The ADSize object is
         * shared by reference, not copied.
         */
        public AdSlot build() {
            AdSlot adslot = new AdSlot();
            adslot.blockId = this.blockId;
            adslot.adPatternType = this.adPatternType;
            adslot.adCount = this.adCount;
            adslot.adSize = this.adSize;
            adslot.expressViewAcceptedWidth = this.expressViewAcceptedWidth;
            adslot.expressViewAcceptedHeight = this.expressViewAcceptedHeight;
            return adslot;
        }

        public Builder setADSize(ADSize adSize) {
            this.adSize = adSize;
            // Passing null gives (-1, -2). If setADSize is never called, the size stays null and
            // getAdSize returns null.
            if (null == this.adSize) {
                this.adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
            }
            return this;
        }

        /**
         * No range check, so 0 or a negative count is stored as given.
         */
        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setAdPatternType(int adPatternType) {
            this.adPatternType = adPatternType;
            return this;
        }

        public Builder setBlockId(String blockId) {
            this.blockId = blockId;
            return this;
        }

        /**
         * 接受广告的尺寸
         */
        public Builder setExpressViewAcceptedSize(float expressViewAcceptedWidth, float expressViewAcceptedHeight) {
            // Both floats are stored unchecked, and zero or negative values are kept.
            this.expressViewAcceptedWidth = expressViewAcceptedWidth;
            this.expressViewAcceptedHeight = expressViewAcceptedHeight;
            return this;
        }

    }

    public int getAdCount() {
        return adCount;
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    public ADSize getAdSize() {
        return adSize;
    }

    public String getBlockId() {
        return blockId;
    }

    public float getExpressViewAcceptedHeight() {
        return expressViewAcceptedHeight;
    }

    public float getExpressViewAcceptedWidth() {
        return expressViewAcceptedWidth;
    }
}
