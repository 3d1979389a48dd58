package com.evvenix.bean;

import android.graphics.Bitmap;

/**
 * One face of a package: its image and the code that the text carries for it.
 */
public class FaceBean {

    private Bitmap bitmap;
    private String send_code;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getSend_code() {
        return send_code;
    }

    public void setSend_code(String send_code) {
        this.send_code = send_code;
    }
}
