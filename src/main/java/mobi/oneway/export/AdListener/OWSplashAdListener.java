package mobi.oneway.export.AdListener;

/** Events of the Oneway splash ad, as the core reports them. */
public interface OWSplashAdListener {
    void onAdShow();

    void onAdClick();

    void onAdFinish();

    void onAdError(int code, String message);
}
