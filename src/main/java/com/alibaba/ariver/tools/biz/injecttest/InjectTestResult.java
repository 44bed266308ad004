package com.alibaba.ariver.tools.biz.injecttest;

import com.alibaba.fastjson.JSONObject;

/** An HTTP error injected into a request of the mini app under test: the request's URL, the test case and the answer given. */
public class InjectTestResult {
    private final String injectedUrl;
    private final int caseNumber;
    private final JSONObject result;

    public InjectTestResult(String injectedUrl, int caseNumber, JSONObject result) {
        this.injectedUrl = injectedUrl;
        this.caseNumber = caseNumber;
        this.result = result;
    }

    public String getInjectedUrl() {
        return injectedUrl;
    }

    public int getCaseNumber() {
        return caseNumber;
    }

    public JSONObject getResult() {
        return result;
    }
}
