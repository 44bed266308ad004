package com.taobao.android.searchbaseframe.datasource.impl.bean;

/**
 * One tab of a result page: "h5" tabs show their url, others a native list searched with param.
 */
public class TabBean {
    public String type;
    public String param;
    public String bizName;
    public String showText;
    public String showType;
    public String url;
    public boolean isSelected;
}
