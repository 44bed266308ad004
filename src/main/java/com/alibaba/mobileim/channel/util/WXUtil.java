/*
 * Static helpers for the channel layer: hashing (MD5 of strings and files, CRC32), URL tidying and
 * parameter appending, geo message parsing, request signing, local message ids, process checks and
 * token storage. The hash helpers share toHex, and getSignedHttpParam relies on getMD5Value to
 * produce its sign; failures in hashing or reading are logged and reported as null rather than
 * thrown. getFileName chains clearUrl and removeLastQuestionMark, and isGif also starts from
 * clearUrl.
 */
package com.alibaba.mobileim.channel.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.WXSecurityStoreWrapper;
import com.alibaba.mobileim.channel.http.HttpTokenManager;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.wxlib.util.SysUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;

/**
 * 通道层工具：md5、url 补全、网络判断、地理位置消息解析、http 参数签名
 */
public class WXUtil {

	private static final String TAG = "WXUtil";
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private static String toHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xf undoes sign extension of negative bytes: byte 0xA5 (-91) gives 'a'
			// then '5'.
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
			// Any exception, including an unsupported charset or missing algorithm, yields null.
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
			// The file is hashed in 8 KB chunks, so its size does not affect memory use.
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
		// The limit of 3 keeps commas inside the address: "120.1,30.2,Road 1, Gate 2" gives
		// longitude 120.1, latitude 30.2 and content "Road 1, Gate 2".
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
		// Any incoming sign or uniqkey is dropped so it is neither signed nor kept.
		sorted.remove("sign");
		sorted.remove("uniqkey");
		String[] keyAndToken = HttpTokenManager.getInstance().getSignKeyAndToken(account);
		String signKey = keyAndToken != null ? keyAndToken[0] : "dumyKey";
		String token = keyAndToken != null ? keyAndToken[1] : "";
		StringBuilder sb = new StringBuilder();
		// The signed text is each key followed by its value in key order, then the token: {b=2,
		// a=1} with token t gives "a1b2t".
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			sb.append(e.getKey()).append(e.getValue() == null ? "" : e.getValue());
		}
		sb.append(token);
		// The returned map is the sorted copy; the caller's map is not modified.
		sorted.put("uniqkey", signKey);
		sorted.put("sign", getMD5Value(sb.toString()));
		return sorted;
	}
	private static final AtomicLong sLastUUID = new AtomicLong();

	/** 本地生成的消息 id：基于当前毫秒时间，保证递增不重复 */
	public static long getUUID() {
		while (true) {
			long last = sLastUUID.get();
			// Ids are milliseconds times 1000, bumped by one when the clock has not moved: two
			// calls at 1000 ms give 1000000 and 1000001. The CAS loop retries when another thread
			// wins, so ids are strictly increasing within the process.
			long next = Math.max(System.currentTimeMillis() * 1000, last + 1);
			if (sLastUUID.compareAndSet(last, next)) {
				return next;
			}
		}
	}

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** url 或路径的最后一段（去掉参数） */
	public static String getFileName(String url) {
		if (url == null) {
			return null;
		}
		String path = removeLastQuestionMark(clearUrl(url));
		int idx = path.lastIndexOf('/');
		return idx >= 0 ? path.substring(idx + 1) : path;
	}

	/** 去掉 url 的参数和锚点 */
	public static String clearUrl(String url) {
		if (url == null) {
			return null;
		}
		int idx = url.indexOf('#');
		if (idx >= 0) {
			url = url.substring(0, idx);
		}
		idx = url.indexOf('?');
		// The '?' itself is kept, so "a?x=1#top" becomes "a?"; removeLastQuestionMark drops it
		// where needed.
		return idx >= 0 ? url.substring(0, idx + 1) : url;
	}

	public static String removeLastQuestionMark(String url) {
		if (url != null && url.endsWith("?")) {
			return url.substring(0, url.length() - 1);
		}
		return url;
	}

	/** 给 url 追加参数，已有参数时用 & 连接 */
	public static StringBuilder appendParam(String url, String param) {
		StringBuilder sb = new StringBuilder(url == null ? "" : url);
		if (!TextUtils.isEmpty(param)) {
			// Example: "u" plus "b=2" gives "u?b=2", and "u?a=1" gives "u?a=1&b=2"; a URL already
			// ending in '?' or '&' gets no extra separator.
			if (sb.indexOf("?") < 0) {
				sb.append('?');
			} else if (sb.charAt(sb.length() - 1) != '?' && sb.charAt(sb.length() - 1) != '&') {
				sb.append('&');
			}
			sb.append(param);
		}
		return sb;
	}

	public static boolean isGif(String url) {
		// Query and fragment are removed first and the check ignores case, so "x.GIF?v=1" counts
		// as a GIF.
		return url != null && clearUrl(url).toLowerCase().replace("?", "").endsWith(".gif");
	}

	/** CDN 图片地址加缩略图后缀，如 xxx.jpg_200x200.jpg；已有后缀或非 CDN 图片原样返回 */
	public static String addThumbnailForCDN(String url, int width, int height) {
		// The regex skips URLs already ending in a size suffix such as _200x200.jpg, so the suffix
		// is never added twice.
		if (TextUtils.isEmpty(url) || width <= 0 || height <= 0 || !url.contains("alicdn.com") || url.matches(".*_\\d+x\\d+\\.\\w+$")) {
			return url;
		}
		int dot = url.lastIndexOf('.');
		// The extension is taken only from the last path segment: ".../a.png" with 100 and 100
		// gives ".../a.png_100x100.png", and a name without a dot gets ".jpg".
		String ext = dot > url.lastIndexOf('/') ? url.substring(dot) : ".jpg";
		return url + "_" + width + "x" + height + ext;
	}

	/** 文件内容的 CRC32，十进制字符串；读不了时返回 null */
	public static String getCRC32(File file) {
		InputStream in = null;
		try {
			CRC32 crc = new CRC32();
			in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				crc.update(buf, 0, n);
			}
			// getValue is the unsigned 32-bit checksum, written in decimal.
			return String.valueOf(crc.getValue());
		} catch (IOException e) {
			WxLog.e(TAG, e.getMessage(), e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
			if (list != null) {
				for (ActivityManager.RunningAppProcessInfo info : list) {
					if (info.pid == pid) {
						return info.processName;
					}
				}
			}
		}
		return null;
	}

	public static boolean isMainProcess(Context context) {
		String name = getCurProcessName(context);
		// When the process name cannot be found, the process is treated as the main one.
		return name == null || name.equals(context.getPackageName());
	}

	public static String dumpCallStackTrace() {
		StringBuilder sb = new StringBuilder();
		for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
			sb.append(e.toString()).append('\n');
		}
		return sb.toString();
	}

	private static final String KEY_OFFLINE_XPUSH = "offline_xpush_enable";

	/** 离线时是否走 xpush 推送，未配置时为开 */
	public static boolean getOfflineXpushEnable() {
		// Only a stored "0" disables it; a missing or any other value keeps it on.
		return !"0".equals(WXSecurityStoreWrapper.getString(KEY_OFFLINE_XPUSH));
	}

	/** 登录成功后把账号的登录 token 存入安全存储，空串表示清除 */
	public static void setWXToken(String account, String token) {
		// The key is "wxtoken_" plus the account; a null or empty token removes the entry instead
		// of storing it.
		if (TextUtils.isEmpty(token)) {
			WXSecurityStoreWrapper.removeString("wxtoken_" + account);
		} else {
			WXSecurityStoreWrapper.putString("wxtoken_" + account, token);
		}
	}

	public static String getWXToken(String account) {
		return WXSecurityStoreWrapper.getString("wxtoken_" + account);
	}
}
