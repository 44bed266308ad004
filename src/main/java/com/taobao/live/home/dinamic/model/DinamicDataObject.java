package com.taobao.live.home.dinamic.model;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One card of a live home list: the name of the template that draws it and its data (the card's
 * JSON under "data").
 */
public class DinamicDataObject implements IMTOPDataObject {

    public String templateName;
    public HashMap<String, JSONObject> data;
}
