/*
 * Fragment scopes: PROTOTYPE makes new instances, SINGLETON reuses one per class.
 */
package com.alibaba.taffy.mvc.router.context;

public class RouterScope {

    public static final int PROTOTYPE = 0;

    public static final int SINGLETON = 1;
}
