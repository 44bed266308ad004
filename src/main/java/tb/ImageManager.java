/*
 * Holds one shared ImageManager whose ImageAdapter answers image requests and keeps each response
 * under its request key; getAdapter returns the field as it is, which may be null.
 */
package tb;

/**
 * 渲染引擎取图：交给 app 设的取图 adapter；没有 adapter 时取图都失败
 */
public class ImageManager {

    /** app 的取图实现，按请求的 key 记下应答 */
    public interface ImageAdapter {
        ImageResponse getResult(String key);

        ImageResponse requestImage(ImageRequestParams params);

        void putResult(String key, ImageResponse response);

        void removeRequest(String key);
    }

    private static final ImageManager INSTANCE = new ImageManager();

    /**
     * Volatile, so a read on any thread sees the latest write.
     */
    private volatile ImageAdapter adapter;

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    public ImageAdapter getAdapter() {
        return adapter;
    }
}
