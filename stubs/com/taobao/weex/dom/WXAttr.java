/*
 * Stand-in for the Weex SDK's attributes (com.taobao.weex.dom.WXAttr): a component's attributes
 * from the page, by name.
 */
package com.taobao.weex.dom;

import java.util.HashMap;

public class WXAttr extends HashMap<String, Object> {
}
