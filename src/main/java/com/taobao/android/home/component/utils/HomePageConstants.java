package com.taobao.android.home.component.utils;

import com.taobao.tao.image.ImageStrategyConfig;

/**
 * Constants of the home page's components.
 */
public final class HomePageConstants {

    /** the picture strategy of the home page's pictures (its ad creatives among them) */
    public static final ImageStrategyConfig IMAGE_STRATEGY_CONFIG = ImageStrategyConfig.newBuilderWithName("home").build();

    private HomePageConstants() {
    }
}
