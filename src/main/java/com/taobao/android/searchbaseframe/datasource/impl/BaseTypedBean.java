package com.taobao.android.searchbaseframe.datasource.impl;

/**
 * A piece of a search answer (a mod or a cell), with the type the server gives it; its parser is
 * picked by that type.
 */
public class BaseTypedBean {
    public String type;
}
