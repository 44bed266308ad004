package com.taobao.htao.android.mytaobao.util;

import android.os.Build;

import com.taobao.tao.util.SystemBarDecorator;

public class Utils {

    /**
     * systemBarDecorator is dereferenced on both branches, so it must not be null.
     */
    public static void setupLightStatusBar(SystemBarDecorator systemBarDecorator){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            systemBarDecorator.enableImmersiveStatusBar(true);//设置沉浸效果，并打开6.0以上版本状态栏字体灰
        }else {
            systemBarDecorator.enableImmersiveStatusBar();//4.0以上版本执行沉浸效果
        }
    }
}
