package mobi.oneway.export.AdListener;

/** Events of one Oneway ad type, as the core reports them. */
public interface OWInterstitialImageAdListener {
    void onAdReady();

    void onAdShow(String tag);

    void onAdClick(String tag);

    void onAdClose(String tag);

    void onSdkError(int code, String message);
}
