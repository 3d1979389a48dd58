/*
 * Groups string constants for each ad network in its own nested interface, so each is implicitly
 * public, static and final. Each network has a name string and a version string, and some also
 * have variant names. The variants use suffixes such as _CY, _YS, _V and _V2, or older hyphenated
 * spellings. For the Valretix network, it also holds fully qualified class names of its splash,
 * interstitial, native and video implementations, split between the base name and the _YS variant.
 */
package com.valretix.platform.core;

@SuppressWarnings("WeakerAccess")
public final class PlatformConfigs {

    /**
     * Splash, interstitial and video each have a base and a _YS class name; native has only a base
     * one.
     */
    public interface ValreTix {
        String NAME = "Valretix";
        String NAME_YS = "Valretix_YS";
        String VERSION = "4.7.5.0";
        /**
         * The class names are plain strings, so this file has no compile-time dependency on those
         * classes.
         */
        String CLASS_NAME_SPLASH = "com.valretix.platform.splash.ValretixSplash";
        String CLASS_NAME_SPLASH_YS = "com.valretix.platform.splash.Valretix_YSSplash";
        String CLASS_NAME_INTERSTITIAL = "com.valretix.platform.interstitial.ValretixInterstitial";
        String CLASS_NAME_INTERSTITIAL_YS = "com.valretix.platform.interstitial.Valretix_YSInterstitial";
        String CLASS_NAME_NATIVE = "com.valretix.platform.nativead.ValretixNative";
        String CLASS_NAME_VIDEO = "com.valretix.platform.video.ValretixVideo";
        /**
         * The _YS video class is in the videonative package, while the base video class is in
         * video.
         */
        String CLASS_NAME_VIDEO_YS = "com.valretix.platform.videonative.Valretix_YSVideo";
    }

    /**
     * Keeps a separate VERSION_INTERNATIONAL string alongside VERSION.
     */
    public interface AdView {
        String NAME = "Adview";
        String VERSION = "4.0.0";
        String VERSION_INTERNATIONAL = "3.8.7";
    }

    public interface Baidu {
        String NAME = "Baidu";
        String VERSION = "5.8.1";
    }

    public interface GDT {
        String NAME = "GDT";
        String NAME_CY = "GDT_CY";
        String NAME_YS = "GDT_YS";
        /**
         * NAME_V2 and NAME_V2_OLD are distinct strings, so a lookup by name must check both if it
         * is to match either one.
         */
        String NAME_V2 = "GDT_V2";
        String NAME_V2_OLD = "GDT_New";
        String VERSION = "4.110.980";
    }

    public interface SigMob {
        String NAME = "Sigmob";
        String VERSION = "2.13.1";
    }

    public interface Toutiao {
        String NAME = "Toutiao";
        String NAME_CY = "Toutiao_CY";
        /**
         * The older spelling uses a hyphen instead of an underscore; PlatformGroupName's pattern
         * accepts both characters, so "Toutiao-CY" parses as the whole name with level 0.
         */
        String NAME_CY_OLD = "Toutiao-CY";
        String NAME_V = "Toutiao_V";
        String NAME_V2 = "Toutiao_V2";
        String NAME_YS = "Toutiao_YS";
        String VERSION = "2.5.2.6";
    }

    public interface Altavel {
        String NAME = "Altavel";
        String VERSION = "6.1.4";
    }

    public interface Unity {
        String NAME = "Unity";
        String NAME_CY = "Unity_CY";
        String NAME_CY_OLD = "Unity-CY";
        String VERSION = "3.0.1";
    }

    public interface Oneway {
        String NAME = "Oneway";
        String VERSION = "2.3.4";
    }

    public interface Mintegral {
        /**
         * NAME here is "Mobvista", not the interface name, so code that matches by name must use
         * this string value.
         */
        String NAME = "Mobvista";
        String NAME_CY = "Mobvista_CY";
        String NAME_CY_OLD = "Mobvista-CY";
        String VERSION = "9.10.0";
    }

    public interface Tuia {
        String NAME = "Tuia";
        String VERSION = "1.2.2.7";
    }

    public interface Vungle {
        String NAME = "Vungle";
        String VERSION = "6.3.18";
    }

    public interface AdMob {
        String NAME = "AdMob";
        String VERSION = "17.1.3";
    }

    public interface Applovin {
        String NAME = "Applovin";
        String VERSION = "9.7.1";
    }

    public interface Adcolony {
        String NAME = "Adcolony";
        String VERSION = "3.3.10";
    }

    public interface InMobi {
        String NAME = "Inmobi";
        String NAME_CY = "Inmobi_CY";
        String NAME_CY_OLD = "Inmobi-CY";
        String VERSION = "8.1.1";
    }

    public interface ChartBoost {
        String NAME = "Chartboost";
        String VERSION = "6.5.1";
    }

    public interface Facebook {
        String NAME = "Facebook";
        String VERSION = "5.3.1";
    }

    public interface IronSource {
        /**
         * NAME is "Supersonic" rather than the interface name; comparisons must use this value.
         */
        String NAME = "Supersonic";
        String VERSION = "6.7.3";
    }

    public interface TapJoy {
        String NAME = "Tapjoy";
        String VERSION = "11.11.0";
    }

    /**
     * Besides its own name and version, this network has a separate common name and version pair.
     */
    public interface Aliyun {

        String NAME = "Aliyun";
        String VERSION = "2.5.45";
        String COMMON_NAME = "Aliyun-common";
        String COMMON_VERSION = "2.4.31";
    }

    public interface Huawei {
        String NAME = "Huawei";
        String VERSION = "13.4.26.310";
    }

    public interface Lenovo {
        /**
         * NAME carries an "Ad" suffix that the interface name lacks.
         */
        String NAME = "LenovoAd";
        String VERSION = "3.3";
    }

    public interface MeiZu {
        String NAME = "Meizu";
        String VERSION = "3.0.0";
    }

    public interface OPPO {
        String NAME = "Oppo";
        String NAME_YS = "Oppo_YS";
        String VERSION = "3.2.9";
    }

    public interface Vivo {
        String NAME = "Vivo";
        String NAME_YS = "Vivo_YS";
        String VERSION = "3.2.0.1";
    }

    public interface Duoku {
        String NAME = "Duoku";
        String VERSION = "3.1.5.0731";
    }

    public interface XiaoMi {
        String NAME = "Xiaomi";
        String VERSION = "20190108";
    }

    public interface TxCloudTrial {
        String NAME = "Txshiwan";
        String VERSION = "1.0.5";
    }
}
