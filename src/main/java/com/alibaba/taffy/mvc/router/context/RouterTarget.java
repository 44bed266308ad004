/*
 * Target kinds tested by accept: FRAGMENT in DefaultDispatcher, WEB_VIEW in WebPageDispatcher.
 */
package com.alibaba.taffy.mvc.router.context;

public class RouterTarget {

    public static final int FRAGMENT = 0;
    public static final int WEB_VIEW = 1;
    public static final int ACTIVITY = 2;
    public static final int FUNCTION = 4;
}
