/*
 * Contract a host implements to recognise one kind of image URL and to open an HttpURLConnection
 * for it.
 */
package com.alibaba.wxlib.di.custom;

import com.alibaba.wxlib.di.BaseDependency;

import java.net.HttpURLConnection;

/**
 * 千牛提供的淘盘图片访问
 */
public interface IMQianniuDIWxlibAdvice extends BaseDependency {

    boolean isQianniuTaoPanImgUrl(String url);

    HttpURLConnection getHttpUrlConnectionFromQianniuTaoPanImgUrl(String taopanImgUrl);
}
