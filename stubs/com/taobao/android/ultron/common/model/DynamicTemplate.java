/*
 * Stand-in for the Ultron SDK's dynamic template entry (com.taobao.android.ultron.common.model.DynamicTemplate):
 * the name, version and download url of a template that a page names.
 */
package com.taobao.android.ultron.common.model;

public class DynamicTemplate {
    public String name;
    public String version;
    public String url;
}
