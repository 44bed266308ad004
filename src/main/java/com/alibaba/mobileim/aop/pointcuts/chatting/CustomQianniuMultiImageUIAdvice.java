package com.alibaba.mobileim.aop.pointcuts.chatting;

import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * 千牛设备消息(淘盘图片)的大图、缩略图由开发者下载并保存
 */
public interface CustomQianniuMultiImageUIAdvice {

    /**
     * 下载url的图片存到savePath，进度交给progressCallback
     * @param type 图片类型(大图或缩略图)
     * @return 保存成功返回true
     */
    boolean downloadAndSaveDeviceImageMsgImage(String url, String savePath, int type, IWxCallback progressCallback, String longUserId);
}
