package com.taobao.tao.recommend2.model.remote;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * One section of a recommendation answer as the server sends it: the card's type, its business
 * name and its fields (texts, pictures, template, tracking), which its model reads.
 */
public class RawModel implements Serializable {
    public String type;
    public String bizName;
    public JSONObject fields;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public JSONObject getFields() {
        return fields;
    }

    public void setFields(JSONObject fields) {
        this.fields = fields;
    }
}
