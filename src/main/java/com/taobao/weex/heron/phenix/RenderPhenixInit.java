/*
 * Declares an empty public class with no fields or methods.
 */
package com.taobao.weex.heron.phenix;

public class RenderPhenixInit {
}
