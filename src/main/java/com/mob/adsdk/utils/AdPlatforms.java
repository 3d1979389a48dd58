package com.mob.adsdk.utils;

/**
 * Ids of the ad platforms, as the ad config names them in "platform".
 */
public class AdPlatforms {
	public enum AdPlatform {
		MOB(1), BAIDU(2);

		private final int id;

		AdPlatform(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}
}
