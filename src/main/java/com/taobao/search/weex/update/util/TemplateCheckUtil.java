package com.taobao.search.weex.update.util;

import android.text.TextUtils;

import com.taobao.android.searchbaseframe.nx3.bean.TemplateBean;

/** Whether the answer's template for a type can be looked up: it has a name and a version. */
public class TemplateCheckUtil {

    public static boolean checkTemplate(TemplateBean template) {
        return template != null && !TextUtils.isEmpty(template.templateName) && !TextUtils.isEmpty(template.version);
    }
}
