package com.sigmob.volley.toolbox;

import com.sigmob.volley.VolleyError;

/**
 * A file download: a the URL, b its kind, c the file to write, h whether Volley may cache the
 * response, i the error of a failed download.
 */
public class d {
    public String a;
    public e b;
    public String c;
    public boolean h;
    public VolleyError i;
}
