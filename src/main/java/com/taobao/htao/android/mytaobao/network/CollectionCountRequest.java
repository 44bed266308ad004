/*
 * Request data object for a "my Taobao" index-data API that takes no parameters; every field is
 * fixed at construction and has no setter, so each instance sends the same values.
 */
package com.taobao.htao.android.mytaobao.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * @description 获取我的淘宝4.0 - 魔镜接口
 */
public class CollectionCountRequest implements IMTOPDataObject {
  private String API_NAME = "mtop.taobao.mclaren.index.data.get";
  private String VERSION = "4.1";
  private boolean NEED_ECODE = true;
  private boolean NEED_SESSION = true;

  public String mytbVersion = "4.0.1";
  private int requestType = 1;
  private int waitReceiveOrderCnt = 0;
  private int moduleConfigVersion = -1;
  private int dataConfigVersion = -1;

}
