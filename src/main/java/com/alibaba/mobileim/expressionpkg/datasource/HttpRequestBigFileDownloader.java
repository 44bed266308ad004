/*
 * Downloads a URL with GET and streams the body into a temporary file beside the destination, or
 * into memory when no destination is given, then copies the finished file to the destination.
 * requestBigResource makes up to two calls to internalRequestResource. The calls share
 * mCurrentPos, so a second attempt asks for a byte Range starting where the first one stopped.
 * They also share mFileResult, which the constructor opens, stays open between attempts and is
 * closed at the end. Progress, success and errors go to the inherited callback jsonInterpret. A
 * nested trust manager hands certificate checks to the platform's default X509 trust manager.
 */
package com.alibaba.mobileim.expressionpkg.datasource;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.WXFileTools;
import com.alibaba.wxlib.util.http.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * http请求，并且保存到文件里，而不是保存到内存
 */
public class HttpRequestBigFileDownloader  extends HttpRequest {
	private static final String TAG = "HttpRequestGet";
	private static final String HTTP_TIME_TAG = "http_time";
	/**
	 * Holds the body in memory only when no destination path was given; otherwise every byte goes
	 * to mFileResult.
	 */
	private ByteArrayOutputStream mResult = new ByteArrayOutputStream();
	private String mDestFilePath;
	/**
	 * Stream to the temp file. It is null when there is no destination, when opening failed, or
	 * after a 404.
	 */
	private FileOutputStream mFileResult;
	private File mTempDestFile;
	/**
	 * Total bytes received across all attempts. It sets the Range start on a retry and is the
	 * numerator of the progress percentage.
	 */
	private float mCurrentPos = 0;
	/**
	 * Becomes true in the finally block after the first attempt, so only a failure on a later
	 * attempt reports onError.
	 */
	private boolean mIsRetried;

