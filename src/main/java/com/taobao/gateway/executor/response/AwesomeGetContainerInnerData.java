package com.taobao.gateway.executor.response;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gateway.executor.request.AwesomeGetContainerParams;

import java.util.ArrayList;
import java.util.List;

/**
 * A container's base or delta in an answer: its sections, whether they changed since the version
 * the request named, the page they are, the container's ext and the parameters to pass back.
 */
public class AwesomeGetContainerInnerData implements Cloneable {
    public List<JSONObject> sections;
    public boolean dataChange;
    public AwesomeGetContainerParams.PageParams pageParams;
    public JSONObject ext;
    public JSONObject passParams;

    /** A copy with its own section list (the sections themselves are shared). */
    @Override
    public AwesomeGetContainerInnerData clone() {
        try {
            AwesomeGetContainerInnerData copy = (AwesomeGetContainerInnerData) super.clone();
            copy.sections = sections == null ? new ArrayList<JSONObject>() : new ArrayList<>(sections);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
