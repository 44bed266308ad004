package com.taobao.search.mmd.datasource.result;

import com.taobao.search.common.util.SearchErrorConstants;

/** A search request's outcome: network and parse success, the error, the raw answer and its global values. */
public class SearchBaseResult {
    public boolean isNetworkSuccess;
    public boolean isSuccess;
    public boolean isApiLocked;
    public SearchErrorConstants.ErrorInfo errorInfo;
    public String extraErrorMessage;
    public String originalData;
    public String rn;
    public String abtest;
    public String totalResults;
    public String pageName;
}
