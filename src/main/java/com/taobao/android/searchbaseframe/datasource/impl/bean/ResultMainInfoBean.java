package com.taobao.android.searchbaseframe.datasource.impl.bean;

import java.util.Map;

/**
 * The main facts of an answer: the searched keyword, the request's id (rn), the test bucket and the
 * page.
 */
public class ResultMainInfoBean {
    public String keyword;
    public String rn;
    public String abtest;
    public int page;
    public int totalResult;
    /** The answer's page kind (MainSrp, SpuSrp, TmallSrp, ...) and the page name and arguments it is traced under. */
    public String pageName;
    public String pageTraceName;
    public Map<String, String> pageTraceArgs;
    /** Where the answer's mods go on the page (the result's theme bean). */
    public ResultLayoutInfoBean layoutInfo = new ResultLayoutInfoBean();
}
