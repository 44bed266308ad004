package com.taobao.alimama.cpm;

import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.utils.ILoginInfoGetter;

/**
 * How a namespace's ad pictures are fetched: the size the picture is made for and the image
 * strategy of the page that shows it.
 */
public class AlimamaCpmAdConfig {
    public int bitmapTargetWidth;
    public int bitmapTargetHeight;
    public ImageStrategyConfig imageConfig;
    public String bizId;
    public ILoginInfoGetter loginInfoGetter;

    public AlimamaCpmAdConfig(int bitmapTargetWidth, int bitmapTargetHeight, ImageStrategyConfig imageConfig) {
        this.bitmapTargetWidth = bitmapTargetWidth;
        this.bitmapTargetHeight = bitmapTargetHeight;
        this.imageConfig = imageConfig;
    }
}
