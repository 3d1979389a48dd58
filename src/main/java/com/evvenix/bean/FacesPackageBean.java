package com.evvenix.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The faces of one face package.
 */
public class FacesPackageBean implements Serializable {

    private List<FaceBean> faces;

    public List<FaceBean> getFaces() {
        return faces;
    }

    public void setFaces(List<FaceBean> faces) {
        this.faces = faces;
    }
}
