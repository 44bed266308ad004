/*
 * Screen measures for layout: a width that follows orientation, and a dp to pixel conversion. Both
 * return 0 when the context is null.
 */
package com.taobao.android.purchase.ext.event;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class PurchaseExtUtil {
    /** 获取屏幕宽度：竖屏取宽度，否则取高度 */
    public static int screenWidth(Context context) {
    	if(context == null) return 0;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Configuration cf = context.getResources().getConfiguration(); //获取设置的配置信息
        int ori = cf.orientation; //获取屏幕方向
        // Every orientation other than portrait, undefined included, falls through to
        // heightPixels, which in landscape is the shorter side.
        if (ori == Configuration.ORIENTATION_PORTRAIT) {  //竖屏
            return dm.widthPixels;
        }
        return dm.heightPixels;
    }
    
    public static int dp2px(Context context, float dp) {
    	if(context == null) return 0;
    	DisplayMetrics dm = context.getResources().getDisplayMetrics();
    	// The cast truncates toward zero: density 2.75 and 10 dp give 27.5, returned as 27.
    	return (int) (dm.density * dp);
    }
}
