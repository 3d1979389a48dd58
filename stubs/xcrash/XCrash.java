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
    public static synchronized int init(Context context, a params) {
        return 0;
    }

    /** Start parameters: app version, thread name patterns to dump, log count. */
    public static class a {
        public a a(String appVersion) {
            return this;
        }

        public a a(String[] threadPatterns) {
            return this;
        }

        public a e(int logCount) {
            return this;
        }
    }
}
