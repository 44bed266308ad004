package com.alibaba.mobileim.channel.util;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.http.HttpTokenManager;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.wxlib.util.SysUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 通道层工具：md5、url 补全、网络判断、地理位置消息解析、http 参数签名
 */
public class WXUtil {

	private static final String TAG = "WXUtil";
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private static String toHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
			out[i * 2 + 1] = HEX[bytes[i] & 0xf];
		}
		return new String(out);
	}

	/** 字符串的 md5，32 位小写十六进制；value 为 null 时返回 null */
	public static String getMD5Value(String value) {
		if (value == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return toHex(md.digest(value.getBytes("UTF-8")));
		} catch (Exception e) {
			WxLog.e(TAG, e.getMessage(), e);
			return null;
		}
	}

	/** 用 url 或路径的 md5 作文件名 */
	public static String getMD5FileName(String url) {
		return getMD5Value(url);
	}

	/** 本地文件内容的 md5；文件不存在或读不了时返回 null */
	public static String getFileMd5Hash(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}
		File file = new File(filePath);
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				md.update(buf, 0, n);
			}
			return toHex(md.digest());
		} catch (IOException e) {
			WxLog.e(TAG, e.getMessage(), e);
		} catch (NoSuchAlgorithmException e) {
			WxLog.e(TAG, e.getMessage(), e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	/** 服务端给的 "//host/path" 补成 http 地址，其他原样返回 */
	public static String checkHttpUrl(String url) {
		if (url != null && url.startsWith("//")) {
			return "http:" + url;
		}
		return url;
	}

	public static boolean checkNetAvailable() {
		return SysUtil.checkNetAvailable();
	}

	/**
	 * 地理位置消息内容为 "经度,纬度,地址"：拆到 msgItem 的经纬度和内容
	 */
	public static void convertGeoMsg(String content, MessageItem msgItem) {
		if (content == null || msgItem == null) {
			return;
		}
		String[] parts = content.split(",", 3);
		if (parts.length < 2) {
			return;
		}
		try {
			msgItem.setLongitude(Double.parseDouble(parts[0].trim()));
			msgItem.setLatitude(Double.parseDouble(parts[1].trim()));
		} catch (NumberFormatException e) {
			WxLog.w(TAG, "convertGeoMsg " + content);
			return;
		}
		msgItem.setContent(parts.length > 2 ? parts[2] : "");
	}

	/**
	 * 参数按名字排序后连同签名 token 求 md5，返回加上 uniqkey 和 sign 的参数
	 */
	public static Map<String, String> getSignedHttpParam(EgoAccount account, Map<String, String> params) {
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		if (params != null) {
			sorted.putAll(params);
		}
		sorted.remove("sign");
		sorted.remove("uniqkey");
		String[] keyAndToken = HttpTokenManager.getInstance().getSignKeyAndToken(account);
		String signKey = keyAndToken != null ? keyAndToken[0] : "dumyKey";
		String token = keyAndToken != null ? keyAndToken[1] : "";
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			sb.append(e.getKey()).append(e.getValue() == null ? "" : e.getValue());
		}
		sb.append(token);
		sorted.put("uniqkey", signKey);
		sorted.put("sign", getMD5Value(sb.toString()));
		return sorted;
	}
}
