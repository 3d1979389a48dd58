/*
 * Immutable interstitial video settings built through the nested Builder. The builder starts
 * muted, with a duration of 0 and the WIFI autoplay policy, and its setters return the builder for
 * chaining. build copies the three values into a new option. InterstitialAdLoader passes the
 * option only to the "four" plugin delegate.
 */
package com.mob.adsdk.interstitial;

import com.mob.adsdk.utils.ClassKeeper;

public class InterstitialOption implements ClassKeeper {
    private final boolean autoPlayMuted;
    /**
     * In seconds; it stays 0 when the builder never received a value in the 5 to 60 range.
     */
    private final int maxVideoDuration;
    /**
     * Meant to be one of the AutoPlayPolicy codes, though the builder stores any int it is given.
     */
    private final int autoPlayPolicy;

    /**
     * 最小可设置的广告最长播放时长，单位秒
     */
    public static final int VIDEO_DURATION_SETTING_MIN = 5;

    /**
     * 最大可设置的广告最长播放时长，单位秒
     */
    public static final int VIDEO_DURATION_SETTING_MAX = 60;

    private InterstitialOption(Builder builder) {
        this.autoPlayMuted = builder.autoPlayMuted;
        this.maxVideoDuration = builder.maxVideoDuration;
        this.autoPlayPolicy = builder.autoPlayPolicy;
    }

    public boolean isAutoPlayMuted() {
        return autoPlayMuted;
    }

    public int getMaxVideoDuration() {
        return maxVideoDuration;
    }

    public int getAutoPlayPolicy() {
        return autoPlayPolicy;
    }

    /**
     * Int codes for setAutoPlayPolicy; WIFI (0) is the builder default.
     */
    public final static class AutoPlayPolicy implements ClassKeeper{
          public final static int WIFI = 0;
          public final static int ALWAYS = 1;
          public final static int NEVER = 2;
    }

    /**
     * 插屏的配置属性
     */
    public static final class Builder implements ClassKeeper {

        private boolean autoPlayMuted = true;//视频自动播放是否有静音
        private int maxVideoDuration = 0;//最大视频播放时长，可设置范围为5s到60s
        private int autoPlayPolicy = AutoPlayPolicy.WIFI;

        /**
         * 设置视频默认是否静音
         * true 静音播放视频素材
         * false 以非静音播放视频素材
         * 默认静音播放
         *
         * @param enable 是否静音播放视频
         * @return 当前对象
         */
        public final Builder setAutoPlayMuted(boolean enable) {
            autoPlayMuted = enable;
            return this;
        }

        /**
         * 设置最长播放时长
         * 取值范围为5-60，超出范围的值将被忽略
         *
         * @param duration 广告最长播放时长，单位秒
         * @return 当前对象
         */
        public final Builder setMaxVideoDuration(int duration) {
            // Out-of-range values are dropped and the previous value is kept. For example,
            // setMaxVideoDuration(3) leaves 0, while 5 and 60 are accepted because both bounds are
            // inclusive.
            if (duration >= VIDEO_DURATION_SETTING_MIN && duration <= VIDEO_DURATION_SETTING_MAX) {
                maxVideoDuration = duration;
            }
            return this;
        }

        /**
         * 设置视频自动播放策略
         *
         * @param policy 枚举{@link AutoPlayPolicy}
         * @return 当前对象
         */
        public final Builder setAutoPlayPolicy(int policy) {
            // The value is not checked against AutoPlayPolicy, so an int such as 7 is stored as
            // is.
            autoPlayPolicy = policy;
            return this;
        }

        /**
         * 实例化
         *
         * @return 实例化的结果
         */
        public final InterstitialOption build() {
            // Each call copies the builder's current values, so setter calls made later do not
            // change an option that was already built.
            return new InterstitialOption(this);
        }
    }

}
