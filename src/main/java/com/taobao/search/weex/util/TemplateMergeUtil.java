package com.taobao.search.weex.util;

import com.taobao.android.searchbaseframe.nx3.bean.TemplateBean;

import java.util.Map;

/** Adds a page's templates to those known so far; a type's newer template replaces the older. */
public class TemplateMergeUtil {

    public static void mergeTemplates(Map<String, TemplateBean> templates, Map<String, TemplateBean> newTemplates) {
        if (templates != null && newTemplates != null) {
            templates.putAll(newTemplates);
        }
    }
}
