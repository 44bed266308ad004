package com.taobao.taopassword.data;

/**
 * A password whose dialog is a weex page at popUrl.
 */
public class TPWeexResult extends TPCommonResult {
    public String popUrl;
}
