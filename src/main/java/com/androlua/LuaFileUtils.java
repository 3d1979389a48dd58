package com.androlua;

import android.content.Context;

import com.evvenix.support.component.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LuaFileUtils {

    /**
     * Copies the asset into the app's files folder under fileName.
     */
    public static void coppyAssert(Context context, String assetName, String fileName) throws IOException {
        java.io.InputStream in = context.getAssets().open(assetName);
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName));
        try {
            FileUtils.copy(in, out);
        } finally {
            in.close();
            out.close();
        }
    }
}
