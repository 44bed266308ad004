/*
 * Public fields for a bind lookup result; bound starts as false.
 */
package com.taobao.android.sns4android.rpc;

public class ExtraBindResult {

  public String avatar;

  public String thirdNick;

  public boolean bound = false;

  public String bindId;

  public String changeBindToken;
}
