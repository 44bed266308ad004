/*
 * Stand-in for the reply model of the Alipay user gateway's H5 page lookup (aliusergw
 * foundH5urls): the page to open for a scene. Filled from the login server's JSON reply.
 */
package com.alipay.aliusergw.biz.shared.processer.common.vo;

import java.io.Serializable;

public class H5UrlRes implements Serializable {
    /** 1000 on success */
    public int resultStatus;
    public String memo;
    public String h5Url;
}
