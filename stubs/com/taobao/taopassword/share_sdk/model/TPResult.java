/*
 * Stand-in for the maker's share password SDK (taopassword share_sdk): the result of resolving
 * one password (the code that was copied, its type, template and the fields the server sent).
 */
package com.taobao.taopassword.share_sdk.model;

import java.util.Map;

public class TPResult {
    public String password;
    public boolean isSelf;
    public String tpType;
    public String bizId;
    public String templateId;
    public String url;
    public String text;
    public Map<String, String> bizData;
    public Map<String, String> extendsParams;
    public String errorCode;
    public String errorMsg;
}
