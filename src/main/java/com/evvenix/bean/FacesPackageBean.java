package com.evvenix.bean;

import java.util.List;

/**
 * The faces of one face package. Not serializable: its faces hold bitmaps.
 */
public class FacesPackageBean {

    private List<FaceBean> faces;

    public List<FaceBean> getFaces() {
        return faces;
    }

    public void setFaces(List<FaceBean> faces) {
        this.faces = faces;
    }
}
