package com.evvenix.dowaload.multiplex.http;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * The body of an MttResponse.
 */
public class MttInputStream extends FilterInputStream {
    public MttInputStream(InputStream in) {
        super(in);
    }
}
