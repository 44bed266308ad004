/*
 * Stand-in for the SNS login module's Alipay sign result (sns4android.alipay3.SignResult): the
 * signed authorization info for an Alipay sign-in.
 */
package com.taobao.android.sns4android.alipay3;

import java.io.Serializable;

public class SignResult implements Serializable {
    public String signResult;
}
