package mobi.oneway.export.env;

/**
 * True when the core classes are already on the shell's own class path (built into the host),
 * so no plugin jar has to be opened.
 */
public final class HostCheck {
    private HostCheck() {
    }

    public static boolean isHost() {
        try {
            Class.forName("mobi.oneway.export.core.SdkCore", false, HostCheck.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
