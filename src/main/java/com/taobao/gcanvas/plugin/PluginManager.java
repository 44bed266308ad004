/*
 * Registers a native canvas plugin by name with the shared CanvasPluginManager, wrapping an
 * ImageLoaderPlugin in an ImageLoaderPluginAdapter first and passing any other plugin through
 * unchanged.
 */
package com.taobao.gcanvas.plugin;

import com.alibaba.mobile.canvas.plugin.CanvasPluginManager;

public class PluginManager {
  public static void RegisterPlugin(String name, BasePlugin plugin){
    if(plugin instanceof ImageLoaderPlugin){
      ImageLoaderPluginAdapter pluginAdapter=new ImageLoaderPluginAdapter((ImageLoaderPlugin) plugin);
      CanvasPluginManager.getInstance().registerNativePlugin(name,pluginAdapter);
    }else{
      CanvasPluginManager.getInstance().registerNativePlugin(name,plugin);
    }
  }
}
