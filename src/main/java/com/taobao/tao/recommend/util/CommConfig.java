/*
 * Holds layout and image settings in static fields shared by the recommendation code; init
 * recomputes them from the display on every call.
 */
package com.taobao.tao.recommend.util;

import android.content.Context;

import com.taobao.tao.image.ImageStrategyConfig;

public class CommConfig {
	public static int screenWidth;
	public static String currentChannelId;
	public static ImageStrategyConfig config;
	public static String pageName;
	public static int density;
	public static int itemWidth;
	public static int itemMargin;
	public static int layoutWidth;

	public static void init(Context c){
		Context context = c.getApplicationContext();
		config =ImageStrategyConfig.newBuilderWithName(
              "default", 15).build();
		// density is cut to an int, so 2.75 becomes 2; with a 1080 px width and density 3,
		// layoutWidth is 1071, itemWidth 535 and itemMargin 9.
		density = (int) context.getResources().getDisplayMetrics().density;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		layoutWidth = screenWidth - 3*density;
		itemWidth = layoutWidth/2;
		itemMargin = 3*density;
	}
}
