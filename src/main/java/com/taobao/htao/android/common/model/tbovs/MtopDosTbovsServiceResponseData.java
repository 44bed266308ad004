/*
 * Holds the payload of a service reply: an int status code, a list of node entries typed
 * DosTbovsDataInfo, and an error context. statusCode defaults to 0 and nodeList to null.
 */
package com.taobao.htao.android.common.model.tbovs;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopDosTbovsServiceResponseData implements IMTOPDataObject {
    private int statusCode;
    private List<DosTbovsDataInfo> nodeList;
    /**
     * Starts as an empty error context, so getErrorContext returns a non-null value unless
     * setErrorContext is given null.
     */
    private DosTbovsErrorContextInfo errorContext = new DosTbovsErrorContextInfo();

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }


    public List<DosTbovsDataInfo> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<DosTbovsDataInfo> nodeList) {
        this.nodeList = nodeList;
    } 
    
    public DosTbovsErrorContextInfo getErrorContext() {
        return errorContext;
    }

    public void setErrorContext(DosTbovsErrorContextInfo errorContext) {
        this.errorContext = errorContext;
    }

    /**
     * Renders this object as a JSON string with fastjson's JSONObject.toJSONString instead of the
     * default class-name-and-hash text.
     */
    public String toString(){
        return JSONObject.toJSONString(this);
    }
}
