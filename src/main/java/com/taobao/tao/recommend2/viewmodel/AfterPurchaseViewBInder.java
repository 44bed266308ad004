/*
 * Item binder subclass that adds nothing, so it binds exactly as ItemViewBinder does.
 */
package com.taobao.tao.recommend2.viewmodel;

public class AfterPurchaseViewBInder extends ItemViewBinder {
}
