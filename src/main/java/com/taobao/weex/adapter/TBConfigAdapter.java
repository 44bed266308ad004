/*
 * Reads configuration values from OrangeConfig, first renaming a few fixed group and key pairs to
 * other Orange group and key names. Any other pair is passed through unchanged.
 */
package com.taobao.weex.adapter;

import android.text.TextUtils;

import com.alibaba.aliweex.IConfigAdapter;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

public class TBConfigAdapter implements IConfigAdapter {

  @Override
  public String getConfig(String group, String key, String defaultValue) {
    // Map some group/key pairs onto their Orange config namespaces
    if("url_check_switch".equals(group)){
      if("is_check".equals(key)){
        group = "android_weex_check_url";
        key = "weex_check_url";
        // Only for the two url_check_switch keys does an empty or null default become "true", so a
        // missing value reads as enabled.
        if(TextUtils.isEmpty(defaultValue)){
          defaultValue = "true";
        }
      } else if("is_render".equals(key)){
        group = "android_weex_render";
        key = "weex_render";
        if(TextUtils.isEmpty(defaultValue)){
          defaultValue = "true";
        }
      }
    } else if("group_weex_hc".equals(group)){
      if("weex_main_hc_domain".equals(key)){
        // Only the group changes here; the key keeps its name.
        group = "android_weex_huichang_config";
        key = "weex_main_hc_domain";
      }
    }

    return OrangeConfig.getInstance().getConfig(group,key,defaultValue);
  }

  @Override
  public Map<String, String> getConfigs(String groupName) {
    return OrangeConfig.getInstance().getConfigs(groupName);
  }
}
