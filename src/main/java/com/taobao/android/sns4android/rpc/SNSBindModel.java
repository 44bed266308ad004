package com.taobao.android.sns4android.rpc;

/**
 * Bind request model. The field comments give the expected value for each client type.
 */
public class SNSBindModel {

  // coreLoginToken
  /**
   * 长token，获取AliuserAccountManager.getLoginToken()
   */
  public String thirdBindToken;

  // 绑定的目标，因为目前都是绑定到收货人，所以用的是hid
  public String hid;

  public String snsPlatform;

  // 不同端应传递，android：alimobile_activity  ios：alihome  h5：alihome  wap：alhomef  mweb:alhomef
  public String appName;

  //  appName=alimobile_activity 参数需要，不同端值不一样，Android 是 ICBU_Page_Extent_Android
  public String extraBindManageFrom;

}
