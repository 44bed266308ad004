/*
 * Answers numeric invoke commands for the exported UCSettings type.
 */
package com.uc.sdk_glue;

import com.uc.webkit.WebSettings;
import com.uc.webview.export.extension.UCSettings;

public final class WebSettingsAdapter2 extends UCSettings {

  private WebSettings settings = null;

  public WebSettingsAdapter2(WebSettings settings) {
    this.settings = settings;
  }

  @Override
  public final Object invoke(int what, Object[] params) {
    Object ret = null;
    // Only id 303 produces a value, Boolean false; every other id returns null. For 302, a single
    // non-Boolean parameter throws ClassCastException, and a null one throws NullPointerException
    // on unboxing.
    switch (what) {
      case 301: {
        if (params != null && params.length == 1) {
        }
        break;
      }
      case 302: {
        if (params != null && params.length == 1) {
          boolean isShow = (Boolean) params[0];
        }
        break;
      }
      case 303: {
        ret = false;
        break;
      }
    }
    return ret;
  }
}
