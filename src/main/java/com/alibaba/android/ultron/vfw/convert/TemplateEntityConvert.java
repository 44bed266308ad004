/*
 * Converts template descriptions both ways between DynamicTemplate, which keeps the version as a
 * string, and DXTemplateItem, which keeps it as a long, copying name, version and URL. Each method
 * returns a new object that is left at its defaults when the input is null.
 */
package com.alibaba.android.ultron.vfw.convert;

import android.support.annotation.NonNull;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.ultron.common.model.DynamicTemplate;

/**
 * 模板信息转换类
 */
public class TemplateEntityConvert {
    @NonNull
    public static DXTemplateItem convertToDXTemplateItem(@NonNull DynamicTemplate dynamicTemplate) {
        DXTemplateItem templateItem = new DXTemplateItem();
        if (dynamicTemplate != null) {
            templateItem.name = dynamicTemplate.name;
            // -1 is kept when the version string is null or not a whole number, so "1.0" becomes
            // -1.
            long version = -1L;
            try {
                version = Long.parseLong(dynamicTemplate.version);
            } catch (NumberFormatException e) {
            }
            templateItem.version = version;
            templateItem.templateUrl = dynamicTemplate.url;

        }
        return templateItem;
    }

    @NonNull
    public static DynamicTemplate convertToDynamicTemplate(DXTemplateItem templateItem) {
        DynamicTemplate dynamicTemplate = new DynamicTemplate();
        if (templateItem != null) {
            dynamicTemplate.name = templateItem.name;
            // A stored -1 becomes the string "-1", so an unparseable version does not survive a
            // round trip through both methods.
            dynamicTemplate.version = String.valueOf(templateItem.version);
            dynamicTemplate.url = templateItem.templateUrl;
        }
        return dynamicTemplate;
    }
}
