/*
 * Holds string keys for SRP options: a cell listener factory, and flags for showing the scene
 * layer or disabling every scene.
 */
package com.taobao.android.searchbaseframe.business.srp;

/**
 * SRP 常量
 */
public class SFSrpConstant {

    public static final String CELL_LISTENER_FACTORY = "cellListenerFactory"; // Cell监听器工厂
    public static final String SHOW_SCENE_LAYER = "showSceneLayer";  // 是否显示场景层
    public static final String DISABLE_ALL_SCENE = "disableAllScene";  // 是否禁用所有场景

}
