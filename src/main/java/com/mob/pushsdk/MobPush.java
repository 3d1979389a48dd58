package com.mob.pushsdk;

/**
 * State of the push SDK that its parts share.
 */
public class MobPush {
	/**
	 * Set by the host while push is forbidden (for one, before the user agrees to the privacy
	 * policy): no push link is opened then.
	 */
	public static volatile boolean isForb = false;
}
