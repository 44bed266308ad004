package tb;

/** The answer of a shop prefetch request: its result, or that it failed. */
public interface PrefetchCallback {
    void onSuccess(Object result);

    void onFailure();
}
