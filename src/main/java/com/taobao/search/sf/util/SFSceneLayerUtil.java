package com.taobao.search.sf.util;

import com.taobao.android.searchbaseframe.business.srp.widget.PageModel;

/**
 * Whether a result page shows a scene layer (a campaign's own header scene): its page config
 * "showSceneLayer" is true, as the frame's pages read it.
 */
public final class SFSceneLayerUtil {

    public static final String KEY_SHOW_SCENE_LAYER = "showSceneLayer";

    private SFSceneLayerUtil() {
    }

    public static boolean isShowSceneLayer(PageModel pageModel) {
        Object config = pageModel == null ? null : pageModel.getPageConfig(KEY_SHOW_SCENE_LAYER);
        return config instanceof Boolean && (Boolean) config;
    }
}
