package mobi.oneway.export.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtil2 {
    private FileUtil2() {
    }

    public static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).isFile();
    }

    public static void writeBytes(File file, byte[] bytes) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
