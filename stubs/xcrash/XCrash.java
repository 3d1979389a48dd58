/*
 * Stand-in for xCrash (native crash monitor): takes the parameters it is started with and
 * installs no handler, since the real one needs its Android native library.
 */
package xcrash;

import android.content.Context;

public final class XCrash {
    private XCrash() {
    }

    /** Returns 0 (started). */
    public static synchronized int init(Context context, InitParameters params) {
        return 0;
    }

    /** Start parameters: app version, Java thread name patterns to dump, and one int setting. */
    public static class InitParameters {
        public InitParameters setAppVersion(String appVersion) {
            return this;
        }

        public InitParameters setJavaDumpAllThreadsWhiteList(String[] threadPatterns) {
            return this;
        }

        /** An int setting of the library that the SDK sets to 20; the obfuscated name does not say which. */
        public InitParameters e(int value) {
            return this;
        }
    }
}
