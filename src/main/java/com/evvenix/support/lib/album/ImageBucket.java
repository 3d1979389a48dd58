package com.evvenix.support.lib.album;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder (album) of pictures on the device.
 */
public class ImageBucket {
    public String bucketName;
    public List<ImageItem> images = new ArrayList<ImageItem>();
}
