/*
 * Shared home-page settings; the image strategy config is built once at class load from "home" and
 * HOME_BIZ_ID.
 */
package com.taobao.cun.homextend;

import com.taobao.tao.image.ImageStrategyConfig;

public class CunHomeConstants {
    public static int HOME_BIZ_ID = 51;
    public static String HOME_IMAGE_PRIORITY_MODULE_NAME = "homepage-ads";
    public static ImageStrategyConfig IMAGE_STRATEGY_CONFIG = ImageStrategyConfig.newBuilderWithName("home", HOME_BIZ_ID).build();

}
