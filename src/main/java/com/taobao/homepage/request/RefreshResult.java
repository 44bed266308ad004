package com.taobao.homepage.request;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The home refresh answer: the sections that replace those of the home page's content, by name.
 */
public class RefreshResult implements Serializable, IMTOPDataObject {
    public JSONObject data;

    public JSONObject getData() {
        return data;
    }
}
