package com.mob.adsdk.msad;

/**
 * Address of the ad server. A setting: the system property "mob.ad.url" or an assignment before
 * the first load points it at another server.
 */
public class MobAdUrls {
	public static String AD_URL = System.getProperty("mob.ad.url", "http://localhost:8680/ad");
}
