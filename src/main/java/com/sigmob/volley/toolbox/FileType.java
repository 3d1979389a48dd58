package com.sigmob.volley.toolbox;

/** Kind of file a download request fetches. */
public enum FileType {
    OTHER
}
