package com.alibaba.mobileim.xplugin.flexgridinflater.listener;

import com.alibaba.wxlib.util.IWxCallback;

/**
 * parse returns nothing, so the avatar arrives only through wxCallback.
 */
public interface IContactHeadParser {

  /**
   * 获取头像
   *
   * @param targetId    targetId
   * @param appkey      appkey
   * @param localshort  localshort
   * @param wxCallback  callback
   */
  void parse(String targetId, String appkey, String localshort, IWxCallback wxCallback);

  /**
   * 是否需要圆角头像
   * @return boolean
   */
  boolean isNeedRoundRectHead();
  
  /**
   * 获取圆角的弧度，像素为单位
   * @return int
   */
  int getRoundRectRadius();
}
