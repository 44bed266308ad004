package tb;

/** A picture loaded for a mini app's canvas: its id (the image engine's cache key), size and url. */
public class ImageResult {
    public String id;
    public int width;
    public int height;
    public String url;
}
