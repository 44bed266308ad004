/*
 * Contract for a component that starts downloading a list of templates and is handed a listener.
 */
package com.alibaba.android.ultron.vfw.template;

import com.taobao.android.ultron.common.model.DynamicTemplate;

import java.util.List;

/**
 * 模板下载功能类
 * */
public interface ITemplateProvider {

    public void downloadTemplates(List<DynamicTemplate> dynamicTemplateList, TemplateDownloadListener templateDownloadListener);

}
