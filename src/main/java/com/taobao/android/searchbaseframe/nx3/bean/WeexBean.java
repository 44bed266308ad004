package com.taobao.android.searchbaseframe.nx3.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * The data a dynamic (template) piece is rendered with: its type, its template and its model.
 */
public class WeexBean {
    public String type;
    public TemplateBean template;
    public JSONObject model;
    /** The request id, test bucket and page type of the answer (the template's status). */
    public String rn;
    public String abtest;
    public String pageType;
}
