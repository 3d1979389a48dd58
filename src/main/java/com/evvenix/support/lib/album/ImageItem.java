package com.evvenix.support.lib.album;

/**
 * One picture on the device.
 */
public class ImageItem {
    public String imageId;
    public String imagePath;
}
