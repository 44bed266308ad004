package com.taobao.search.mmd.datasource.bean;

/** The result page's push button. */
public class PushButtonBean {
}
