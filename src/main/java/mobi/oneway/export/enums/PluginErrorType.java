package mobi.oneway.export.enums;

/** The shell's own failures, as reported to the server. */
public enum PluginErrorType {
    shell_error_classloader, shell_error_assetsIo
}
