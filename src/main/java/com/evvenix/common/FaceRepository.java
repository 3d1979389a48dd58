package com.evvenix.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evvenix.AppConstants;
import com.evvenix.AppManager;
import com.evvenix.bean.FaceBean;
import com.evvenix.bean.FacesPackageBean;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The faces of a face package: the images of its folder, in name order, each sent as "[name]".
 * The built-in package lies in the assets (emoji/1/), a downloaded one under the faces folder
 * by its md5. The package icon (icon.png) is no face.
 */
public class FaceRepository {

    public FacesPackageBean getFacesPackage(String pkgMd5, boolean isDefault) {
        List<FaceBean> faces = new ArrayList<FaceBean>();
        try {
            if (isDefault) {
                Context context = AppManager.getInstance().getContext();
                String dir = AppConstants.EMOJI_ASSET_PATH + "1";
                String[] names = context.getAssets().list(dir);
                Arrays.sort(names);
                for (String name : names) {
                    InputStream in = context.getAssets().open(dir + "/" + name);
                    add(faces, name, BitmapFactory.decodeStream(in));
                    in.close();
                }
            } else {
                File[] files = new File(AppConstants.ROOT_PATH + "faces/" + pkgMd5 + AppConstants.PATH_SUFFIX).listFiles();
                if (files != null) {
                    Arrays.sort(files);
                    for (File file : files) {
                        add(faces, file.getName(), BitmapFactory.decodeFile(file.getPath()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        FacesPackageBean bean = new FacesPackageBean();
        bean.setFaces(faces);
        return bean;
    }

    private static void add(List<FaceBean> faces, String fileName, Bitmap bitmap) {
        if (bitmap == null || fileName.startsWith("icon.")) {
            return;
        }
        FaceBean face = new FaceBean();
        face.setBitmap(bitmap);
        face.setSend_code("[" + fileName.substring(0, fileName.lastIndexOf('.') < 0 ? fileName.length() : fileName.lastIndexOf('.')) + "]");
        faces.add(face);
    }
}
