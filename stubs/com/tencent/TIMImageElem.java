/* Stand-in for the Tencent TIM IM SDK (com.tencent): an in-process IM with no server; see TIMManager. */
package com.tencent;

import java.util.ArrayList;
import java.util.UUID;

public class TIMImageElem extends TIMElem {
    private String path;
    private int level;
    private final ArrayList<TIMImage> images = new ArrayList<TIMImage>();

    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** Empty until the message is sent; then one entry per size, as the service lists them. */
    public ArrayList<TIMImage> getImageList() {
        return images;
    }

    void upload() {
        if (images.isEmpty() && path != null) {
            String uuid = UUID.randomUUID().toString();
            for (TIMImageType t : TIMImageType.values()) {
                images.add(new TIMImage(t, uuid, path));
            }
        }
    }
}