	public HttpRequestBigFileDownloader(String url, String destFilePath, Map<String, String> params, IWxCallback callback) {
		super(callback, appendParams(url, params));
		mDestFilePath = destFilePath;
		if(!TextUtils.isEmpty(destFilePath)){
			// The temp path is the destination with "temp" appended, for example "/x/a.gif"
			// becomes "/x/a.giftemp".
			mTempDestFile = new File(new StringBuilder(destFilePath).append("temp").toString());
		}
		if (!TextUtils.isEmpty(destFilePath)) {
			StorageConstant.getFilePath();
			try {
				// Opening without append truncates any earlier temp file. If opening fails,
				// mFileResult stays null and requestBigResource returns false.
				mFileResult = new FileOutputStream(mTempDestFile);
			} catch (FileNotFoundException e) {
				WxLog.e("WxException", e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Appends "&key=value" for each entry with a non-empty value; only the value is URL-encoded,
	 * so {b: "x y"} adds "&b=x+y". Null params leave the URL unchanged.
	 */
	private static String appendParams(String url, Map<String, String> params) {
		StringBuilder buf = new StringBuilder(url);
		if(params == null) {
			return buf.toString();
		}
		
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if(!TextUtils.isEmpty(entry.getValue())){
					try {
						buf.append("&");
						buf.append(entry.getKey());
						buf.append("=");
						buf.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						WxLog.e("WxException", e.getMessage(), e);
					}
				}
			}
		}
		
		return buf.toString();
	}

	/**
	 * Always returns null; the outcome reaches the caller only through the callback.
	 */
	@Override
	public byte[] execute() {
		requestBigResource();
		return null;
	}

	/**
	 * 发送http请求到服务端的方法
	 * 
	 */
	public boolean requestBigResource() {
		// 失败时重试一次
		int retry = 1;
		// Trace: the first failure sleeps 1s and drops retry to 0, then the loop runs again. A
		// second failure drops retry to -1, closes the stream and returns false, so there are at
		// most two attempts.
		while (!internalRequestResource(url)) {
			try {
				if (retry > 0) {
					Thread.sleep(1000);
				}
			} catch (InterruptedException e) {
				WxLog.e("WxException", e.getMessage(), e);
			}
			if (--retry < 0) {
				if (mFileResult != null) {
					try {
						mFileResult.close();
					} catch (IOException e) {
						WxLog.e("WxException", e.getMessage(), e);
					}
				}
				return false;
			}
		}

		// Also reached after a 404, which returns true but nulls mFileResult, so the caller gets
		// false.
		if(mFileResult == null){
			return false;
		}
		
		try {
			mFileResult.close();
			return true;
		} catch (IOException e) {
			WxLog.e("WxException", e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Returns true when the response was handled, including a 404, and false only on an empty URL
	 * or an exception, which lets the caller retry.
	 */
	private boolean internalRequestResource(String url) {
		WxLog.v(HTTP_TIME_TAG, "internalRequestResource begin, url:" + url);
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		
		HttpURLConnection httpConn = null;
		InputStream is = null;
		int statusCode = 0;
		String statusMsg = "";
		SystemClock.elapsedRealtime();
		try { 
			
			URL urlObj = new URL(url.trim()); 
			 
			// The query string is stripped so that the monitoring counter groups requests by path
			// only.
			int pos = url.indexOf("?");
			String urlForCount = url;
			if(pos != -1){
				urlForCount = url.substring(0, pos);
			}
			final String urlWithoutArgs = getMonitorUrl(urlForCount).url;
			AppMonitorWrapper.counterCommit("Core", "http", urlWithoutArgs, 1.0);
			if (urlObj.getProtocol().startsWith("https")) {
				HttpsURLConnection httpsConn = (HttpsURLConnection) urlObj.openConnection();
				httpConn = httpsConn;
			} else {
				httpConn = (HttpURLConnection) urlObj.openConnection(); 
			}

			httpConn.setRequestProperty("Accept", 
					"image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/x-shockwave-flash, application/vnd.ms-powerpoint, application/vnd.ms-excel, application/msword, */*"); 

			httpConn.setRequestProperty("Accept-Language", "zh-cn");

			httpConn.setRequestProperty("Content-type","text/html");
			httpConn.setRequestProperty("User-Agent",sUserAgent);
			httpConn.setRequestProperty("Accept-Encoding","gzip");
			
			httpConn.setUseCaches(false);
			httpConn.setConnectTimeout(30000);
			httpConn.setReadTimeout(30000);
			httpConn.setRequestMethod("GET");
			// 断点续传：从已下载的位置继续
			if(mCurrentPos > 0){
				httpConn.addRequestProperty("Range", "bytes=" + (long) mCurrentPos + "-");
			}
			statusCode = httpConn.getResponseCode();
			statusMsg =httpConn.getResponseMessage();
			// Any status other than 200 and 404, a 206 included, is reported to the monitor as a
			// failure, but its body is still read below.
			if(statusCode==200){
				AppMonitorWrapper.alarmCommitSuccess("Core", "http", urlWithoutArgs);
			}else if (statusCode == HttpURLConnection.HTTP_NOT_FOUND){
				if (mFileResult != null) {
					try {
						mFileResult.close();
					} catch (IOException e) {
						WxLog.e("WxException", e.getMessage(), e);
					}
				}
				mFileResult = null;
				if(jsonInterpret != null){
					jsonInterpret.onError(statusCode, statusMsg);
				}
				// A 404 returns true so no retry happens. The stream is closed and nulling
				// mFileResult makes requestBigResource return false.
				return true;
			}else {
				AppMonitorWrapper.alarmCommitFail("Core", "http", urlWithoutArgs, String.valueOf(statusCode), httpConn.getResponseMessage());
			}
			// The body is unwrapped with GZIPInputStream only when the server says it used gzip,
			// which the Accept-Encoding header allows.
			if(!TextUtils.isEmpty(httpConn.getContentEncoding())){
				String contentEncoding = httpConn.getContentEncoding().toLowerCase();
				if(!TextUtils.isEmpty(contentEncoding)&&contentEncoding.indexOf("gzip")>=0){
					is = new GZIPInputStream(httpConn.getInputStream());
				}
			}
			if(is==null){
				is = httpConn.getInputStream();
			}
			// 分段读取数据，分段更新下载百分比
			
			int totalLen = httpConn.getContentLength();
			// A 206 reports only the remaining length, so the bytes already held are added back.
			// Example: with 400 of 1000 bytes held, the length 600 becomes 1000 and the first
			// progress is 40.
			if (statusCode == HttpURLConnection.HTTP_PARTIAL && totalLen > 0) {
				totalLen += (int) mCurrentPos;
			}
			if(jsonInterpret!=null&&totalLen>0){
				jsonInterpret.onProgress((int)(mCurrentPos/(float)totalLen*100));
			}
			
			int len = 0;
			int progressTriggerInv = 0;
			byte[] buf; 
			// 有回调时用小缓冲区，大约每下载5%更新一次进度
			if(jsonInterpret!=null){
				buf = new byte[256];
				// An interval of one twentieth of the total; for 10000 bytes, progress fires about
				// every 500 bytes.
				progressTriggerInv = totalLen/20;
			}else {
				buf = new byte[1024];
			}
			int progressTriggerCnt = 0;
			while ((len = is.read(buf)) != -1) {
				progressTriggerCnt += len;
				if (TextUtils.isEmpty(mDestFilePath)) {
					mResult.write(buf, 0, len);
				} else {
					mFileResult.write(buf, 0, len);
				}
				mCurrentPos += len;
				if(jsonInterpret!=null&&totalLen>0){
					// The second test makes sure 100 is sent for the last chunk even when it is
					// smaller than the interval.
					if(progressTriggerCnt>=progressTriggerInv||mCurrentPos>=totalLen){
						jsonInterpret.onProgress((int)(mCurrentPos/(float)totalLen*100));
						progressTriggerCnt = 0;
					}
				}
			}
			// A reported length of zero delivers the in-memory buffer as a string, decoded with
			// the platform default charset.
			if(totalLen==0&&jsonInterpret!=null){
				byte[] result = mResult.toByteArray();
				jsonInterpret.onSuccess(new String(result));
			}
			
			// The destination is written only from a finished temp file. onSuccess() fires only if
			// the copy succeeds, and then the temp file is deleted; otherwise onError() fires.
			if(mTempDestFile!=null&&mTempDestFile.exists()&&mDestFilePath!=null){
				if(WXFileTools.copyFile(mTempDestFile, new File(mDestFilePath))){
					mTempDestFile.delete();
					if (jsonInterpret != null) {
						jsonInterpret.onSuccess();
					}
				} else if (jsonInterpret != null) {
					jsonInterpret.onError(statusCode, statusMsg);
				}
			}
			WxLog.v(HTTP_TIME_TAG, "internalRequestResource end, url:" + url);
			return true;
		} catch (Exception e) {
			WxLog.e("WxException", e.getMessage(), e);
			// The first attempt's failure is not reported because requestBigResource will retry; a
			// later failure calls onError.
			if (mIsRetried) {
				if (jsonInterpret != null) {
					jsonInterpret.onError(statusCode, statusMsg);
				}
			}
			return false;
		} finally {
			if (httpConn != null) {
				try {
					httpConn.disconnect();
				} catch (Exception e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					WxLog.e("WxException", e.getMessage(), e);
				}
			}
			WxLog.v(HTTP_TIME_TAG, "doHttpRequestGet end, url:" + url);
			// Runs after the catch block, so the first attempt's catch still sees false.
			if(!mIsRetried){
				mIsRetried = true;
			}
		}
	}
	
	/**
	 * Delegates every check to the platform's default X509 trust manager. If none could be
	 * obtained, both checks throw and the list of accepted issuers is empty.
	 */
	static public class DefaultTrustManager implements X509TrustManager {

		private final X509TrustManager mPlatformTrustManager = platformTrustManager();

		private static X509TrustManager platformTrustManager() {
			try {
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null KeyStore makes the factory use the system's default trust store.
				factory.init((KeyStore) null);
				// Returns the first X509TrustManager found; null if none is found or the factory
				// throws.
				for (TrustManager tm : factory.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						return (X509TrustManager) tm;
					}
				}
			} catch (GeneralSecurityException e) {
				WxLog.e("WxException", e.getMessage(), e);
			}
			return null;
		}

		@Override
		public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
			if (mPlatformTrustManager == null) {
				throw new CertificateException("no X509TrustManager available");
			}
			mPlatformTrustManager.checkClientTrusted(certificates, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
			if (mPlatformTrustManager == null) {
				throw new CertificateException("no X509TrustManager available");
			}
			mPlatformTrustManager.checkServerTrusted(certificates, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			if (mPlatformTrustManager == null) {
				return new X509Certificate[0];
			}
			return mPlatformTrustManager.getAcceptedIssuers();
		}
	}

}
