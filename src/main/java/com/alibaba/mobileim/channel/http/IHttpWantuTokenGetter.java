/*
 * Declares an account setter, a synchronous token read that returns a String, and a network fetch
 * that reports through a callback.
 */
package com.alibaba.mobileim.channel.http;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * 视频上传token的获取：fileIO读本地缓存的token，netIO向服务器重新获取并缓存
 */
public interface IHttpWantuTokenGetter {

	void setAccount(EgoAccount account);

	void netIOGetWanTuToken(IWxCallback callback);

	String fileIOGetWanTuToken(EgoAccount account);
}
