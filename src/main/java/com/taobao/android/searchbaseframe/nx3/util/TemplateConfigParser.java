/*
 * Turns a JSON array of template entries into a map keyed by template name. Entries that are not
 * objects are skipped, and so are entries that the core's weex util rejects, which are logged with
 * their JSON. When two entries share a name, the later one replaces the earlier.
 */
package com.taobao.android.searchbaseframe.nx3.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.searchbaseframe.SCore;
import com.taobao.android.searchbaseframe.nx3.bean.TemplateBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the "templates" of an answer or a pushed card: each template's name, version, download
 * address, checksum and kind, by the name that the pieces' types give.
 */
public class TemplateConfigParser {

    /**
     * templates and core must not be null; an empty array gives an empty map.
     */
    public static Map<String, TemplateBean> parseTemplatesToMap(JSONArray templates, SCore core) {
        Map<String, TemplateBean> map = new HashMap<String, TemplateBean>();
        for (int i = 0; i < templates.size(); i++) {
            JSONObject object = templates.getJSONObject(i);
            if (object == null) {
                continue;
            }
            TemplateBean bean = new TemplateBean();
            bean.templateName = object.getString("templateName");
            bean.version = object.getString("version");
            bean.url = object.getString("url");
            bean.md5 = object.getString("md5");
            // Absent keys read as false and 0 here, so a template without listHeight wraps its
            // content.
            bean.binary = object.getBooleanValue("binary");
            bean.cellBinary = object.getBooleanValue("cellBinary");
            bean.listHeight = object.getIntValue("listHeight");
            if (core.weexUtil().templateInvalid(bean)) {
                core.log().e("TemplateConfigParser", "invalid template: " + object);
                continue;
            }
            // A later entry with the same name overwrites this one.
            map.put(bean.templateName, bean);
        }
        return map;
    }
}
