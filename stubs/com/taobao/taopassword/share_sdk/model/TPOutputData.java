/*
 * Stand-in for the maker's share password SDK (taopassword share_sdk): a generated password text,
 * or the error that kept it from being made.
 */
package com.taobao.taopassword.share_sdk.model;

import com.taobao.taopassword.data.OutputDataStruct;

public class TPOutputData extends OutputDataStruct {
    public String passwordText;
    public String errorCode;
    public String errorMsg;
}
