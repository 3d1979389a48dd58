/*
 * Stand-in for xCrash (native crash monitor): keeps the parameters it is started with and
 * installs no handler, since the real one needs its Android native library.
 */
package xcrash;

import android.content.Context;

public final class XCrash {
    private static volatile a sParams;

    private XCrash() {
    }

    /** Returns 0 (started). */
    public static synchronized int init(Context context, a params) {
        sParams = params;
        return 0;
    }

    /** Start parameters: app version, thread name patterns to dump, log count. */
    public static class a {
        String appVersion;
        String[] threadPatterns;
        int logCount;

        public a a(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public a a(String[] threadPatterns) {
            this.threadPatterns = threadPatterns;
            return this;
        }

        public a e(int logCount) {
            this.logCount = logCount;
            return this;
        }
    }
}
