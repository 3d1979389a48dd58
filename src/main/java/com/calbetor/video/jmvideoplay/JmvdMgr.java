package com.calbetor.video.jmvideoplay;

/**
 * The players on screen: the first floor plays in its place, the second in full screen or a tiny
 * window; the current one is the second if any.
 */
public class JmvdMgr {
    private static Jmvd firstFloor;
    private static Jmvd secondFloor;

    public static Jmvd getFirstFloor() {
        return firstFloor;
    }

    public static void setFirstFloor(Jmvd jmvd) {
        firstFloor = jmvd;
    }

    public static Jmvd getSecondFloor() {
        return secondFloor;
    }

    public static void setSecondFloor(Jmvd jmvd) {
        secondFloor = jmvd;
    }

    public static Jmvd getCurrentjmvd() {
        return secondFloor != null ? secondFloor : firstFloor;
    }

    /** Ends both floors' playback (tag: who asked, for the log). */
    public static void completeAll(String tag) {
        if (secondFloor != null) {
            secondFloor.onCompletion();
            secondFloor = null;
        }
        if (firstFloor != null) {
            firstFloor.onCompletion();
            firstFloor = null;
        }
    }
}
