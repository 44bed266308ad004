/*
 * An immutable description of one image request, handed to ImageAdapter.requestImage; every field
 * is final and is set once in the constructor.
 */
package tb;

/**
 * 渲染引擎要的一张图：页面、地址、显示尺寸、解码尺寸、是否保持比例、请求的 key
 */
public class ImageRequestParams {
    public final String instanceId;
    public final String url;
    public final int width;
    public final int height;
    public final int wSize;
    public final int hSize;
    public final boolean keepRatio;
    public final String key;

    /**
     * The constructor copies each argument as given, with no checks, so null strings and zero or
     * negative sizes pass through unchanged.
     */
    public ImageRequestParams(String instanceId, String url, int width, int height, int wSize, int hSize,
                              boolean keepRatio, String key) {
        this.instanceId = instanceId;
        this.url = url;
        this.width = width;
        this.height = height;
        this.wSize = wSize;
        this.hSize = hSize;
        this.keepRatio = keepRatio;
        this.key = key;
    }
}
