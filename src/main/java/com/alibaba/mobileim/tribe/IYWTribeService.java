package com.alibaba.mobileim.tribe;

/**
 * 群服务：群列表、群资料、成员和群操作（见YWTribeManager）。
 */
public interface IYWTribeService extends YWTribeManager {
}
