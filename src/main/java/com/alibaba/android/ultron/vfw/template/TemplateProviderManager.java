/*
 * Routes template download requests to a provider chosen by a template type string. The
 * constructor creates one DinamicX provider and maps both "dinamicx" and "dinamic" to it, so the
 * two types share one cache. Providers can be added or replaced later through register.
 */
package com.alibaba.android.ultron.vfw.template;

import com.alibaba.android.ultron.vfw.core.ViewEngine;
import com.taobao.android.ultron.common.model.DynamicTemplate;

import java.util.HashMap;
import java.util.List;

/**
 * 模板下载管理类
 * */
public class TemplateProviderManager {

    private HashMap<String, ITemplateProvider> mTSMap = new HashMap<>();

    public TemplateProviderManager(ViewEngine viewEngine) {
        DinamicXTemplateProvider dxtp = new DinamicXTemplateProvider(viewEngine);

        register("dinamicx", dxtp);

        register("dinamic", dxtp);
    }


    public void register(String templateType, ITemplateProvider templateProvider) {
        // Registering a type that already exists replaces its provider.
        mTSMap.put(templateType, templateProvider);
    }

    public ITemplateProvider getTemplateProvider(String templateType) {
        return mTSMap.get(templateType);
    }

    /**
     * 模板下载
     * @templateType 模板类型
     * @dynamicTemplateList 待下载的模板集合
     * @templateDownloadListener 模板下载监听器
     * */
    public void downloadTemplates(String templateType, List<DynamicTemplate> dynamicTemplateList, TemplateDownloadListener templateDownloadListener) {
        ITemplateProvider templateProvider = mTSMap.get(templateType);
        // An unknown type drops the request silently, and the listener is not passed anywhere.
        if (templateProvider != null) {
            templateProvider.downloadTemplates(dynamicTemplateList, templateDownloadListener);
        }
    }

}
