package com.alibaba.mobileim.fundamental.widget.image.feature.load;

/**
 * What an image view should load: the source url, the image type (2 gif, 1 bitmap, 0 unknown,
 * 4 file) and extra data for the load feature.
 */
public class IMImageViewConfig {

    public String mSourceUrl;

    public int imageType = 1;

    /** Extra data that a load feature reads, e.g. HighDefinitionInnerData. */
    public Object extra;

    public IMImageViewConfig(String url) {
        mSourceUrl = url;
    }

    public IMImageViewConfig setImageType(int imageType) {
        this.imageType = imageType;
        return this;
    }

    /**
     * An animated source keeps playing with true (type 0, the loader decides); false loads it as a
     * still bitmap (type 1).
     */
    public IMImageViewConfig setAnimated(boolean animated) {
        this.imageType = animated ? 0 : 1;
        return this;
    }
}
