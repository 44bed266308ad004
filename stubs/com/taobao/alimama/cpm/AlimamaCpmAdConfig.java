/*
 * Stand-in for the Alimama ad SDK (com.taobao.alimama.cpm), an ad service that is not rebuilt:
 * the size and picture strategy of a place's creatives, its business and who is logged in.
 */
package com.taobao.alimama.cpm;

import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.utils.ILoginInfoGetter;

public class AlimamaCpmAdConfig {
    public final int width;
    public final int height;
    public final ImageStrategyConfig imageStrategyConfig;
    public String bizId;
    public ILoginInfoGetter loginInfoGetter;

    public AlimamaCpmAdConfig(int width, int height, ImageStrategyConfig imageStrategyConfig) {
        this.width = width;
        this.height = height;
        this.imageStrategyConfig = imageStrategyConfig;
    }
}
