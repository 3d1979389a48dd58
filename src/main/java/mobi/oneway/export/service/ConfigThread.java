package mobi.oneway.export.service;

import mobi.oneway.export.PluginLoader;
import mobi.oneway.export.util.Logger;

/** Prepares the plugin (copies and opens the jar) off the caller's thread. */
public class ConfigThread extends Thread {
    private final String mPublishId;

    public ConfigThread(String publishId) {
        super("OnewayConfigThread");
        mPublishId = publishId;
    }

    @Override
    public void run() {
        Logger.d("Preparing plugin for " + mPublishId + ": " + (PluginLoader.getClassLoader() != null));
    }
}
