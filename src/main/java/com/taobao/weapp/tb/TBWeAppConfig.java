/*
 * Registers this app's action executors, empty-page layout, switch images, list header and footer
 * drawables, default loading image, server API names and versions, and icon typeface with the
 * global WeAppConfig. Everything happens in one static init call. TBWeAppEngine's static
 * initializer runs it once when that class loads, so these settings are in place before any engine
 * is built.
 */
package com.taobao.weapp.tb;

import android.widget.ImageView;

import com.taobao.htao.android.R;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.weapp.WeAppConfig;
import com.taobao.weapp.tb.action.OpenMapActionExecutor;
import com.taobao.weapp.tb.action.ShareActionExecutor;

public class TBWeAppConfig {

  /**
   * Page-view API name and version, handed to WeAppConfig.setPageViewAPI in init.
   */
  public static final String WEAPP_API = "mtop.geb.view.getPageView";
  public static final String WEAPP_API_VERSION = "3.0";
  /**
   * Component library API name and version, handed to setComponentLibUpdateAPI in init.
   */
  public static final String WEAPP_LIB_API = "mtop.geb.module.getByPage";
  public static final String WEAPP_LIB_API_VERSION = "1.0";

  public static void init() {
    WeAppConfig.registerAction("share", ShareActionExecutor.class);
    WeAppConfig.registerAction("openMap", OpenMapActionExecutor.class);
    WeAppConfig.registerEmptyView(R.layout.weapp_tf_empty_page);
    WeAppConfig.registerSwitchImage(R.drawable.weapp_switch_button_on,
        R.drawable.weapp_switch_button_off);
    ImageView imageView = new ImageView(WeAppConfig.getCurrentApplication());
    imageView.setImageResource(R.drawable.uik_list_logo);
    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    WeAppConfig.registerHeaderView(R.drawable.uik_arrow, 0, R.drawable.uik_list_logo);
    WeAppConfig.registerFooterView(R.drawable.uik_arrow, 0);
    WeAppConfig.registerDefaultImage(R.drawable.weapp_image_loading);
    WeAppConfig.setComponentLibUpdateAPI(WEAPP_LIB_API, WEAPP_LIB_API_VERSION);
    WeAppConfig.setPageViewAPI(WEAPP_API, WEAPP_API_VERSION);
    WeAppConfig.setPageCacheConfigUpdateAPI("mtop.geb.getPageCacheConfig", "1.0");
    WeAppConfig.componentQueryAPI = "mtop.geb.module.getByName";
    WeAppConfig.componentQueryAPIVersion = "1.0";
    // Creating a TIconFontTextView just to read its typeface can throw. The exception is printed
    // and init returns normally, with every registration made above it still in effect.
    try {
      WeAppConfig.registerTypeface(new TIconFontTextView(WeAppConfig.getCurrentApplication())
          .getTypeface());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
