/*
 * Reports a scene layer's height, whether it spans the full width, and whether and how far it can
 * expand.
 */
package com.taobao.android.searchbaseframe.business.srp.childpage.scene;

public interface ISceneLayerHeightProvider {

    int getSceneLayerHeight();

    /**
     * 通栏
     */
    boolean isImmerse();

    boolean canExpand();

    int getExpandHeight();
}
