package com.taobao.wopccore.service;

/**
 * 用户统计接口
 */
public interface IUserTrackService {
}
