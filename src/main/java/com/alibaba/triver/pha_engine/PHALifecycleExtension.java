/*
 * Listens to page and activity lifecycle points and passes some of them to the page's render when
 * that render is a PHARenderHook. Real pause and resume go straight to the current page's render.
 * The render of the most recently entered PHA page is kept so that activity results can be handed
 * to it. The remaining hooks are empty.
 */
package com.alibaba.triver.pha_engine;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.activity.ActivityResultPoint;
import com.alibaba.ariver.app.api.point.page.PageEnterPoint;
import com.alibaba.ariver.app.api.point.page.PageExitPoint;
import com.alibaba.ariver.app.api.point.page.PageHidePoint;
import com.alibaba.ariver.app.api.point.page.PageInitPoint;
import com.alibaba.ariver.app.api.point.page.PagePausePoint;
import com.alibaba.ariver.app.api.point.page.PageRealPausePoint;
import com.alibaba.ariver.app.api.point.page.PageResumePoint;
import com.alibaba.ariver.app.api.point.page.PageShowPoint;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.fastjson.JSONObject;

import tb.ComponentRegistry;

public class PHALifecycleExtension implements ActivityResultPoint, PageEnterPoint,
        PageExitPoint, PageHidePoint, PageInitPoint, PagePausePoint,
        PageRealPausePoint, PageResumePoint, PageShowPoint{

    /**
     * Set only in onPageEnter and never cleared here, so entering a page whose render is not a
     * PHARenderHook leaves the previous one in place.
     */
    private PHARenderHook pageRender;

    static {
        ComponentRegistry.register(916390141);
        ComponentRegistry.register(947403350);
        ComponentRegistry.register(-1695853470);
        ComponentRegistry.register(-164479224);
        ComponentRegistry.register(-698257271);
        ComponentRegistry.register(2058752356);
        ComponentRegistry.register(-1090905127);
        ComponentRegistry.register(1043123010);
        ComponentRegistry.register(-924649468);
        ComponentRegistry.register(-842212119);
    }

    @Override
    public void onPageEnter(Page page) {
        if (page != null) {
            Render render = page.getRender();
            // Only PHA renders are kept, and any other render type is ignored.
            if (render instanceof PHARenderHook) {
                pageRender = (PHARenderHook) render;
            }
        }
    }

    @Override
    public void onPageExit(Page page) {
    }

    @Override
    public void onPagePause(Page page) {
        if (page != null) {
            page.getRender();
        }
    }

    @Override
    public void onPageRealPause(Page page) {
        // The render's onRealPause is driven only by this point.
        if (page != null) {
            Render render = page.getRender();
            if (render instanceof PHARenderHook) {
                ((PHARenderHook) render).onRealPause();
            }
        }
    }

    @Override
    public void onPageResume(Page page) {
        if (page != null) {
            // Resume is sent to whichever page is resuming, not to the stored render.
            Render render = page.getRender();
            if (render instanceof PHARenderHook) {
                ((PHARenderHook) render).onResume();
            }
        }
    }

    @Override
    public void onPageShow(Page page, JSONObject data) {
    }

    @Override
    public void onPageHide(Page page) {
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the stored render rather than to the current page. If no PHA page has been
        // entered yet, they are dropped.
        if (pageRender != null) {
            pageRender.handleActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onPageInit(String url, Bundle data, Bundle extraData) {
    }
}
