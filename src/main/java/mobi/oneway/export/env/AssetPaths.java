package mobi.oneway.export.env;

/** Where the plugin jar ships inside the host app's assets. */
public final class AssetPaths {
    private AssetPaths() {
    }

    public static String getAssetDir() {
        return "oneway";
    }

    public static String getPluginFileName() {
        return "OnewaySdk.jar";
    }
}
