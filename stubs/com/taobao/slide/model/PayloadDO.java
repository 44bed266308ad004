/*
 * Stand-in for the Slide push config SDK's resource (com.taobao.slide.model.PayloadDO): one pushed
 * resource, its url and its extra content.
 */
package com.taobao.slide.model;

public class PayloadDO {
    public String url;
    public String extra;
}
