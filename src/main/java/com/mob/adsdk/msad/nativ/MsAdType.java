package com.mob.adsdk.msad.nativ;

/**
 * Layout pattern of a Mob native ad, as the server's "patternType" gives it.
 */
public enum MsAdType {
	ONE_IMAGE("1"), TWO_IMAGE("2"), THREE_IMAGE("3"), MEDIA("4");

	private final String value;

	MsAdType(String value) {
		this.value = value;
	}

	/** null for a value no pattern has. */
	public static MsAdType fromValue(String value) {
		for (MsAdType type : values()) {
			if (type.value.equals(value)) {
				return type;
			}
		}
		return null;
	}
}
