/*
 * Option-map keys that DefaultDispatcher.dispatch reads for scope, stacking and animation.
 */
package com.alibaba.taffy.mvc.router.context;

public class RouterOptions {

    public static final String OPTION_SCOPE = "scope";

    public static final String OPTION_REDIRECT = "addToStack";

    public static final String OPTION_IS_SMOOTH = "isSmooth";
}
