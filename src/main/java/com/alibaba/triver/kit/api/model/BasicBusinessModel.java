/*
 * Serializable data holder for business attribution: a fastjson array of details, a source type, a
 * scene id, an org.json context object and a list of event names, all public and mutable.
 */
package com.alibaba.triver.kit.api.model;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

import tb.ComponentRegistry;

public class BasicBusinessModel implements Serializable {

    public JSONArray attributionDetails;
    public String sourceType;
    public String attributionSceneId;
    public JSONObject context;
    public List<String> businessEvent;

    static {
        ComponentRegistry.register(1551453765);
        ComponentRegistry.register(1028243835);
    }

}
