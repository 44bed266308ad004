/*
 * Groups three public string constants; the class has no state or methods.
 */
package com.taobao.android.searchbaseframe.business;

public class ScopeConfig {
    public static final String UNDER_FILTER = "udrSrchLst";
    public static final String UNDER_DOOR_PAGE = "udrDoorPg";
    public static final String UNDER_RESULT_PAGE = "udrRsltPg";
}
