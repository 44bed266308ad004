/*
 * Wraps a single HTaoPasswordItem, created eagerly so model starts non-null.
 */
package com.taobao.htao.android.homepage.taopassword.get;

public class HTaoPasswordModel {

    public HTaoPasswordItem model = new HTaoPasswordItem();

}
