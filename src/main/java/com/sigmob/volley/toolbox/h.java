package com.sigmob.volley.toolbox;

/**
 * Events of a download: a(d) done, b(d) cancelled, c(d) failed (d.i set), a(d, cur, max) progress.
 */
public interface h {
    void a(d request);

    void b(d request);

    void c(d request);

    void a(d request, long current, long max);
}
