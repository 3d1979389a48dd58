/*
 * Callback that receives a log message with a severity level, listed here from error down to
 * debug.
 */
package com.sigmob.windad;

public interface WindAdDebugLogListener {
    public  enum WindAdLogLevel{
        WindLogLevelError,
        WindLogLevelWarning,
        WindLogLevelInformation,
        WindLogLevelDebug
    }
    void windAdDebugLog(String message, WindAdLogLevel level);
}
