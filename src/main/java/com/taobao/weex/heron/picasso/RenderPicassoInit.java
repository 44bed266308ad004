/*
 * Declares an empty public class with no fields or methods.
 */
package com.taobao.weex.heron.picasso;

public class RenderPicassoInit {
}
