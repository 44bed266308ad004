package tb;

/**
 * Told once the pictures (and the Lottie bubble) that a map marker needs are loaded.
 */
public interface MarkerResourceCallback {

    void onResourceReady();
}
