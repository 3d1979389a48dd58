package com.sigmob.volley.toolbox;

import com.sigmob.volley.VolleyError;

/**
 * A file download: its URL, its kind, the file to write, whether Volley may cache the response,
 * and the error of a failed download.
 */
public class DownloadItem {
    public String url;
    public FileType type;
    public String filePath;
    public boolean shouldCache;
    public VolleyError error;
}
