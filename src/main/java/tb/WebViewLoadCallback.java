package tb;

/**
 * Told how a shop page's web view loads its page.
 */
public interface WebViewLoadCallback {

    void onProgressChanged(int progress);

    void onLoadFinished();

    /** a stage of the load that is counted, such as a failed load with its error code */
    void onLoadStat(int stage);
}
