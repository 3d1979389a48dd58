/*
 * Carries one ad event for AdEventListener.onEvent: an int type code from the constants below,
 * plus any extra values the sender attaches.
 */
package com.valretix.core.strategy;

import java.util.Arrays;

public class AdEvent {
    public static final int ON_ERROR = -1;
    public static final int LOAD_SUCCESS = 1;
    public static final int NO_AD = 2;
    public static final int ON_SDK_SHOW = 3;
    public static final int ON_SHOW = 4;
    public static final int ON_CLICK = 5;
    public static final int ON_CLOSE = 6;

    /**
     * With no varargs, extras is an empty array; getExtras returns this same array, not a copy.
     */
    public AdEvent(int type, Object... extras) {
        mType = type;
        mExtras = extras;
    }

    public Object[] getExtras() {
        return mExtras;
    }

    public int getType() {
        return mType;
    }

    private Object[] mExtras;
    private int mType;

    @Override
    public String toString() {
        // Arrays.toString prints "null" if extras is null.
        return "AdEvent{" +
                "type=" + mType +
                ", extras=" + Arrays.toString(mExtras) +
                '}';
    }
}
