package com.sigmob.volley.toolbox;

/**
 * Events of a download: a(item) done, b(item) cancelled, c(item) failed (item.error set), a(item, cur, max) progress.
 */
public interface h {
    void a(DownloadItem request);

    void b(DownloadItem request);

    void c(DownloadItem request);

    void a(DownloadItem request, long current, long max);
}
