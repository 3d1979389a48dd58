/* Stand-in for the Tencent TIM IM SDK (com.tencent): an in-process IM with no server; see TIMManager. */
package com.tencent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** One size of a sent image; here every size is the file that was sent. */
public class TIMImage {
    private final TIMImageType type;
    private final String uuid;
    private final String path;

    TIMImage(TIMImageType type, String uuid, String path) {
        this.type = type;
        this.uuid = uuid;
        this.path = path;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return "file://" + path;
    }

    public void getImage(TIMValueCallBack<byte[]> cb) {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            TIMManager.getInstance().post(cb, 0, null, data);
        } catch (IOException e) {
            TIMManager.getInstance().post(cb, 6004, e.toString(), null);
        }
    }
}
