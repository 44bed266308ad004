/*
 * Callback contract for the tribe QR code share button, receiving the user context and the QR
 * link.
 */
package com.alibaba.mobileim.aop.pointcuts;

import com.alibaba.mobileim.utility.UserContext;

/**
 * 群二维码页的分享按钮：返回true时由定制方分享二维码链接，否则打开默认的保存对话框
 */
public interface CustomShareTribeQrCodeAdvice {

    boolean onClickShare(UserContext userContext, String qrLink);
}
