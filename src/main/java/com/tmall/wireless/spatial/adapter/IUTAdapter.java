package com.tmall.wireless.spatial.adapter;

/**
 * UT日志打点
 */
public interface IUTAdapter {
}
