/*
 * One gateway call that takes a scene name and a content string and returns the H5 address result.
 */
package com.ali.user.mobile.url.service;

import com.alipay.aliusergw.biz.shared.processer.common.vo.H5UrlRes;

/**
 * 取某个场景（找回密码、换手机等）的H5页面地址
 */
public interface UrlFetchService {
    H5UrlRes foundH5urls(String scene, String content);
}
