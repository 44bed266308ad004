/*
 * Stand-in for the Weex SDK's image strategy (com.taobao.weex.common.WXImageStrategy): how a
 * page's picture is loaded; isSharpen asks for the sharpened variant.
 */
package com.taobao.weex.common;

public class WXImageStrategy {
    public boolean isSharpen;
}
