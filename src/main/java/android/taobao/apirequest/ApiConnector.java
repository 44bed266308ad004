/*
 * Sends one HTTP or HTTPS request per call and turns the outcome into an ApiResult. syncConnect
 * runs the attempts and maps the internal exceptions to negative result codes. dataConnect builds
 * and opens the connection, follows or stops redirects, handles lockout and special status codes,
 * collects response headers, and passes the body to readResponseContent or
 * readResponseContentBigPipe. Timings and snapshots of the static phase counters go into this
 * instance's SingleConnStat, which is reported on a sampled basis when dataConnect finishes.
 * Static fields hold settings and handlers shared by every instance; instance fields hold the URL,
 * the ApiProperty, the cancel flag and the redirect count.
 */
package android.taobao.apirequest;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.taobao.apirequest.cookie.CookieMgr;
import android.taobao.common.SDKConfig;
import android.taobao.common.SDKConstants;
import android.taobao.mtop.xcommand.XcmdEventMgr;
import android.taobao.util.NetWork;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.statistic.TBS;
import com.taobao.tao.timestamp.TimeStampManager;
import com.taobao.volley.toolbox.ByteArrayPool;
import com.taobao.volley.toolbox.PoolingByteArrayOutputStreamExt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiConnector {

	/**
	 * These header names are lowercase because dataConnect lowercases every response header key
	 * before it puts it in the output header map, so lookups in that map must use these keys.
	 */
	public static final String RESPONSE_CODE = "response-code";
	public static final String REDIRECT_LOCATION = "location";
	public static final String IF_MODIFY_SINCE = "if-modified-since";
	public static final String LASTMODIFIED_TIME = "last-modified";
	public static final String CACHE_CONTROL = "cache-control";
	public static final String EXPIRES_TIME = "expires";
	public static final String SET_COOKIE = "set-cookie";
	public static final String ACCEPT = "accept";
	public static final String ACCEPT_ENCODING = "accept-encoding";
	public static final String CONTENT_RANGE = "content-range";
	public static final String CONTENT_LENGTH = "content-length";
	public static final String CONTENTTYPE = "content-type";

	/**
	 * The warning tag is used by the exception handlers in dataConnect; sampled stat lines are
	 * logged under the same text as the result tag.
	 */
	static final String HTTP_MONITOR_RESULT = "httpMonitorResult";
	static final String HTTP_MONITOR_WARNING = "httpMonitorWarning";

	/**
	 * redirectTime is compared with > before it is incremented, so a value of 5 lets a request
	 * follow six redirects; the seventh throws RedirectException, which syncConnect turns into
	 * code -5.
	 */
	private static final int MAX_REDIRECT_TIME = 5;
	/**
	 * This response header gives the expected body length. It sizes the pooled buffer, and a
	 * longer body is cut to this length in readResponseContent.
	 */
	private static final String MRES_LENGTH = "Mres-length";
	private static ConnRedirectHandler m_redirectHandler;
	
	static long DNS_TIMEOUT_THRESHOLD = 6000;
	/**
	 * isSend receives this value as n, so about one stat in 20 is reported; setting it to 0 stops
	 * all reporting whatever n is passed.
	 */
	static int SAMPLE_FREQUENCY_NUM = 20;
	/**
	 * Shared by every instance, and isSend reseeds it with System.nanoTime on each call.
	 */
	static Random M_RAN = new Random();
	
	/**
	 * Read in two places: by the constructor to set the JVM keep-alive properties, and by
	 * dataConnect to choose the Connection request header.
	 */
	static boolean IS_OPEN_KEEP_ALIVE = true;
	/**
	 * A pool shared by every instance, sized 4096 * 64 = 262144 bytes, which backs the in-memory
	 * body buffers that readResponseContent creates.
	 */
	static ByteArrayPool sPool = new ByteArrayPool(4096 * 64);

	static boolean reportSdpy = false;

	/**
	 * When false, replaceHost returns the URL unchanged, so the constructor keeps the caller's
	 * host.
	 */
	static boolean IS_REPLACE_HOST = false;
	static String HOST_MATCHER_REGEX = "img2012\\.i0[1-4]\\.wimg\\.taobao\\.com|q\\.i0[1-4]\\.wimg\\.taobao\\.com|img0[1-4]\\.taobaocdn\\.com";
	static String HOST_REPLACEMENT = "gwl01.alicdn.com";

    /**
     * Process-wide counts of requests that are inside a phase right now: connect, waiting for the
     * status code, waiting for first data, reading data, the whole of dataConnect, and DNS.
     * dataConnect copies the current value into the stat so a report shows how many requests
     * shared that phase.
     */
    static AtomicInteger connect_reference_count = new AtomicInteger(0);
    static AtomicInteger getreponsecode_reference_count = new AtomicInteger(0);
    static AtomicInteger getfirstdata_reference_count = new AtomicInteger(0);
    static AtomicInteger getdata_reference_count = new AtomicInteger(0);
    static AtomicInteger whole_process_reference_count = new AtomicInteger(0);
    static AtomicInteger dns_reference_count = new AtomicInteger(0);

	/**
	 * Called with the status code and the resolved Location when a 410–419 response carries a
	 * Location header.
	 */
	private static HttpStatusCodeHandler unLockedRedirectUrlHandler;

	/**
	 * Gets the status code, the byte count, the elapsed milliseconds and the URL at the end of
	 * every dataConnect that reaches its finally block.
	 */
	private static ApiConnectorStatusListener m_stautsListener;

	/**
	 * When true, dataConnect neither asks SpdnDnsMgr for an address nor reports connection errors
	 * to it.
	 */
	private static boolean disableCdnDNS = false;

	public static void setUnLockedRedirectUrlHandler(HttpStatusCodeHandler p) {
		unLockedRedirectUrlHandler = p;
	}

	static void setRedirectHandler(ConnRedirectHandler handler) {
		m_redirectHandler = handler;
	}

	public static void report() {

	}

	/**
	 * A sample is taken with isSend, logged and sent. reset runs whether or not the sample was
	 * taken, so the next request on this instance starts from zero.
	 */
	public void reportSingleConnStat() {
		if (m_singleConnStat != null) {
			if (isSend(SAMPLE_FREQUENCY_NUM)) {
				TaoLog.Logi("httpMonitorResult", m_singleConnStat.report());
				reportSingleStatToTBS(m_singleConnStat);
			}
            m_singleConnStat.reset();
		}
	}

	/**
	 * Sends one event built from the stat. The DNS and connect times are passed as raw numbers;
	 * the other fields are "name=value" strings from the accessors below, in a fixed order.
	 */
	public static void reportSingleStatToTBS(SingleConnStat sst) {
        try {
            TBS.Ext.commitEvent("Page_SingleApiStat", SDKConstants.ID_PAGE_SINGLE_API_STAT, sst.m_siDNSTime, sst.m_siConTime, sst.getOneWayTime(), sst.isDNSTimeout(),
                    sst.postBodyTime(), sst.firstDataTime(), sst.roundTime(), sst.totalSize(),
                    sst.totalCost(), sst.serverHandleTime(), sst.dataSpeed(), sst.connState(),
                    sst.exceptionCode(), sst.exceptionMsg(), sst.connReferCount(),
                    sst.responseCodeReferCount(), sst.firstDataReferCount(), sst.dataReferCount(),
                    sst.isRetry(), sst.wholeTime(), sst.wholeProcessReferCount(),
                    sst.dnsReferCount(), sst.dnsThreadTag(), sst.isDNSCached(),
                    sst.host(), sst.version(), sst.api(), sst.spdy());
		} finally {

		}
	}

	/**
	 * the single conn stat for each connection
	 */
	static class SingleConnStat {

		/**
		 * Goes into every record as "version=3".
		 */
		private static final int VERSION = 3;
		/**
		 * The flags here (DNS timeout, retry, cached) are ints. Times are milliseconds taken as
		 * nanoTime differences divided by 1,000,000. Sizes are bytes.
		 */
		int m_siIsDNSTimeout = 0;
		long m_siDNSTime = 0;
		long m_siConTime = 0;
		long m_siFirstData = 0;
		long m_siRoundTime = 0;
		long m_siTotalSize = 0;
		long m_siTotalCost = 0;
		long m_siServerHandleTime = 0;
		long m_siPostBodyTime = 0;
		/**
		 * Copied from the connector's isSpdy at the end of each dataConnect.
		 */
		boolean m_Spdy;
		ConnState m_siConnState = ConnState.START;
		int m_siExceptionErroCode = 0;
		String m_siExceptionMessage = "none";
        int m_siConnectReferCount = 0;
        int m_siGetResponseCodeReferCount = 0;
        int m_siGetFirstDataReferCount = 0;
        int m_siGetDataReferCount = 0;
        /**
         * Holds syncConnect's zero-based attempt number, so a third attempt shows retry=2 and not
         * just a flag.
         */
        int m_siIsRetry = 0;
        long m_siWholeTime = 0;
        int m_siWholeProcessReferCount = 0;
        int m_siDNSReferCount = 0;
        int m_siDNSThreadTag = 0;
        int m_siIsDNSCached = 0;
        String m_host = "";
        //添加api相关
        String m_api = "";

		public SingleConnStat() {

		}

		/**
		 * Copies the timing, counter, state and host values from singleStat. m_Spdy and m_api keep
		 * their defaults.
		 */
		public SingleConnStat(SingleConnStat singleStat) {
			m_siIsDNSTimeout = singleStat.m_siIsDNSTimeout;
			m_siDNSTime = singleStat.m_siDNSTime;
			m_siConTime = singleStat.m_siConTime;
			m_siFirstData = singleStat.m_siFirstData;
			m_siRoundTime = singleStat.m_siRoundTime;
			m_siTotalSize = singleStat.m_siTotalSize;
			m_siTotalCost = singleStat.m_siTotalCost;
            m_siServerHandleTime = singleStat.m_siServerHandleTime;
            m_siPostBodyTime = singleStat.m_siPostBodyTime;
			m_siConnState = singleStat.m_siConnState;
			m_siExceptionErroCode = singleStat.m_siExceptionErroCode;
			m_siExceptionMessage = singleStat.m_siExceptionMessage;
            m_siConnectReferCount = singleStat.m_siConnectReferCount;
			m_siGetResponseCodeReferCount = singleStat.m_siGetResponseCodeReferCount;
			m_siGetFirstDataReferCount = singleStat.m_siGetFirstDataReferCount;
			m_siGetDataReferCount = singleStat.m_siGetDataReferCount;
			m_siIsRetry = singleStat.m_siIsRetry;
			m_siWholeTime = singleStat.m_siWholeTime;
			m_siWholeProcessReferCount = singleStat.m_siWholeProcessReferCount;
			m_siDNSReferCount = singleStat.m_siDNSReferCount;
			m_siDNSThreadTag = singleStat.m_siDNSThreadTag;
			m_siIsDNSCached = singleStat.m_siIsDNSCached;
            m_host = singleStat.m_host;
		}

		void setSpdy(boolean spdy) {
			m_Spdy = spdy;
		}
		
		/**
		 * Returns the timing and counter fields to their initial values. m_Spdy and m_api are not
		 * touched here; dataConnect overwrites both at the end of each request.
		 */
		public void reset() {
			m_siIsDNSTimeout = 0;
			m_siDNSTime = 0;
			m_siConTime = 0;
			m_siFirstData = 0;
			m_siRoundTime = 0;
			m_siTotalSize = 0;
			m_siTotalCost = 0;
			m_siServerHandleTime = 0;
			m_siPostBodyTime = 0;
			m_siConnState = ConnState.START;
			m_siExceptionErroCode = 0;
			m_siExceptionMessage = "none";
			m_siConnectReferCount = 0;
			m_siGetResponseCodeReferCount = 0;
			m_siGetFirstDataReferCount = 0;
			m_siGetDataReferCount = 0;
			m_siIsRetry = 0;
			m_siWholeTime = 0;
			m_siWholeProcessReferCount = 0;
			m_siDNSReferCount = 0;
			m_siDNSThreadTag = 0;
			m_siIsDNSCached = 0;
            m_host = "";
		}

		/**
		 * dataConnect parses this response header into m_siServerHandleTime. A missing or
		 * non-numeric value gives 0.
		 */
		public static final String X_SERVER_TIME = "x-server-rt";

		/**
		 * Takes the server's handling time out of the round trip and halves what remains. Example:
		 * roundTime 300 and serverHandleTime 100 give (300 - 100) / 2 = 100. If the server time is
		 * not smaller than the round time, the result is 0.
		 */
		long getOneWayTime() {
			long tt = 0;
			long ot = 0;
			if (m_siRoundTime > m_siServerHandleTime) {
				tt = m_siRoundTime - m_siServerHandleTime;
			}
			if (tt > 0) {
				ot = tt / 2;
			}
			return ot;
		}

		String isDNSTimeout() {
			return "isDNSTimeout=" + m_siIsDNSTimeout;
		}

		String postBodyTime() {
			return "postBodyTime=" + m_siPostBodyTime;
		}

		String firstDataTime() {
			return "firstData=" + m_siFirstData;
		}

		String roundTime() {
			return "roundTime=" + m_siRoundTime;
		}

		String totalSize() {
			return "totalSize=" + m_siTotalSize;
		}

		String totalCost() {
			return "totalCost=" + m_siTotalCost;
		}

		String serverHandleTime() {
			return "serverHandleTime=" + m_siServerHandleTime;
		}

		/**
		 * Bytes per millisecond by integer division: 50000 bytes over 100 ms gives 500. It stays 0
		 * when no cost was recorded, so there is no division by zero.
		 */
		String dataSpeed() {
			long data_speed = 0;
			if (m_siTotalCost > 0)
				data_speed = m_siTotalSize / m_siTotalCost;
			return "dataSpeed=" + data_speed;
		}

		String connState() {
			return "connState=" + m_siConnState;
		}

		String exceptionCode() {
			return "ExceptionErroCode=" + m_siExceptionErroCode;
		}

		String exceptionMsg() {
			return "ExceptionMessage=" + m_siExceptionMessage;
		}

		String connReferCount() {
			return "connectReferCount=" + m_siConnectReferCount;
		}

		String responseCodeReferCount() {
			return "responseCodeReferCount=" + m_siGetResponseCodeReferCount;
		}

		String firstDataReferCount() {
			return "firstDataReferCount=" + m_siGetFirstDataReferCount;
		}

		String dataReferCount() {
			return "dataReferCount=" + m_siGetDataReferCount;
		}

		String isRetry() {
			return "retry=" + m_siIsRetry;
		}

		String wholeTime() {
			return "wholeTime=" + m_siWholeTime;
		}

		String wholeProcessReferCount() {
			return "wholeProcessReferCount=" + m_siWholeProcessReferCount;
		}

		String dnsReferCount() {
			return "DNSReferCount=" + m_siDNSReferCount;
		}

		String dnsThreadTag() {
			return "DNSThreadTag=" + m_siDNSThreadTag;
		}

		String isDNSCached() {
			return "isDNSCached=" + m_siIsDNSCached;
		}

        String host() {
            return "host=" + m_host;
        }

		String version() {
			return "version=" + VERSION;
		}

		String api() {
			return "api=" + m_api;
		}

		String spdy() {
			return m_Spdy ? "spdy=1" : "spdy=0";
		}

		/**
		 * Builds the log line with the same fields as the event. DNS time, connect time and
		 * oneWayTime are written inline because they have no string accessor.
		 */
		String report() {
			return
					isDNSTimeout() + ", "
                            + "DNSTime=" + m_siDNSTime + ", "
					+ "conTime=" + m_siConTime + ", "
					+ postBodyTime() + ", "
					+ firstDataTime() + ", "
					+ roundTime() + ","
					+ totalSize() + ", "
					+ totalCost() + ", "
					+ serverHandleTime() + ","
					+ "oneWayTime=" + getOneWayTime() + ","
					+ dataSpeed() + ","
					+ connState() + ","
					+ exceptionCode() + ","
					+ exceptionMsg() + ","
							+ connReferCount() + ","
                            + responseCodeReferCount() + ","
                            + firstDataReferCount() + ","
                            + dataReferCount() + ","
                            + isRetry() + ","
                            + wholeTime() + ","
                            + wholeProcessReferCount() + ","
                            + dnsReferCount() + ","
                            + dnsThreadTag() + ","
                            + isDNSCached() + ","
                            + host() + ","
                            + version()+","
                            + api() + ","
                            + spdy();


		}
	}

	/**
	 * The phases that dataConnect and readResponseContent pass through. The last one reached is
	 * copied into the stat, so a failed request shows where it stopped. FIRSTDATA_RECEIVED is
	 * replaced by DATA_RECEVING right away, so only the latter is seen.
	 */
	enum ConnState {
		START, DNS, CONNECTING, CONNECTED, RESPONING, RESPONED, FIRSTDATA_RECEIVING, FIRSTDATA_RECEIVED, DATA_RECEVING, DATA_CANCEL, FINISED
	}

	/**
	 * Running totals across several connections; report divides them into averages.
	 */
	class ConnStat {
		long m_times = 0;
		long m_failtimes = 0;
		long m_conTime = 0;
		long m_firstData = 0;
		long m_totalSize = 0;
		long m_totalCost = 0;

		void reset() {
			m_times = 0;
			m_failtimes = 0;
			m_conTime = 0;
			m_firstData = 0;
			m_totalSize = 0;
			m_totalCost = 0;
		}

		/**
		 * Output is "times,failures,avgConnect,avgFirstData,speed". Example: 4 calls, 1 failure,
		 * conTime 400, firstData 800, 10000 bytes over 50 ms gives "4,1,100,200,200". With no
		 * calls the averages are written as 0,0.
		 */
		String report() {
			String res = m_times + "," + m_failtimes + ",";
			try {
				if (m_times > 0)
					res = res + ((m_conTime / m_times) + "," + m_firstData
							/ m_times);
				else {
					res = res + ("0,0");
				}
				res = res + ",";
				if (m_totalCost > 0)
					res = res + (m_totalSize / m_totalCost);
				else
					res = res + ("0");
				TaoLog.Logi("TaoSdk.ImgPool", "report:" + res);
			} catch (Exception e) {

			}
			return res;
		}
	};

	/**
	 * Sent in both the User-Agent and TB-UA headers, and passed to the HTTPS proxy tunnel factory.
	 */
	private final String UA = "anclient";
	private String userAgent = UA;

	private String fullUrl;
	private ApiProperty apiProperty;
	/**
	 * Counts redirects followed in the current syncConnect. syncConnect resets it, and each
	 * recursive dataConnect for a 3xx response increments it.
	 */
	private int redirectTime = 0;
	private long requestStartTimestamp = 0;
	private AsyncDataListener m_dataListener = null;
	/**
	 * Checked by syncConnect before each attempt, by dataConnect just before connecting, and
	 * during body reads, where it only stops a read that streams into m_outStream.
	 */
	private boolean cancelled;
	private SingleConnStat m_singleConnStat = null;

	private ConnState _connState = ConnState.START;

	/**
	 * Only sets the flag. A connect or read that is already blocked keeps going until the next
	 * point that checks the flag.
	 */
	public void cancel() {
		cancelled = true;
	}

	/**
	 * Besides the host rewrite and a default ApiProperty when property is null, this sets the
	 * JVM-wide http.keepAlive and http.maxConnections properties. They affect every
	 * HttpURLConnection in the process, not just this connector.
	 */
	public ApiConnector(String url, ApiProperty property) {
		fullUrl = replaceHost(HOST_MATCHER_REGEX, url, HOST_REPLACEMENT);
		if (property != null) {
			apiProperty = property;
		} else {
			apiProperty = new ApiProperty();
		}
		
		if (IS_OPEN_KEEP_ALIVE) {
			System.setProperty("http.keepAlive", "true");
			System.setProperty("http.maxConnections", "10");
		} else {
			System.setProperty("http.keepAlive", "false");
		}
		m_singleConnStat = new SingleConnStat();
	}

	/**
	 * Returns true when nextInt(n) gives 0, so the chance is 1/n: about 5% for n = 20. n must be
	 * positive for Random.nextInt. The result is always false while SAMPLE_FREQUENCY_NUM is 0,
	 * whatever n is.
	 */
	public static boolean isSend(int n) {
		boolean isSend = false;
		int value = 0;
		
		if (SAMPLE_FREQUENCY_NUM != 0) {
			M_RAN.setSeed(System.nanoTime());
			value = M_RAN.nextInt(n);
			if (value == 0) {
				isSend = true;
			}
		}
		
		
		return isSend;
	}

	/**
	 * Leaves every field at its default, including apiProperty and the stat, which stay null.
	 */
	public ApiConnector() {
	}

	/**
	 * Runs up to m_retryTime attempts of dataConnect. Only a timeout while the network is
	 * available leads to another attempt; every other outcome ends the loop after one attempt.
	 * Exceptions become ApiResults: timeout -4, network error -4, spdy -9, overflow -6, redirect
	 * -5.
	 */
	public ApiResult syncConnect() {
		if (ApiRequestMgr.getInstance().m_Context == null) {
			TaoLog.Logw("TaoSdk.ApiRequest",
					"should set context for ApiRequestMgr!");
		}
		// The cancel flag and the redirect count are reset for each call, so an earlier cancel or
		// redirect chain does not carry into this one.
		cancelled = false;
		redirectTime = 0;
		ApiResult r_code = null;
		int retry = 0;
		while (retry < apiProperty.m_retryTime) {
			if (cancelled) {
				r_code = ApiResult.Cancelled;
				return r_code;
			}

			// A URL of five characters or fewer is rejected here. This also makes sure
			// dataConnect's five-character "https" prefix test has enough characters.
			if (fullUrl == null || fullUrl.length() <= 5) {
				r_code = ApiResult.BadParam;
				return r_code;
			}
			try {
				if (m_singleConnStat != null) {
					// Stores the attempt index so the stat sent for this attempt shows whether it
					// was a retry.
					m_singleConnStat.m_siIsRetry = retry;
				}

				r_code = dataConnect();

			} catch (ApiNetWorkTimeoutException e) {
				e.getMessage();
				e.printStackTrace();
				r_code = new ApiResult(-4, e.getMessage(), null);
                // Only timeout results carry the timeout value that was in force.
                r_code.timeoutTime = e.mTimeout;
                if(NetWork.isNetworkAvailable(ApiRequestMgr.getInstance().m_Context)){
                    TaoLog.Loge("ApiConnector retry", "url:" + fullUrl + ";Time:" + retry);
                    // Linear backoff: 2000 ms after the first timeout, 4000 ms after the second,
                    // 6000 ms after the third. An interrupted sleep just goes on to the next
                    // attempt.
                    long t = (retry + 1) * 2 * 1000;
                    try {
                        Thread.sleep(t);
                    } catch (InterruptedException e1) {
                        TaoLog.Loge("ApiConnector", "ApiConnector retry Sleep has been interrupted, go ahead");
                    }

                    // When the attempts run out, the loop ends with the last -4 timeout result
                    // still in r_code.
                    retry++;
                    continue;
                }



			} catch (ApiNetWorkErrorException e) {
				e.getMessage();
				e.printStackTrace();
				r_code = new ApiResult(-4, e.getMessage(), null);
			} catch (ApiNetWorkSpdyException e) {
				e.getMessage();
				e.printStackTrace();
				r_code = new ApiResult(-9, e.getMessage(), null);
			} catch (ApiOverFlowException e) {
				e.printStackTrace();
				r_code = new ApiResult(-6, e.getMessage(), null);
			} catch (RedirectException e) {
				e.printStackTrace();
				r_code = new ApiResult(-5,
						"小二很忙，系统很累，请稍后重试！",
						null);
				r_code.setErrDescription("小二很忙，系统很累，请稍后重试！");
			}

			// Every path except the timeout retry leaves the loop after one attempt.
			break;
		}
		// Reached only when m_retryTime is 0 or negative, so no attempt ran.
		if (r_code == null) {
			r_code = new ApiResult(-1000, "内部错：ApiResult为空！", null);
		}
		
		// Results that ask to be reported send their code and description, the API name (or the
		// full URL when none is found) and whether spdy was used.
		if (r_code.needReportResult()) {
			String api = getApiFromUrl(fullUrl);
			if (api == null) {
				api = fullUrl;
			}
			
			TBS.Ext.commitEvent(30001, 4, r_code.getResultCode() + r_code.getDescription(), "url=" + api + "," + "spdy=" + isSpdy);
		}
		
		return r_code;
	}

	public void setDataListener(AsyncDataListener dataListener) {
		this.m_dataListener = dataListener;
	}

	public void notifyDataArrive(ApiResult res) {
		if (m_dataListener != null) {
			m_dataListener.onDataArrive(res);
		}
	}

    /**
     * Builds the 499 result used for a locked URL. It comes both from the pre-check in dataConnect
     * and after a 420, 499 or 599 response.
     */
    private ApiResult new499ApiResult() {
	    ApiResult result = new ApiResult();
	    result.setResultCode(499);
	    result.setDescription("小二很忙，系统很累，请稍后重试！");
	    result.setErrDescription("小二很忙，系统很累，请稍后重试！");
        return result;
    }

    /**
     * out receives the leftover bytes from readResponseContentBigPipe. isSpdy and spdyIP are
     * cleared at the start of every dataConnect, and isSpdy is copied into the stat.
     */
    byte[] out;
	boolean isSpdy = false;
	String spdyIP = "";

	/**
	 * Does one request, possibly recursing once for each redirect it follows. Result codes are
	 * returned, while failures that syncConnect should map come out as the declared exceptions.
	 * The finally block balances the phase counters, records the stat, notifies the status
	 * listener and closes every stream and the connection, even on early returns inside the try.
	 */
	@SuppressLint("NewApi")
	private ApiResult dataConnect() throws ApiNetWorkErrorException,
			ApiOverFlowException, RedirectException,
			ApiNetWorkTimeoutException, ApiNetWorkSpdyException {
			TaoLog.Logi("TAG", "dataConnect");
			String surl = fullUrl;
			requestStartTimestamp = System.currentTimeMillis();
			ApiResult res = null;
			// A locked URL gets the 499 result before any connection is opened. This return comes
			// before the try block, so no stat is recorded and the status listener is not called.
			if (LockedSDKHelper.checkIsLocked(surl, TimeStampManager.instance().getCurrentTimeStamp())) {
				res = new499ApiResult();
				if (fullUrl != null) {
					TBS.Ext.commitEvent(29004, fullUrl);
				}
				return res;
			}
			TaoLog.Logi("TaoSdk.ApiRequest", "ApiConnector:" + surl);
			// The scheme is chosen by comparing the first five characters with "https", ignoring
			// case.
			boolean isHttps = ("https".compareToIgnoreCase(surl
					.substring(0, 5)) == 0);
			URL url;
			HttpURLConnection conn = null;
			CounterInputStream cs = null;
			GZIPInputStream is = null;
			DataInputStream dis = null;
			InputStream tmp = null;
			PoolingByteArrayOutputStreamExt poolbs = null;
			String host = "";

			// Stays -1 until a status is read, so failures before the response show up as "-1:..."
			// in the stat's exception message.
			int responeCode = -1;
			byte[] sPostData = null;
			isSpdy = false;
			spdyIP = "";
		    HttpDnsResult httpDns = null;
		    
            // The same value is used as both the connect timeout and the read timeout, and it is
            // carried in the timeout exceptions.
            int theTimeout = ApiRequestMgr.getInstance().getTimeout();

            _connState = ConnState.START;
            AtomicInteger _referCount = null;
            // These flags tell the finally block that a phase counter was incremented but not yet
            // decremented, so an exception thrown inside a phase still leaves the counter
            // balanced.
            boolean is_reference_counted = false;
            boolean is_reference_data_counted = false;
            AtomicInteger _referDataCount = null;
            AtomicInteger _referWholeProcessCount = null;
            long start_time = 0;
            
            boolean isChange = false;
            String newIp =null;
            String oldIp =null;
		
			try {

                // Incremented before anything else in the try block; the finally block decrements
                // it whenever this reference is set.
                _referWholeProcessCount = whole_process_reference_count;
                _referWholeProcessCount.incrementAndGet();
                if (m_singleConnStat != null) {
                    m_singleConnStat.m_siWholeProcessReferCount = whole_process_reference_count.get();
                }

				if (apiProperty.m_bPost) {
					if (apiProperty.m_postData != null) {
						sPostData = apiProperty.m_postData;
					} else {
						int pos = surl.indexOf('?');
						if (pos >= 0) {
							surl = fullUrl.substring(0, pos + 1);
							sPostData = fullUrl.substring(pos + 1).getBytes();
						}

					}
					TaoLog.Logv("TaoSdk.ApiRequest",
							"post data:" + (sPostData != null ? new String(sPostData) : ""));
				}

				url = new URL(surl);
				host = url.getHost();
				if (host == null) {
					throw new ApiNetWorkErrorException("host is null", theTimeout);
				}

				start_time = System.nanoTime();

				// True when the host of the global base URL contains the request host as a
				// substring. Such requests skip the HTTP DNS lookup and the X-MI header.
				boolean isMtopURl = URI
						.create(SDKConfig.getInstance()
								.getGlobalBaseUrl()).getHost()
						.contains(host);

				// DnsChecker returns the same object when it makes no change, so the reference
				// comparison is how a rewrite is detected.
				URL url2 = DnsChecker.checkUrl(url);
				if (url2 == url) {
					isChange = false;
				} else {
					isChange = true;
				}
				String changeInfo = "";

				// HTTP DNS and host-to-IP substitution only apply to plain HTTP.
				if (!isHttps && m_singleConnStat != null) {
					m_singleConnStat.m_host = host;
					String httpsproxyhost = System.getProperty("http.proxyHost");

					if (!isMtopURl && !disableCdnDNS) {
						httpDns = SpdnDnsMgr.getHttpDnsResult(host);
					}

					String replaceIP = "";

		            // An ip longer than one character counts as a usable answer. With no answer
		            // and no proxy, the current DNS counter is recorded instead.
		            if (httpDns != null && httpDns.ip.length() > 1) {
		            	replaceIP = httpDns.ip;
		            } else if (NetWork.proxy){
		            	
		            } else {
                        m_singleConnStat.m_siDNSReferCount = dns_reference_count.get();
		            }
					
					// The name is kept when the property asks to skip DNS resolution or a JVM HTTP
					// proxy host is set. The Host header below is built from the original host
					// name, so the server still sees the name while the socket goes to the IP.
					if (apiProperty.isbSkipDnsResolve()) {
					} else if (replaceIP.length() > 1 && TextUtils.isEmpty(httpsproxyhost)) {
						url = new URL(url.getProtocol(),
						replaceIP, url.getPort(), url.getFile());
						TaoLog.Logv("TaoSdk.ApiRequest", "replace host with ip:"
							+ url);
					}
				}

                    _connState = ConnState.DNS;
					// A DnsChecker rewrite replaces url completely, including any IP substitution
					// made above.
					if(isChange){
						url = url2;
						newIp = url.getHost();
						TBS.Ext.commitEvent(29011, oldIp + "," + url.getHost());
					}
                    TaoLog.Logv("TaoSdk.ApiRequest", "Open Connection:" + url);
					
                    // When proxy info is found, an SSLTunnelSocketFactory for that proxy's host
                    // and port is installed. Otherwise originFactory stays null and the connection
                    // keeps its default socket factory.
                    if (isHttps) {
                        SSLSocketFactory originFactory = null;
                    	try {
                    		int currentapiVersion = Build.VERSION.SDK_INT;
                        }catch (Exception e) {
                            e.printStackTrace();
                        }

                        SSLTunnelSocketFactory sslSocketFactory = null;

                        HttpHost host2 = NetWork
                                .getHttpsProxyInfo(SDKConfig.getInstance()
                                        .getGlobalContext());
                        if (host2 != null) {
                            TaoLog.Logd("TaoSdk.ApiRequest", "https:proxy:"
                                    + host2.getHostName() + ":" + host2.getPort());
                            sslSocketFactory = new SSLTunnelSocketFactory(
                                    host2.getHostName(), host2.getPort(),
                                    originFactory, userAgent);
                        } else {
                            TaoLog.Logd("TaoSdk.ApiRequest", "https:proxy: none");
                        }

                        HttpsURLConnection sconn = (HttpsURLConnection) url
                                .openConnection();
                        if (sslSocketFactory != null) {
                            sconn.setSSLSocketFactory(sslSocketFactory);
                        } else if (originFactory != null) {
                            sconn.setSSLSocketFactory(originFactory);
                        }
                        // With no custom trust manager, the platform default verifier checks the
                        // session against the host parsed from the request URL, not the hostname
                        // argument the connection passes in.
                        if (X509TrustManagerStrategy.getX509TrustManager() == null) {
                            final String requestHost = host;
                            sconn.setHostnameVerifier(new HostnameVerifier() {
                                @Override
                                public boolean verify(String hostname, SSLSession session) {
                                    return HttpsURLConnection.getDefaultHostnameVerifier()
                                            .verify(requestHost, session);
                                }
                            });
                        }
                        
                        conn = sconn;

                        conn.setRequestProperty("Connection", "Keep-Alive");
                    }

                    else {
                    	conn = (HttpURLConnection) url.openConnection();
                    }

			    TaoLog.Logv("TaoSdk.ApiRequest",
			    "Set Connection ppp:" + surl);

				TaoLog.Logv("TaoSdk.ApiRequest",
						"Set setTimeout:" + theTimeout);
				conn.setConnectTimeout(theTimeout);
				conn.setReadTimeout(theTimeout);
				// Redirects are handled by hand below, so they can be counted, resolved, passed to
				// the handler and stopped.
				conn.setInstanceFollowRedirects(false);

				String strHost = host;
				if (url.getPort() != -1)
					strHost += (":" + url.getPort());
				// apiProperty.host overrides the Host header when it is longer than one character.
				// Otherwise the original host is used, with ":port" added when the URL has an
				// explicit port.
				if (apiProperty.host.length() > 1) {
					conn.setRequestProperty("Host", apiProperty.host);
				} else {
					conn.setRequestProperty("Host", strHost);
				}

				// Cookies are looked up by fullUrl, not by the URL that may have had its host
				// replaced with an IP.
				CookieMgr.setCookie(conn, new String(fullUrl));

				conn.setRequestProperty("User-Agent", userAgent);
                conn.setRequestProperty("TB-UA", userAgent);
				if (IS_OPEN_KEEP_ALIVE) {
					conn.setRequestProperty("Connection", "keep-alive");
				} else {
					conn.setRequestProperty("Connection", "close");
				}
				// gzip is requested, but the body is only decompressed when Content-Encoding is
				// exactly "gzip".
				conn.setRequestProperty("Accept-Encoding", "gzip");

				boolean bUseRange = false;
				// Resumes a download: a start position of 1000 sends "Range: bytes=1000-". A 416
				// answer is returned as "bad range" further down.
				if (apiProperty.m_startPos > 0) {
					TaoLog.Logv("TaoSdk.ApiRequest", "Range from:"
							+ apiProperty.m_startPos + " for url:" + fullUrl);
					conn.setRequestProperty("Range", "bytes="
							+ apiProperty.m_startPos + "-");
					bUseRange = true;
				}

				if (!isMtopURl) {
					conn.setRequestProperty("X-MI", ApiRequestMgr.getInstance().getXMIInfo());
				}
				// Caller headers are set last. setRequestProperty replaces an earlier value, so
				// these override any header of the same name set above.
				if (apiProperty.getInputConnectionHeader() != null) {
					Iterator<Map.Entry<String, String>> iter = apiProperty
							.getInputConnectionHeader().entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, String> entry = iter.next();
						conn.setRequestProperty(entry.getKey(), entry.getValue());
					}

					Map<String,List<String>> requestHead
                            = conn.getRequestProperties();
					TaoLog.Logi("request head",""+requestHead);
				}

				// The last cancel check before the network is used. Returning inside the try means
				// the finally block still records and reports the stat.
				if (cancelled == true) {
					res = ApiResult.Cancelled;
					return res;

				}

				conn.setUseCaches(false);

				// timeAPI keeps the moment just before connecting and is passed to
				// readResponseContent.
				long time = System.nanoTime();
				long timeAPI = time;
				
				TaoLog.Logv("conn_stat", "before conn:" + time);

				// For POST, connect is called on its own so connect time and body upload time are
				// measured separately into m_siConTime and m_siPostBodyTime.
				if (sPostData != null) {
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("POST");
					_referCount = connect_reference_count;
					_referCount.incrementAndGet();
					is_reference_counted = true;
					if (m_singleConnStat != null) {
                        m_singleConnStat.m_siConnectReferCount = connect_reference_count.get();
                    }
					_connState = ConnState.CONNECTING;

					conn.connect();
					_referCount.decrementAndGet();
					is_reference_counted = false;
					_referCount = null;
					if (m_singleConnStat != null) {
						m_singleConnStat.m_siConTime = (System.nanoTime() - time) / 1000000;
					}

					time = System.nanoTime();
					OutputStream os = conn.getOutputStream();
					os.write(sPostData);
					os.flush();
					os.close();
					if (m_singleConnStat != null) {
						m_singleConnStat.m_siPostBodyTime = (System.nanoTime() - time) / 1000000;
					}
				} else {
					_referCount = connect_reference_count;
					_referCount.incrementAndGet();
					is_reference_counted = true;
                    if (m_singleConnStat != null) {
                        m_singleConnStat.m_siConnectReferCount = connect_reference_count.get();
                    }
		       		_connState = ConnState.CONNECTING;
		    		conn.connect();
		    		 _referCount.decrementAndGet();
		    		 is_reference_counted = false;
		    		 _referCount = null;
		       		if (m_singleConnStat != null) {
		       			m_singleConnStat.m_siConTime = (System.nanoTime() - time) / 1000000;
		       		}
				}
				_connState = ConnState.CONNECTED;

                    TaoLog.Logv("TaoSdk.ApiRequest", "Response Connection:" + surl);
                    TBS.Ext.commitEvent(30001, 111, "Response Connection:" + surl);
	
				time = System.nanoTime();
				_referCount = getreponsecode_reference_count;
				_referCount.incrementAndGet();
				is_reference_counted = true;
                if (m_singleConnStat != null) {
                    m_singleConnStat.m_siGetResponseCodeReferCount = getreponsecode_reference_count.get();
                }
				_connState = ConnState.RESPONING;
				// Blocks until the status line arrives. -1 means the response was not valid HTTP;
				// it is raised as a timeout, so syncConnect may retry.
				responeCode = conn.getResponseCode();
                
                if (responeCode == -1) {
					throw new ApiNetWorkTimeoutException(
							"response code -1", theTimeout, isHttps);
				}

				if (m_singleConnStat != null) {
					// Measured from just before getResponseCode to the status line. getOneWayTime
					// halves this value after taking away the server time.
					m_singleConnStat.m_siRoundTime = (System.nanoTime() - time) / 1000000;
				}

				if (responeCode == 500) {
					TBS.Ext.commitEvent(29016, changeInfo);
				}

				_referCount.decrementAndGet();
				is_reference_counted = false;
				_referCount = null;
				_connState = ConnState.RESPONED;
			
				TaoLog.Logi("TaoSdk.ApiRequest",
						"ApiRequest responseCode:" + responeCode + " for url:"
								+ surl);

                    TBS.Ext.commitEvent(30001, 111, "ApiRequest responseCode:" + responeCode + " for url:"
                            + surl);
				// onConnectSucc gets whole seconds by integer division, so 1.8 s is passed as 1.
				long t = System.nanoTime() - time;
				ApiRequestMgr.getInstance().onConnectSucc(t / 1000000000);

				// 416 and 403 return before cookies are stored and before headers are collected.
				if (416 == responeCode) {
					res = new ApiResult(416, "bad range", null);
					return res;
				}
				if (403 == responeCode) {
					res = new ApiResult(403, "forbiden", null);
					return res;
				}

				// Set-Cookie headers are stored for every other status, including redirects and
				// lockout codes.
				CookieMgr.storeCookies(new String(fullUrl),
						conn.getHeaderFields());
				
					// Moved Permanently		301
					// Found					302
					// See Other				303
					// Not Modified				304
					// Use Proxy				305
					// Temporary Redirect		307
					if (responeCode >= 300 && responeCode < 400 && responeCode != 304) {
						if (apiProperty.m_redirectAuto) {
							if (redirectTime > MAX_REDIRECT_TIME) {
								throw new RedirectException(responeCode + ":"
										+ redirectTime + ":" + fullUrl);
							}
							redirectTime++;
							String rurl = conn.getHeaderField(REDIRECT_LOCATION);
							if (rurl != null) {
								if (!rurl.toLowerCase().startsWith("http"))
									rurl = (new URL(new URL(fullUrl), rurl)).toString();
								// The handler may return a different URL, or null or empty to stop
								// the redirect, which throws RedirectException.
								if (m_redirectHandler != null) {
									rurl = m_redirectHandler.decideRecirect(
											fullUrl, rurl, apiProperty);
								}

								if (rurl == null || rurl.length() == 0) {
									throw new RedirectException(
											"user stop redirect");
								}

								// The recursive call uses the new URL. When it returns, this
								// call's finally block still closes and disconnects the old
								// connection and reports its stat.
								fullUrl = rurl;
								res = dataConnect();
								return res; // 此处返回

							}
						}
					}
					else {
                        // For 410–419, a relative Location is resolved against the URL actually
                        // connected, which may carry a substituted IP. The x-info header becomes
                        // the description and the resolved Location the error data.
                        if (responeCode >= 410 && responeCode <= 419) {
							final String redirectUrl = conn.getHeaderField(REDIRECT_LOCATION);
							String rurl = redirectUrl;
                            if (rurl != null) {
                                if (!rurl.toLowerCase().startsWith("http"))
                                    rurl = (new URL(url, rurl)).toString();
                            }
                            String x_info = conn.getHeaderField("x-info");
                            final ApiResult result = new ApiResult(responeCode);
                            if (rurl != null && unLockedRedirectUrlHandler != null) {
                                unLockedRedirectUrlHandler.redirectUrl(responeCode, rurl);
                            }
                            if (x_info != null) {
                                result.setDescription(x_info);
                            }
                            if (rurl != null) {
                                result.setErrorData(rurl);
                            }
							res = result;
                            if (fullUrl != null) {
                            	TBS.Ext.commitEvent(29017, fullUrl.toString());
                            }
							return res;
						
                        } else if (responeCode == 420 || responeCode == 499 || responeCode == 599) {
							LockedSDKHelper.locked(fullUrl, TimeStampManager
									.instance().getCurrentTimeStamp());
							res = new499ApiResult();
                            if (fullUrl != null) {
                            	TBS.Ext.commitEvent(29003, fullUrl.toString() + responeCode );
                            }
							return res;
						} 
					}
			

				Map<String, String> connectionHader = new HashMap<String, String>();
				if (connectionHader != null) {
					String key;
					int i = 0;
					while (true) {
						key = conn.getHeaderFieldKey(i);
						if (key == null) {
							// the entry at index 0 may be the status line, which has no key
							if (i == 0) {
								i++;
								continue;
							}
							// A null key after index 0 ends the list, and the numeric status is
							// added under response-code.
							connectionHader.put(RESPONSE_CODE,
									Integer.toString(responeCode));
							break;
						}
						i++;
						// getHeaderField(key) returns the last value when a header repeats. Keys
						// are lowercased, so names that differ only in case end up in one entry.
						String value = conn.getHeaderField(key);
						if (REDIRECT_LOCATION.equalsIgnoreCase(key)
								&& !value.toLowerCase().startsWith("http")) {
							value = (new URL(new URL(fullUrl), value)).toString();
				
						}
						
						// The command header is forwarded as soon as it is seen and is also kept
						// in the map.
						if (key.equalsIgnoreCase("MTOP-X-Command")) {
							XcmdEventMgr.getInstance().onEvent(value);
						} 

						connectionHader.put(key.toLowerCase(), value);
					}
				}

				// Puts the collected headers on apiProperty for the caller. The generic exception
				// handler clears them again.
				apiProperty.setOutputConnectionHeader(connectionHader);
				
				
                if (m_singleConnStat != null) {
                    String tempTime = conn.getHeaderField(SingleConnStat.X_SERVER_TIME);
                    if (tempTime == null) {
                        m_singleConnStat.m_siServerHandleTime = 0;
                    } else {
                        try {
                            m_singleConnStat.m_siServerHandleTime = Long.parseLong(tempTime);
                        } catch (NumberFormatException e) {
                            m_singleConnStat.m_siServerHandleTime = 0;
                        }
                    }
                }
                
                boolean isAyncRequest = false;
                // An "async: true" header means the body is not read; a -8 result with the task id
                // and estimated time is returned instead.
                String axstr = conn.getHeaderField("async");
                if("true".equalsIgnoreCase(axstr)){
                	isAyncRequest = true;
                }
                
    			if (isAyncRequest) {
    				String taskId = conn.getHeaderField("taskId");
    				// Falls back to 3 when the timeout header is missing or not a number.
    				int timeout = 3;
    				try {
    					String timeoutv = conn.getHeaderField("timeout");
    					if (timeoutv != null) {
    						timeout = Integer.valueOf(timeoutv);
    					}
    				} catch (NumberFormatException e) {
    					e.printStackTrace();
    				}
					
					if(apiProperty.getiEstFinish()!=null){
						apiProperty.getiEstFinish().onEstimateFinishTime(timeout, taskId);
					}
    				
    				// Besides the property's own callback, every listener SingleMsgCenter keeps
    				// for this task id that implements IEstimateFinishTime gets the estimate.
    				ArrayList<Object> lss = SingleMsgCenter.getInstance()
    						.getListener(taskId, 2);
    				if (lss != null) {
    					for (int i = 0; i < lss.size(); i++) {
    						Object o = lss.get(i);
    						if (o!=null && IEstimateFinishTime.class.isAssignableFrom(o.getClass())) {
    							IEstimateFinishTime estimateTime = (IEstimateFinishTime) o;
    							estimateTime.onEstimateFinishTime(timeout, taskId);
    						}
    					}
    				}
    				
    				res = new ApiResult();
    				res.setAsyncParam(new AsyncMtopResult(taskId, timeout, isAyncRequest));
    				res.resultCode = -8;
    				TaoLog.Logi("async mtop", "服务器返回异步化 r:" + res);
    				if (fullUrl != null) {
    					TBS.Ext.commitEvent(29013, taskId + "," + fullUrl);
    				}

    			} 
    			else {
                    String te = conn.getHeaderField("Connection");
    				TaoLog.Logi("connection", "Connection: " + te);
    				int totalLen = 0, Mres_length = 0;
    				int Content_length = 0;

    				// This tolerant parse leaves 0 on bad input and is only used to size the
    				// buffer.
    				String s = conn.getHeaderField(CONTENT_LENGTH);
    				if (s != null) {
    					try {
    						Content_length = Integer.valueOf(s);
    					} catch (Exception e) {

    					}
                    }

    				if (s != null) {
    					// The same header is parsed again for the size limit. A length above
    					// m_downMaxSize throws ApiOverFlowException, which syncConnect reports as
    					// -6.
    					totalLen = Integer.parseInt(s);
    					if (totalLen > apiProperty.m_downMaxSize) {
    						throw new ApiOverFlowException(
    								"The Content-Length is to large:" + s);
    					}
    				}

    				String sfs = conn.getHeaderField(MRES_LENGTH);
    				if (sfs != null) {

    					try {
    						Mres_length = Integer.valueOf(sfs);
    					} catch (Exception e) {

    					}
    				}

    				// The Content-Range header is only logged; the body is read the same way as an
    				// unranged one.
    				if (bUseRange) {
    					String range = conn.getHeaderField(CONTENT_RANGE);
    					TaoLog.Logi("TaoSdk.ApiRequest", "Content_RANGE: " + range
    							+ " with startpos: " + apiProperty.m_startPos
    							+ " content-lenght:" + s);
    				}

    				time = System.nanoTime();
    				// The first-data counter is not handed to readResponseContent, which receives
    				// null in that slot. It stays incremented until the finally block decrements
    				// it.
    				_referCount = getfirstdata_reference_count;
    				_referCount.incrementAndGet();
    				is_reference_counted = true;
    				if (m_singleConnStat != null) {
                        m_singleConnStat.m_siGetFirstDataReferCount = getfirstdata_reference_count.get();
                    }
					_connState = ConnState.FIRSTDATA_RECEIVING;

					// readResponseContent decrements this counter itself when it finishes or
					// cancels.
					_referDataCount = getdata_reference_count;
					_referDataCount.incrementAndGet();
					is_reference_data_counted = true;
					if (m_singleConnStat != null) {
                        m_singleConnStat.m_siGetDataReferCount = getdata_reference_count.get();
                    }

					boolean bigPipeMode = false;
					tmp = conn.getInputStream();

					if (conn.getContentEncoding() != null
							&& "gzip".compareTo(conn.getContentEncoding()) == 0) {

						// CounterInputStream sits between the raw stream and the gzip decoder to
						// count compressed bytes. That count is what the status listener receives
						// for gzip responses.
						cs = new CounterInputStream(tmp);
						is = new GZIPInputStream(cs);
						dis = new DataInputStream(is);
					} else {
						dis = new DataInputStream(tmp);
					}

					// Big-pipe bodies are split into length-prefixed chunks for the listener;
					// other bodies are read as one block.
					bigPipeMode = apiProperty.m_isBigPipe;

					if (bigPipeMode) {
						res = readResponseContentBigPipe(dis);
					} else {
						res = readResponseContent(poolbs, totalLen, Mres_length, Content_length, dis,
								null, time, surl, timeAPI, _referDataCount, responeCode);
						// After a finish or a cancel the counter has already been decremented, so
						// the flag is cleared to keep the finally block from decrementing it
						// twice.
						if (_connState == ConnState.FINISED || _connState == ConnState.DATA_CANCEL) {
							is_reference_data_counted = false;
						}
					}

    			}

			} catch (RedirectException e) {
				// Records the failure in the stat, then rethrows so syncConnect can map it.
				if (m_singleConnStat != null) {
                    m_singleConnStat.m_siExceptionErroCode = SDKConstants.CODE_REDIERECT_EXCEPTION;
					m_singleConnStat.m_siExceptionMessage = e.getMessage();
				}
				throw e;
			} catch (ApiOverFlowException e) {
				if (m_singleConnStat != null) {
                    m_singleConnStat.m_siExceptionErroCode = SDKConstants.CODE_APIOVERFLOW_EXCEPTION;
					m_singleConnStat.m_siExceptionMessage = responeCode + ":" + e.getMessage();
				}
				throw e;
			} catch (SocketTimeoutException e) {
				// The label says which resolver gave the address: "androiddns-", or "httpdns-"
				// followed by the IP when an HTTP DNS answer was used, which is also reported to
				// SpdnDnsMgr.
				String dns = "androiddns-";
				
				if (m_singleConnStat != null) {
                    m_singleConnStat.m_siExceptionErroCode = SDKConstants.CODE_SOCKETTIMEOUT_EXCEPTION;
					m_singleConnStat.m_siExceptionMessage = responeCode + ": sockettimeout";
				}
				
				TaoLog.Loge(HTTP_MONITOR_WARNING, "SocketTimeout Exception!" + e.getMessage());
                TBS.Ext.commitEvent(30001, 111, "SocketTimeout Exception!" + e.getMessage() + " for url:" + surl);
				
				if (httpDns != null && !disableCdnDNS) {
					SpdnDnsMgr.onConnError(host + "," + httpDns.ip + "," + e.getMessage());
					dns = "httpdns-" + httpDns.ip;
				}
                ApiRequestMgr.getInstance().onTimeout();
				e.printStackTrace();
				
				if (m_singleConnStat != null) {
					long dnsTime = m_singleConnStat.m_siDNSTime;
				}
					
				// Rethrown as a timeout, so syncConnect retries while the network is available.
				throw new ApiNetWorkTimeoutException("host:" + host + ",e=" + e.getMessage() + "dns:" + dns, theTimeout, isHttps);
			} catch (ApiNetWorkTimeoutException e) {
				// When DnsChecker rewrote the URL, the timeout is reported together with the
				// rewritten host.
				if (isChange) {
					TBS.Ext.commitEvent(29012, oldIp + "," + newIp + "," + e.getCause());
				}
				throw e;
			} catch (EOFException e) {
				TaoLog.Logw(HTTP_MONITOR_WARNING, "EOFException!" + e.getMessage());
                TBS.Ext.commitEvent(30001, 111, "EOFException!" + e.getMessage() + " for url:" + surl);
				if (m_singleConnStat != null) {
                    m_singleConnStat.m_siExceptionErroCode = SDKConstants.CODE_EOF_EXCEPTION;
					m_singleConnStat.m_siExceptionMessage = responeCode + ": EOF";
				}
				// An early end of stream is treated as a timeout, so it is retried just like a
				// socket timeout.
				throw new ApiNetWorkTimeoutException("EOFException", theTimeout, isHttps);
			} catch (FileNotFoundException e) {
				TaoLog.Logw(HTTP_MONITOR_WARNING, "FileNotFoundException!" + e.getMessage());
                TBS.Ext.commitEvent(30001, 111, "FileNotFoundException!" + e.getMessage() + " for url:" + surl);
				if (m_singleConnStat != null) {
                    m_singleConnStat.m_siExceptionErroCode = SDKConstants.CODE_FILENOTFOUND_EXCEPTION;
					m_singleConnStat.m_siExceptionMessage = responeCode + ":" + e.getMessage();
				}
				e.printStackTrace();
				TaoLog.Loge("api Exception...", e.getMessage());
				// Becomes a 404 result returned normally, not an exception, so syncConnect does
				// not retry it.
				res = new ApiResult(404, e.getMessage(), null);
			} catch (SSLHandshakeException e) {
				TaoLog.Logw(HTTP_MONITOR_WARNING,
						"SSLHandshakeException!" + e.getMessage());
                TBS.Ext.commitEvent(30001, 111, "SSLHandshakeException!" + e.getMessage() + " for url:" + surl);
				if (m_singleConnStat != null) {
                    m_singleConnStat.m_siExceptionErroCode = SDKConstants.CODE_SSLHANDSHAKE_EXCEPTION;
					m_singleConnStat.m_siExceptionMessage = e.getMessage();
				}
				e.printStackTrace();
				Throwable cause = e.getCause();
				if (cause != null) {
					try {
						// Rethrows the cause to branch on its type. The two date exceptions are
						// subclasses of CertificateException, so they must be caught before it.
						throw cause;
					} catch (CertificateExpiredException t) {
						TBS.Ext.commitEvent("Page_Cert", SDKConstants.ID_PAGE_HTTPS_CERT_ERR, "11," + "CertificateExpiredException:" + fullUrl);
						res = new ApiResult(-2007,
								e.getMessage(),
								null);
						return res;
					} catch (CertificateNotYetValidException t) {
						TBS.Ext.commitEvent("Page_Cert", SDKConstants.ID_PAGE_HTTPS_CERT_ERR, "12," + "CertificateNotYetValidException" + fullUrl);
						res = new ApiResult(-2007,
								e.getMessage(),
								null);
						return res;
					} catch (CertificateException t) {
						String msg = t.getMessage();
						TBS.Ext.commitEvent("Page_Cert", SDKConstants.ID_PAGE_HTTPS_CERT_ERR, "13," + "CertificateException:" + t.getMessage());
						// A certificate error whose message mentions both "current time" and
						// "validation time" is treated like the date errors and gets -2007.
						if (msg != null && msg.contains("current time")
								&& msg.contains("validation time")) {
							res = new ApiResult(-2007,
									t.getMessage(),
									null);
							return res;
						}
					} catch (Throwable t) {
						TBS.Ext.commitEvent("Page_Cert", SDKConstants.ID_PAGE_HTTPS_CERT_ERR, "14," + "CertificateException" + t.getMessage());
						t.printStackTrace();
					}
				}
				TaoLog.Loge("api Exception...", e.getMessage());
				TBS.Ext.commitEvent("Page_Cert", SDKConstants.ID_PAGE_HTTPS_CERT_ERR, "15," + "ERR_HTTPS_CERT_INVALID" + fullUrl);
				
				// Every other handshake failure gets -2006.
				res = new ApiResult(-2006, e.getMessage(),
						null);
			} catch (Exception e) {
				TaoLog.Logw(HTTP_MONITOR_WARNING,
						"Excption!" + e.getMessage());
                TBS.Ext.commitEvent(30001, 111, "Excption!" + e.getMessage() + " for url:" + surl);
				if (m_singleConnStat != null) {
                    m_singleConnStat.m_siExceptionErroCode = SDKConstants.CODE_OTHER_EXCEPTION;
					m_singleConnStat.m_siExceptionMessage = responeCode + ":" + e.getMessage();
				}

                ApiRequestMgr.getInstance().onTimeout();
                e.printStackTrace();
                TaoLog.Loge("api Exception...", e.getMessage());
                if (httpDns != null && !disableCdnDNS) {
                	SpdnDnsMgr.onConnError(host + "," + httpDns.ip + "," + e.getMessage());
                }
                if (poolbs != null) {
					poolbs.reset();
				}
				if(apiProperty.getOutputConnectionHeader() !=null ){
					apiProperty.getOutputConnectionHeader().clear();
				}
				throw new ApiNetWorkErrorException("host:" + host + ",e="
						+ e.getMessage(), theTimeout);

			} finally {
                // Balances whichever phase counter was still held when an exception or early
                // return left its phase.
                if (is_reference_counted) {
                    _referCount.decrementAndGet();
                }
                if (is_reference_data_counted) {
                    _referDataCount.decrementAndGet();
                }
                if (_referWholeProcessCount != null) {
                    _referWholeProcessCount.decrementAndGet();
                }

                if (m_singleConnStat != null) {

                    m_singleConnStat.m_siConnState = _connState;

                    // Measured from start_time, which is set after the URL and host are parsed, to
                    // the end of this call.
                    m_singleConnStat.m_siWholeTime = (System.nanoTime() - start_time) / 1000000;

                    // For a POST whose query was moved into the body, surl has no query, so no API
                    // name is found here.
                    m_singleConnStat.m_api = getApiFromUrl(surl);

                    if (m_singleConnStat != null) {
                        long dns_time = m_singleConnStat.m_siDNSTime;
                    }
                }

                // readsize is read before reportSingleConnStat, because that call's reset zeroes
                // m_siTotalSize. For gzip responses it is replaced by the compressed count.
                int readsize = (int)m_singleConnStat.m_siTotalSize;
                // Must come before reportSingleConnStat so the sampled report carries this
                // request's spdy flag.
                m_singleConnStat.setSpdy(isSpdy);
				reportSingleConnStat();
				if (m_stautsListener != null) {
					if (cs != null) {
						readsize = cs.m_count;
						TaoLog.Logi("Taobao", "***gzip len:" + readsize);
					}
					m_stautsListener.onFinish(responeCode, readsize, System.currentTimeMillis()
							- requestStartTimestamp, surl);
				}
				if (dis != null) {
					try {
						dis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (tmp != null) {
					try {
						tmp.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (cs != null) {
					try {
						cs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (poolbs != null) {
					try {
						poolbs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The caller's output stream is closed and dropped after every request, so a
				// stream set on apiProperty serves only one dataConnect.
				if (apiProperty.m_outStream != null) {
					try {
						apiProperty.m_outStream.close();
						apiProperty.m_outStream = null;

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		return res;
	}

	/**
	 * Uses the "api" query parameter when present. Otherwise the "apis" parameter is parsed as a
	 * JSON array and the "api" values of its objects are joined with "-":
	 * [{"api":"a.b"},{"api":"c.d"}] gives "a.b-c.d". Names gathered before a JSON error are kept;
	 * with none the result is null.
	 */
	private String getApiFromUrl(String url) {
	    if (url == null) {
	        return null;
        }

        String api = Uri.parse(url).getQueryParameter("api");

	    if (api == null) {
            api = Uri.parse(url).getQueryParameter("apis");
            StringBuilder sb = new StringBuilder();
            if (api != null) {
                try {
                    JSONArray json = new JSONArray(api);
                    if (json != null) {
                        for (int i=0; i<json.length(); ++i) {
                            JSONObject j = json.getJSONObject(i);
                            if (j.has("api")) {
                                sb.append("-").append(j.getString("api"));
                            }
                        }
                    }
                } catch (JSONException e) {

                }
                if (sb.length() > 1) {
                    api = sb.toString().substring(1);
                } else {
                    api = null;
                }
            }
        }

	    return api;
    }

    /**
     * Copies the body either into the caller's m_outStream or into a pooled in-memory buffer. It
     * records first-data time, total size and cost, and reports progress through m_dataListener.
     * On success it returns the HTTP status with the bytes, or with null data when streamed. On a
     * write failure it returns -7.
     */
    protected ApiResult readResponseContent(PoolingByteArrayOutputStreamExt poolbs, int totalLen, int Mres_length, int Content_length, DataInputStream dis, AtomicInteger _referCount,
											long time, String surl, long timeAPI, AtomicInteger _referDataCount,
            int responseCode) throws IOException {
        byte[] b = new byte[2048];
        
		// initial buffer size: Mres-length first, then Content-Length, else 2048
		byte[] out = null;
		OutputStream os;
		if (apiProperty.m_outStream != null) {
			os = apiProperty.m_outStream;
		} else {
			// The buffer size prefers Mres-length, then Content-Length, then 2048, rounded down to
			// a multiple of 256 plus 256: 1000 becomes 3*256+256 = 1024, and the default 2048
			// becomes 2304.
			int cache = 1024 * 2;
			
			if (Mres_length > 0) {
				cache = Mres_length ;
			} else if (Content_length > 0) {
				cache = Content_length ;
			}

			cache = cache / 256 * 256 + 256;

			poolbs = new PoolingByteArrayOutputStreamExt(sPool, cache, Mres_length);
			os = poolbs;
		}

		// Progress is reported once per step of totalLen / m_ProgressStep bytes: 10000 bytes with
		// a step count of 10 gives a report every 1000 bytes. With no Content-Length the step is
		// 0, so every chunk is reported.
		int notifystep = totalLen / (apiProperty.m_ProgressStep);
		int notifypos = notifystep;
		int Startpos = (int) apiProperty.m_startPos;
		int pos = Startpos;
		if (m_dataListener != null) {
			TaoLog.Logd("TaoSdk.ApiRequest",
					"before call onProgress startPos:"
							+ (int) apiProperty.m_startPos + " , len="
							+ totalLen);
			// The first progress report comes before any read, starting at the resume position,
			// with the end as start plus expected length.
			m_dataListener.onProgress("下载中",
					(int) apiProperty.m_startPos, Startpos + totalLen);
		}

		int i = 0;
		boolean bFirstResponse = true;
		ApiResult r_code;

		while (true) {
			i = dis.read(b, 0, b.length);

			if (i == -1) {
				break;
			} else {
				if (m_singleConnStat != null) {
                    m_singleConnStat.m_siTotalSize += i;
                }
			}

			// Only the first chunk sets first-data time and moves the state to receiving.
			if (bFirstResponse == true) {
				
				if (m_singleConnStat != null) {
                    m_singleConnStat.m_siFirstData = (System.nanoTime() - time) / 1000000;
				}
				
				if (_referCount != null) {
					_referCount.decrementAndGet();
				}
				_referCount = null;
				_connState = ConnState.FIRSTDATA_RECEIVED;
				_connState = ConnState.DATA_RECEVING;

				bFirstResponse = false;
			}
			TaoLog.Logv("TaoSdk.ApiRequest", "reading:" + surl);
			try {
				os.write(b, 0, i);
				// Each chunk written to the caller's stream is followed by a 5 ms pause.
				if (apiProperty.m_outStream != null) {
					try {
						Thread.sleep(5);
					} catch (Exception e) {

					}

				}
			} catch (IOException e) {
				e.printStackTrace();
				if (m_singleConnStat != null) {
                    m_singleConnStat.m_siTotalCost = (System.nanoTime() - time) / 1000000;
				}
				// A failed write to the output returns -7 right away, with the cost recorded up to
				// that point.
				r_code = new ApiResult(-7);
				return r_code;
			}
			pos += i;
			
			if (m_dataListener != null) {
				if (pos > notifypos) {
					TaoLog.Logd("TaoSdk.ApiRequest",
							"before call onProgress startPos:" + pos
									+ " , len=" + totalLen);
					m_dataListener.onProgress("下载中", pos, Startpos
							+ totalLen);
					notifypos += notifystep;
				}
			}
			// Cancel is only acted on while streaming into m_outStream. In-memory reads go on to
			// the end of the body.
			if (cancelled == true) {
				TaoLog.Logi("TaoSdk.ApiRequest",
						"!!!!canceled:" + surl + "  out:"
								+ apiProperty.m_outStream);
				if (apiProperty.m_outStream != null) {
					if (m_singleConnStat != null) {
	                    m_singleConnStat.m_siTotalCost = (System.nanoTime() - time) / 1000000;
					}
					// This decrement, like the one after the loop, is why dataConnect clears its
					// data-counter flag for DATA_CANCEL and FINISED.
					_referDataCount.decrementAndGet();
					_connState = ConnState.DATA_CANCEL;
					r_code = ApiResult.Cancelled;
					return r_code;
				}
			}
		}
		if (apiProperty.m_outStream == null) {
			byte[] poolBytes = poolbs.toByteArray();
			if (poolBytes != null) {
				int DataLen = poolBytes.length;
				// When the body is longer than a positive Mres-length, only the first Mres_length
				// bytes are kept: 1200 bytes with Mres-length 1000 returns 1000. The event sent
				// records both lengths and the whole body as text.
				if (DataLen > Mres_length && Mres_length > 0) {
					try {
						out = new byte[Mres_length];
						System.arraycopy(poolBytes, 0, out, 0, Mres_length);
						TaoLog.Logw("pool",
								"warning array copy for MareLen :"
										+ Mres_length);
                        TBS.Ext.commitEvent(27011, "MareLen:" + Mres_length
                                + ",DataLen:" + DataLen + "," + new String(poolBytes));

					} catch (Exception e) {
						e.printStackTrace();
                        TBS.Ext.commitEvent(27011, "MareLen2:" + Mres_length
                                + ",DataLen:" + DataLen + "," + new String(poolBytes));
					}
				} else {
					out = poolBytes;
				}
			}
			poolbs.close();

		} else {
			// When streaming, the data lives in the caller's stream and the result carries no
			// bytes.
			out = null;
		}
		if (m_singleConnStat != null) {
            m_singleConnStat.m_siTotalCost = (System.nanoTime() - time) / 1000000;
		}

		_referDataCount.decrementAndGet();
		_connState = ConnState.FINISED;
        // The result carries the real status code, so a 3xx that was not followed comes back with
        // its body as a "success" result.
        r_code = new ApiResult(responseCode, "success", out);

		return r_code;

	}

    /**
     * Reads a stream of chunks, each with a 4-byte big-endian length, and passes every complete
     * chunk to m_bigPipeListener. A listener result that is not successful ends the read and is
     * returned. Otherwise the result is a fixed 200 SUCCESS with no data, and any unfinished chunk
     * is left in the field out.
     */
    protected ApiResult readResponseContentBigPipe(DataInputStream dis)
            throws IOException {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        int i = 0;
        byte[] b = new byte[2048];

        ApiResult apiresult = null;

        int len = -1;
        int ptr = 0;
        len = -1;
        while (true) {

            i = dis.read(b, 0, b.length);

            if (i == -1)
                break;
            // Thread interruption ends the read early and still returns the SUCCESS result.
            if (Thread.currentThread().isInterrupted()) {
                break;
            }

            while (true) {
                // each chunk starts with a 4-byte big-endian length
                if (len < 0) {
                    // When fewer than four header bytes are left, they are moved to the start of
                    // the buffer and the rest is read with readFully. Example: with i = 10 and ptr
                    // = 8, two bytes move to b[0..1], b[2..3] are read, and then i = 4 and ptr =
                    // 0.
                    if (i - ptr < 4) {
                        System.arraycopy(b, ptr, b, 0, i - ptr);
                        i -= ptr;
                        ptr = 0;
                        dis.readFully(b, i, 4 - i);
                        i = 4;
                    }
                    len = 0;
                    // Builds the length big-endian: bytes 0, 0, 1, 4 give (1 << 8) | 4 = 260.
                    for (int k = 0; k < 4; k++) {
                        len = (len << 8) | (b[k + ptr] & 0x000000ff);
                    }
                    ptr += 4;
                }

                // A zero length drops whatever is left in the current read buffer, and the next
                // read starts with a new header.
                if (len == 0) {
                    ptr = 0;
                    len = -1;
                    break;
                }

                // The whole chunk is in the buffer. Its bytes, together with any part carried over
                // from earlier reads, go to the listener, and then a fresh buffer starts for the
                // next chunk.
                if (len <= i - ptr) {

                    bs.write(b, ptr, len);

                    if (apiProperty.m_bigPipeListener != null) {
                        byte[] by = bs.toByteArray();
                        ApiResult apiresulta = apiProperty.m_bigPipeListener
                                .onApiReceived(by.length, by);
                        if (apiresulta != null && !apiresulta.isApiSuccess()) {
                            return apiresulta;
                        }
                    }
                    bs.close();
                    bs = null;
                    bs = new ByteArrayOutputStream();
                    // If the chunk ended exactly at the end of the buffer, the next read begins
                    // with a header; otherwise the next header starts right after this chunk in
                    // the same buffer.
                    if (len == i - ptr) {

                        len = -1;
                        ptr = 0;
                        break;
                    } else {
                        ptr = ptr + len;
                        len = -1;
                        continue;
                    }

                } else {
                    // A partial chunk is kept, and len becomes the number of bytes still owed, to
                    // be filled from the following reads.
                    bs.write(b, ptr, i - ptr);
                    len -= (i - ptr);
                    ptr = 0;
                    break;
                }

            }
        }
        out = bs.toByteArray();
        TaoLog.Logv("TaoSdk.ApiRequest", "content: " + (out == null ? "null" : new String(out)));

        apiresult = new ApiResult(200, "SUCCESS", null);
        apiresult.errCode = "SUCCESS";
        apiresult.errDescription = "SUCCESS";
        return apiresult;
    }

	/**
	 * Returns 0 when Content-Length is missing or not a valid int.
	 */
	protected long getContentLength(HttpURLConnection conn) {
		long contentlen = 0;
		String sv = conn.getHeaderField(CONTENT_LENGTH);
		if (sv != null) {
			try {
				contentlen = Integer.valueOf(sv);
			} catch (Exception e2) {
				contentlen = 0;
			}
		}
		return contentlen;
	}

	/**
	 * Adds the call to the count, total and average. When the URL has "&api=" and the time makes
	 * the top list, every name matched between "&api=" and the next "&" is recorded. An api
	 * parameter at the end of the URL is not matched because no "&" follows it.
	 */
	private void logTopAPI(String surl, APIStat apiTimeStat, long apiTmp) {
		apiTimeStat.m_times++;
		apiTimeStat.m_totalCost += apiTmp;
		TaoLog.Logd("Taobao", "API总时长" + apiTimeStat.m_totalCost);
		apiTimeStat.m_average_value = apiTimeStat.m_totalCost / apiTimeStat.m_times;
		if (surl.contains("&api=") && apiTimeStat.isTop(apiTmp)) {
			TaoLog.Logd("Taobao", "TOP时长API " + apiTmp);
			Pattern p = Pattern.compile("&api=([\\w+\\.]*)&");
			Matcher m = p.matcher(surl);
			while (m.find()) {
				apiTimeStat.add(m.group(1), apiTmp);
			}
		} else {
			TaoLog.Logd("Taobao", "不属于TOP时长API " + apiTmp + ", url " + surl);
		}
	}

	class API {
		String name;
		long time;
	}

	class APIStat {
		long m_times = 0;
		long m_totalCost = 0;
		long m_average_value = 0;
		List<API> topApis = new ArrayList<API>();
		static final int MAX_SIZE = 10;

		/**
		 * A time of 0 never counts. With fewer than MAX_SIZE entries any other time counts. When
		 * the list is full, a time counts if it is greater than some entry, or equal to an entry
		 * that is not the smallest.
		 */
		Boolean isTop(long data) {
			if (data == 0) {
				return false;
			} else {
				if (topApis.size() < MAX_SIZE) {
					return true;
				} else {
					long small = 0;
					for (API api : topApis) {
						if (small == 0) {
							small = api.time;
						} else if (small > api.time) {
							small = api.time;
						}
					}
					
					for (API api : topApis) {
						if (data > api.time) {
							return true;
						} else if (data == api.time) {
							if (api.time > small) {
								return true;
							} else if (topApis.size() < MAX_SIZE) {
								return true;
							}
						}
					}

					return false;
				}
			}
		}

		/**
		 * Appends while the list holds fewer than MAX_SIZE entries. When it is full, the entry
		 * with the smallest time is overwritten in place; on a tie the first one found is
		 * replaced.
		 */
		void add(String name, long value) {
			int size = this.topApis.size();
			if (size < MAX_SIZE) {
				API a = new API();
				a.name = name;
				a.time = value;
				this.topApis.add(a);
			} else if (size == MAX_SIZE) {
				long small = 0;
				int index = 0;
				for (int i = 0; i < size; i++) {
					API api = this.topApis.get(i);
					if (small == 0) {
						small = api.time;
						index = i;
					} else if (small > api.time) {
						small = api.time;
						index = i;
					}
				}

				API api = this.topApis.get(index);
				api.name = name;
				api.time = value;
			}
		}

		/**
		 * Clears the top list and the average, but keeps m_times and m_totalCost, so later
		 * averages still include earlier calls.
		 */
		void reset() {
			m_average_value = 0;
			topApis.clear();
		}

		/**
		 * Output is the average followed by "name_time" pairs, for example "120,a.b_300,c.d_250".
		 */
		String report() {
			StringBuffer sb = new StringBuffer();

			sb.append(String.valueOf(m_average_value)).append(',');

			int size = topApis.size();
			for (int i = 0; i < size; i++) {
				API api = topApis.get(i);
				sb.append(api.name).append("_").append(String.valueOf(api.time));
				if (i != size - 1) {
					sb.append(',');
				}
			}

			return sb.toString();
		}
	}

    /**
     * Raised when Content-Length is above the allowed download size; syncConnect maps it to -6.
     */
    class ApiOverFlowException extends Exception {
        public ApiOverFlowException(String message) {
            super(message);
        }

    }

    /**
     * Raised after too many redirects or when the redirect handler stops one; syncConnect maps it
     * to -5.
     */
    class RedirectException extends Exception {
        public RedirectException(String message) {
            super(message);
        }

    }

    /**
     * Raised for failures that are not retried; syncConnect maps it to -4.
     */
    class ApiNetWorkErrorException extends Exception {
        int mTimeout;

        public ApiNetWorkErrorException(String message, int timeout) {
            super(message);
            mTimeout = timeout;
        }

    }

    /**
     * syncConnect maps this one to -9.
     */
    class ApiNetWorkSpdyException extends Exception {
        int mTimeout;

        public ApiNetWorkSpdyException(String message, int timeout) {
            super(message);
            mTimeout = timeout;
        }

    }

    /**
     * The only exception syncConnect retries. Its mTimeout is copied into the result's
     * timeoutTime.
     */
    class ApiNetWorkTimeoutException extends Exception {
        int mTimeout;
        boolean isHttps = false;
        public ApiNetWorkTimeoutException(String message, int timeout, boolean ishttps) {
            super(message);
            mTimeout = timeout;
            isHttps = ishttps;
        }

    }

    class NetworkFail extends Exception {
        public NetworkFail(String string) {
            super(string);
        }

    }

	ApiProperty getApiProperty() {
		return apiProperty;
	}

	static void setStatusListener(ApiConnectorStatusListener apiConnectorStatusListener) {
		m_stautsListener = apiConnectorStatusListener;
	}

	/**
	 * Does nothing unless IS_REPLACE_HOST is on, and returns targetURL unchanged when any argument
	 * is null. Only the first match of the pattern is replaced. appendReplacement treats '$' and
	 * '\' in the replacement as special characters.
	 */
	protected String replaceHost(String regex, String targetURL, String hostReplacement) {

		if (!IS_REPLACE_HOST) {
			return targetURL;
		}

		if (regex == null || targetURL == null || hostReplacement == null) {
			return targetURL;
		}

		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(targetURL);
		StringBuffer sb = new StringBuffer();

		if (m.find()) {
			m.appendReplacement(sb, hostReplacement);
			m.appendTail(sb);
			targetURL = sb.toString();
		}

		return targetURL;
	}

	/**
	 * A static switch, so it changes HTTP DNS use for every connector in the process.
	 */
	public static void setDisableCdnDNS(boolean disableCdnDNS) {
		ApiConnector.disableCdnDNS = disableCdnDNS;
	}

}
