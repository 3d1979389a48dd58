/*
 * Static helpers for the playlist-rewriting code. getTsQuery and setTsQuery convert between a
 * URI's query string and a key/value map, and writeStringToFile saves finished playlist text to
 * disk, creating missing parent folders first.
 */
package com.vallenix.m3u8;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Utils {

    public static final String TAG = Utils.class.getName();

    /**
     * Splits the decoded query on '&' and then each part on its first '='. The limit of 2 keeps
     * any later '=' in the value, so a=b=c maps a to b=c. A null uri gives an empty map, and a
     * repeated key keeps its last value.
     */
    public static Map<String, String> getTsQuery(URI uri) throws Exception {
        Map<String, String> queries = new HashMap<String, String>();
        if (uri != null) {
            String query = uri.getQuery();
            String[] paramStr = query.split("&");
            for (int i = 0; i < paramStr.length; i++) {
                String[] pairStr = paramStr[i].split("=", 2);
                String key = pairStr[0];
                String value = pairStr[1];
                queries.put(key, value);
            }
        }
        return queries;
    }

    /**
     * Keeps everything before the first '?' and appends the map's pairs in its iteration order,
     * joined by '&'. count holds back the separator before the first pair, and an empty map leaves
     * a bare trailing '?'.
     */
    public static URI setTsQuery(URI uri, Map<String, String> query) throws Exception {
        String[] params = uri.toString().split("\\?");
        String ret = params[0] + "?";
        Set<String> keySet = query.keySet();
        Iterator<String> iterator = keySet.iterator();
        int count = 0;
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = query.get(key);

            if (count != 0) {
                ret += "&";
            }

            ret += key + "=" + value;
            count++;
        }
        return new URI(ret);
    }

    /**
     * 把string写入文件
     */
    public static void writeStringToFile(String str, File file) throws Exception {
        // Null or empty text and a null file are rejected before anything is created on disk.
        if (str == null || "".equals(str) || file == null) {
            throw new IllegalArgumentException("参数非法");
        }
        // 文件夹创建
        if (!file.exists()) {
            File dir = file.getParentFile();
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    throw new RuntimeException("文件夹创建失败");
                }
                file.createNewFile();
            }
        }

        BufferedWriter bufferedWriter = null;
        try {
            // FileOutputStream replaces any existing contents, and the writer uses the platform
            // default charset.
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
            bufferedWriter.write(str);
        } catch (Exception e) {
            throw e;
        } finally {
            // 流关闭
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    throw e;
                }
            }
        }
    }

}
