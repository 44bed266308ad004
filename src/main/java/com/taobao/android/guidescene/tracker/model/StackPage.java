/*
 * One tracked page: an identifying hash code paired with its url.
 */
package com.taobao.android.guidescene.tracker.model;

public class StackPage {
  public int pageHashCode;
  public String pageUrl;
}
