/*
 * Converts each requested template to a DinamicX item and asks the view engine's router for a
 * local copy. Only items with a positive version are considered. Those with no local copy, or
 * whose local version differs, are collected and passed to the router in a single download call.
 * Every local copy found is cached by name, and getDinamicTemplate reads from that cache. The
 * constructor registers a notification listener with the router.
 */
package com.alibaba.android.ultron.vfw.template;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.android.ultron.vfw.convert.TemplateEntityConvert;
import com.alibaba.android.ultron.vfw.core.ViewEngine;
import com.taobao.android.dinamicx.DinamicXEngineRouter;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.ultron.common.model.DynamicTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模板下载功能类
 * */
public class DinamicXTemplateProvider implements ITemplateProvider {

    /**
     * Holds the listener from the latest downloadTemplates call with a non-null list, so each such
     * call overwrites the previous one.
     */
    private TemplateDownloadListener mDownloadListener;

    private IDXNotificationListener mNotificationListener = new IDXNotificationListener(){

    };

    private ViewEngine mViewEngine;
    private DinamicXEngineRouter mDxEngineRouter;

    /**
     * Template name to the local copy last fetched from the router; writes happen inside
     * synchronized(this).
     */
    private Map<String, DXTemplateItem> mTemplateMap = new HashMap<>();


    public DinamicXTemplateProvider(ViewEngine viewEngine) {
        this.mViewEngine = viewEngine;
        mDxEngineRouter = viewEngine.getDinamicXEngineManager().getDxEngine();
        mDxEngineRouter.registerNotificationListener(mNotificationListener);
    }

    @Override
    public void downloadTemplates(List<DynamicTemplate> dynamicTemplateList, TemplateDownloadListener templateDownloadListener) {
        // A null list returns before the listener is stored, so the earlier listener stays in
        // place.
        if (dynamicTemplateList == null) {
            return;
        }
        this.mDownloadListener = templateDownloadListener;

        List<DXTemplateItem> dxTemplateItems = new ArrayList<>();

        for (DynamicTemplate dt : dynamicTemplateList) {
            DXTemplateItem dxTI = TemplateEntityConvert.convertToDXTemplateItem(dt);
            // Items with version 0 or below are skipped entirely: they are neither fetched nor
            // downloaded.
            if (dxTI.version > 0) {
                DXTemplateItem fetchTemplate = mDxEngineRouter.fetchTemplate(dxTI);
                if (fetchTemplate == null) {
                    dxTemplateItems.add(dxTI);
                } else {
                    // For example, if version 3 is requested and version 2 is found locally, 3 is
                    // queued for download while version 2 is still cached below.
                    if (dxTI.version != fetchTemplate.version) {
                        dxTemplateItems.add(dxTI);
                    }
                    synchronized (this) {
                        // A stored template is replaced when a later call fetches another version
                        // for the same name.
                        if (!mTemplateMap.containsKey(fetchTemplate.name)
                                || mTemplateMap.get(fetchTemplate.name).version != fetchTemplate.version) {
                            mTemplateMap.put(fetchTemplate.name, fetchTemplate);
                        }
                    }

                }
            }
        }


        // The router is not called when nothing is queued, for example when every local copy
        // already matches its requested version.
        if (dxTemplateItems.size() > 0) {
            mDxEngineRouter.downLoadTemplates(dxTemplateItems);
        }
    }


    /**
     * 根据名字获取模板对象
     * */
    @Nullable
    public DXTemplateItem getDinamicTemplate(@NonNull String name) {
        return mTemplateMap.get(name);
    }

}
