package mobi.oneway.export.service;

import mobi.oneway.export.enums.PluginErrorType;
import mobi.oneway.export.util.Logger;

/** Records the shell's failures (the core reports them on once it runs). */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(PluginErrorType type, String detail) {
        Logger.d(type.name() + ": " + detail);
    }
}
