/*
 * Handles every UploadException in one place: it logs the exception, then runs the first branch
 * that matches, testing the error code first and then substrings of the message. A branch may
 * switch the static IMUploadReuqest.degreeUploadUrl to a fallback address, record a statistic
 * through FileUploadPointer, and post a Toast through UIHandler. Branch order decides the outcome,
 * because later codes and messages are reached only when earlier tests fail.
 */
package com.alibaba.mobileim.channel.upload.im.exception;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.anynetwork.log.LogProxy;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.upload.FileUploadPointer;
import com.alibaba.mobileim.channel.upload.im.IMUploadReuqest;
import com.alibaba.sharkupload.core.exception.UploadException;
import com.alibaba.sharkupload.core.exception.IUploadExceptionHandler;
import com.alibaba.sharkupload.core.netstatus.NetworkStatusProvider;
import com.alibaba.sharkupload.core.threadpool.ThreadPoolProxy;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.UIHandler;

import java.io.File;


/**
 * 上传异常处理<br>
 * 
 * 统一处理upload过程中的错误
 */
public class IMUploadExceptionHandler implements IUploadExceptionHandler {

	/**
	 * The host-name fallback is used after timeouts and connection resets; the IP-literal one is
	 * used after DNS failures, which bypasses name lookup.
	 */
	public static final String DEGREE_URL_HTTP = "https://upload.example/ul";
	public static final String DEGREE_URL_IP = "https://203.0.113.10/ul";

	@Override
	public void handle(UploadException e) {
		// A null exception is logged and ignored.
		if (e == null) {
			LogProxy.getInstance().e(IMUploadReuqest.TAG, "e is null!");
			return;
		}
		if (e != null) {
			LogProxy.getInstance().e(IMUploadReuqest.TAG, e.toString());
		}
		final String errorMsg = e.getMessage();
		final int code = e.getCode();
		// Code 997 is a socket timeout; it only switches future uploads to the HTTP fallback, with
		// no Toast.
		if (code == 997) {
			LogProxy.getInstance().i(IMUploadReuqest.TAG, "上传超时 SOCKET_TIME_OUT，切换降级上传地址");
			IMUploadReuqest.degreeUploadUrl = DEGREE_URL_HTTP;
		} else if (code == 65440) {
			UIHandler.handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(IMChannel.getApplication(), "文件不存在或者长度为0", Toast.LENGTH_LONG).show();
				}
			});
		}
		// 断网
		else if (code == 65445
				|| NetworkStatusProvider.getNetworkStatus() == NetworkStatusProvider.NetworkStatus.STATUS_NONET) {
			UIHandler.handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(IMChannel.getApplication(), "网络无连接，请检查网络状态", Toast.LENGTH_LONG).show();
				}
			});
		} else if (code == 410) {
			// token过期
			FileUploadPointer.getInstance().pointToken();
			LogProxy.getInstance().i(IMUploadReuqest.TAG, "文件上传 token过期");
			UIHandler.handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(
							IMChannel.getApplication(),
							"发送失败。建议重启应用，如果重启无效，请到帮助与反馈", 1).show();
				}
			});
		} else if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("ENOSPC")) {
			FileUploadPointer.getInstance().pointENOSPC(e);
			LogProxy.getInstance().i(IMUploadReuqest.TAG, "文件上传 ENOSPC手机空间不足或者单个文件数量超出系统限制");
			// 删除sd卡里面的缓存文件
			String filePath = StorageConstant.getFilePath();
			if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
				ThreadPoolProxy.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						UIHandler.handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(
										IMChannel.getApplication(),
										"发送失败。正在尝试修复，为了避免修复出错，请等待一段时间再重试。如果修复无效，请到帮助与反馈",
										1).show();
							}
						});
						new File(StorageConstant.getFilePath()).delete();
					}
				});
			}
		} else if (!TextUtils.isEmpty(errorMsg)
				&& errorMsg.contains("Connection reset by peer")) {
			FileUploadPointer.getInstance().pointSSL(errorMsg);
			LogProxy.getInstance().i(IMUploadReuqest.TAG, "文件上传 Connection reset by peer");
			// A connection reset is counted as an SSL statistic and moves uploads to the HTTP
			// fallback.
			IMUploadReuqest.degreeUploadUrl = DEGREE_URL_HTTP;
		} else if (!TextUtils.isEmpty(errorMsg)
				&& errorMsg.contains("No address associated with hostname")) {
			FileUploadPointer.getInstance().pointDNS(errorMsg);
			// 临时降级这个IP
			LogProxy.getInstance().i(IMUploadReuqest.TAG, "文件上传 No address associated with hostname");
			// A DNS failure moves uploads to the IP fallback.
			IMUploadReuqest.degreeUploadUrl = DEGREE_URL_IP;
		} else if (!TextUtils.isEmpty(errorMsg)
				&& errorMsg.contains("/dev/null/")) {
			// A message containing "/dev/null/" is counted and prompts a storage-related Toast.
			FileUploadPointer.getInstance().pointDevNull();
			LogProxy.getInstance().i(IMUploadReuqest.TAG, "文件上传 /dev/null/");
			UIHandler.handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(
							IMChannel.getApplication(),
							"发送失败。如果手机存在多张SD卡，可以尝试卸载重装应用，或者到'帮助与反馈'联系我们",
							1).show();
				}
			});
		} else if (!TextUtils.isEmpty(errorMsg)
				&& errorMsg.contains("ENOTDIR")) {
			// ENOTDIR is the last check; any exception matching no branch is only logged.
			FileUploadPointer.getInstance().pointENOTDIR();
			LogProxy.getInstance().i(IMUploadReuqest.TAG, "文件上传 ENOTDIR");
			UIHandler.handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(IMChannel.getApplication(),
							"发送失败。可能是手机SD存在异常，请到'帮助与反馈'联系我们", 1).show();
				}
			});
		}
	}

}
