/*
 * Describes a call to the mtop gateway by API name and version, with JSON business data, an
 * optional params map and a session flag. Parsing is done by one shared Mtop2Parser. setApiName
 * also fills in the base request name when none has been set.
 */
package com.alibaba.taffy.net.request;

import com.alibaba.taffy.net.parser.Mtop2Parser;
import com.alibaba.taffy.net.parser.Parser;

import java.util.Map;

/**
 * mtop 网关请求
 */
public class Mtop2Request<T> extends Request<T> {

    private static final Parser PARSER = new Mtop2Parser();

    private String apiName;
    private String apiVersion;
    /** json 格式的业务参数 */
    private String data;
    private boolean needSession;
    /**
     * Stored by reference as given, and may stay null.
     */
    private Map<String, String> params;

    public Mtop2Request(Class<T> responseType) {
        super(responseType);
    }

    @Override
    public Parser getParser() {
        return PARSER;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
        // Only the first name sticks: setApiName("a") followed by setApiName("b") leaves the name
        // as a, and a name set earlier through setName is never replaced.
        if (getName() == null) {
            setName(apiName);
        }
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isNeedSession() {
        return needSession;
    }

    public void setNeedSession(boolean needSession) {
        this.needSession = needSession;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public String toString() {
        // Reads the login flag through isNeedLogin because the field is private to Request.
        return "Mtop2Request[" + apiName + " " + apiVersion + " needLogin=" + isNeedLogin() + " needSession=" + needSession + "]";
    }
}
