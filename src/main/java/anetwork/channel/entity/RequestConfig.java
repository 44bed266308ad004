/*
 * Wraps one ParcelableRequest and works out the settings for a single send attempt: the final URL
 * with the encoded params appended, host and port, whether to connect by a DNS-resolved IP, the
 * header list, timeouts, retry and redirect counters, and the request body. The constructor runs
 * initUrl first, which may add trace params through addColorParams before building origUrl. It
 * then takes any DnsInfo the request already carries, and initDnsInfo decides on IP use from the
 * host that initUrl set. getIpUrl then picks a port from that DNS info, the connection type, SSL
 * and the retry count, and changes port and isIpRequest as it goes. Counters are copied from the
 * request at construction, and writeBackStaticsState copies them back and removes the trace params
 * added earlier.
 */
package anetwork.channel.entity;

import android.os.RemoteException;

import anetwork.channel.Param;
import anetwork.channel.aidl.ParcelableBodyHandler;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.cookie.CookieManager;
import anetwork.channel.dns.DnsMgr;
import anetwork.channel.http.NetworkSdkSetting;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.policy.SpdyDefaultPortCache;
import anetwork.channel.ssl.ICertificationValidate;
import anetwork.channel.ssl.SslCertcbImpl;
import anetwork.channel.ssl.SslConfig;
import anetwork.channel.statist.StatisticData;
import anetwork.channel.statist.StatisticsUtil;
import anetwork.channel.trace.TraceConfig;
import anetwork.channel.trace.TraceUtils;
import anetwork.channel.util.Escape;
import anetwork.channel.util.URLUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mtopsdk.common.ut.util.UTAdapterUtil;
import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.xstate.XState;

import org.android.spdy.SslCertcb;
import org.apache.http.Header;
import org.apache.http.ProtocolVersion;
import org.apache.http.message.BasicHeader;

public class RequestConfig {

    private static final String TAG = "ANet.RequestConfig";

    /**
     * Fallback that getUserAgent uses when the request has no User-Agent header and XState has no
     * "ua" value.
     */
    private static final String USER_AGENT = "UA";

    private static final String TB_UA = "UA_ANet.1.5.1.13";
    private static final String acceptEncoding = "gzip";

    /**
     * PROTOCOL_AUTO and PROTOCOL_HTTP_1_1 are the same object; getConnType maps the protocol name,
     * and any name other than HTTP or SPDY (ACCS, QUIC) falls to ConnTypeEnum.ACCS.
     */
    public static final ProtocolVersion PROTOCOL_AUTO = new ProtocolVersion("HTTP", 1, 1);
    public static final ProtocolVersion PROTOCOL_HTTP_1_1 = PROTOCOL_AUTO;
    public static final ProtocolVersion PROTOCOL_SPDY_3 = new ProtocolVersion("SPDY", 3, 2);
    public static final ProtocolVersion PROTOCOL_ACCS = new ProtocolVersion("ACCS", 1, 1);
    public static final ProtocolVersion PROTOCOL_QUIC_12 = new ProtocolVersion("QUIC", 12, 12);

    /**
     * Can be null when passed in; getProtocolVersion then sets it to PROTOCOL_AUTO on first use.
     */
    private ProtocolVersion protocolVersion;

    /**
     * Full URL after decoding and appending params; most methods below dereference it, so they
     * need initUrl or setOrigUrl to have succeeded.
     */
    private URL origUrl = null;
    /**
     * Last URL built by getIpUrl, with the DNS IP in place of the host name.
     */
    private URL ipUrl;
    private DnsMgr.DnsInfo dnsInfo = null;
    private String hostIp;

    /**
     * Starts from the request's own count, so retries carry over between RequestConfig instances
     * built from the same request.
     */
    private int mCurrentRetryTimes = 0;
    /**
     * Retry limit, clamped by the constructor to 0..MAX_RETRY_TIMES.
     */
    private int mRetryTime = 0;
    private int mCurrentRedirectTimes = 0;
    private boolean isIpRequest = false;
    private int postLen;
    private List<Header> heads;
    private String command;
    private String host;
    private int port;
    private String userAgent;
    private String mExceptionType = null;
    private ParcelableRequest request;
    private int mBasicRetryTime = 0;
    /**
     * Copy of the body taken during writeToStream, filled only when tracing is open.
     */
    private byte[] clonedRequestBody = null;

    private static final int MAX_RETRY_TIMES = 3;
    private static final int MAX_REDIRECT_TIMES = 10;
    /**
     * Defaults used for values of zero or less, and caps for larger values, in getConnectTimeout
     * and getReadTimeout.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 12000;
    private static final int MAX_CONNECT_TIMEOUT = 20000;
    private static final int MAX_READ_TIMEOUT = 20000;

    /**
     * Order matters: initUrl sets host, which initDnsInfo needs, and dnsInfo is read from the
     * request first so that a DnsInfo carried over from an earlier attempt skips a new lookup.
     * Retry limit example: 5 or -1 becomes 3, while 2 stays 2.
     */
    public RequestConfig(ParcelableRequest input, ProtocolVersion protocol) {
        this.request = input;
        this.protocolVersion = protocol;
        initUrl();
        if (null != request) {
            dnsInfo = request.getDnsInfo();
        }
        initDnsInfo();
        if (null != request) {
            mCurrentRedirectTimes = request.getCurrentRedirectTimes();
            int retrytime = request.getRetryTime();
            if (retrytime < 0 || retrytime > MAX_RETRY_TIMES) {
                mRetryTime = MAX_RETRY_TIMES;
            } else {
                mRetryTime = retrytime;
            }

            mCurrentRetryTimes = request.getCurrentRetryTimes();
            mBasicRetryTime = mCurrentRetryTimes;
            mExceptionType = request.getExceptionType();
        }
    }

    /**
     * Replaces the request only; origUrl, host, DNS state and counters keep the values derived
     * from the earlier request.
     */
    public void setRequest(ParcelableRequest request) {
        this.request = request;
    }

    private int getRetryTime() {
        return mRetryTime;
    }

    public int getCurrentRedirectTimes() {
        return mCurrentRedirectTimes;
    }

    public int getMaxRetryTimes() {
        return MAX_RETRY_TIMES;
    }

    /**
     * Example: 0 from the request becomes 10000, 25000 is capped to 20000, and 15000 is kept.
     */
    public int getConnectTimeout() {
        int timeout = 0;
        if (request != null) {
            timeout = request.getConnectTimeout();
        }

        if (timeout <= 0) {
            timeout = CONNECT_TIMEOUT;
        }

        if (timeout >= MAX_CONNECT_TIMEOUT) {
            timeout = MAX_CONNECT_TIMEOUT;
        }

        return timeout;
    }

    /**
     * Example: -1 becomes 12000, 30000 is capped to 20000, and 15000 is kept.
     */
    public int getReadTimeout() {
        int timeout = 0;
        if (request != null) {
            timeout = request.getReadTimeout();
        }

        if (timeout <= 0) {
            timeout = READ_TIMEOUT;
        }

        if (timeout >= MAX_READ_TIMEOUT) {
            timeout = MAX_READ_TIMEOUT;
        }

        return timeout;
    }

    public int getBizId() {
        int bizId = 0;
        if (request != null) {
            bizId = request.getBizId();
        }

        return bizId;
    }

    public String getSeqNo() {
        String seqNo = null;
        if (request != null) {
            seqNo = request.getSeqNo();
        }
        return seqNo;
    }

    public int getBackground() {
        int background = 0;
        if (request != null) {
            background = request.getBackground();
        }

        return background;
    }

    /**
     * With a limit of 3, this is true while the current count is 0, 1 or 2, which allows three
     * retries.
     */
    public boolean isAllowRetry() {
        return this.getCurrentRetryTimes() < this.getRetryTime();
    }

    /**
     * Built once and cached. It joins the values of every header named exactly "User-Agent"
     * (case-sensitive here), adds a space, then the XState "ua" value. Example: header "A" and
     * XState "B" give "A B"; header "A" alone gives "A " with a trailing space. With neither it
     * gives USER_AGENT, so the result is not null.
     */
    public String getUserAgent() {
        if (userAgent == null) {
            StringBuilder userAgentBuilder = new StringBuilder();
            if (request != null && request.getHeaders() != null) {
                for (Header header : request.getHeaders()) {
                    if (header.getName().equals("User-Agent")) {
                        userAgentBuilder.append(header.getValue());
                    }
                }
            }

            if (userAgentBuilder.length() > 0) {
                userAgentBuilder.append(" ");
            }

            if (XState.getValue("ua") != null) {
                userAgentBuilder.append(XState.getValue("ua"));
            }

            if (userAgentBuilder.length() == 0) {
                userAgentBuilder.append(USER_AGENT);
            }

            userAgent = userAgentBuilder.toString();
        }
        return userAgent;
    }

    public String getTbUa() {
        return TB_UA;
    }

    public String getAcceptencoding() {
        return acceptEncoding;
    }

    /**
     * This charset is also what getQueryStr uses to URL-encode param keys and values.
     */
    public String getCharset() {
        String charset = null;
        if (request != null) {
            charset = request.getCharset();
        }

        if (charset == null) {
            charset = "utf-8";
        }

        return charset;
    }

    /**
     * A null method becomes "GET"; any other value is upper-cased, so "post" is sent as "POST".
     */
    public String getMethod() {
        String method = null;
        if (request != null) {
            method = request.getMethod();
        }
        if (method == null) {
            method = "GET";
        } else {
            method = method.toUpperCase();
        }
        return method;
    }

    /**
     * Sets isIpRequest and hostIp. It does nothing for ACCS or when no host is known. A degraded
     * request goes by host name. For HTTPS over an HTTP connection isIpRequest is left as it is,
     * and any dnsInfo the request carried stays stored.
     */
    private void initDnsInfo() {
        if (getConnType() == ConnTypeEnum.ACCS || this.host == null) {
            return;
        }
        if (request != null && (request.getIsRequestDegrade())) {
            this.isIpRequest = false;
        } else if (getConnType() != ConnTypeEnum.HTTP || !isSsl()) {
            // HTTPS over plain HTTP keeps the host name, everything else may go by IP
            if (dnsInfo == null) {
                // Looks up the host only when the request did not already carry DNS info.
                dnsInfo = DnsMgr.getDnsInfo(this.host);
            }
            if (dnsInfo != null) {
                isIpRequest = true;
                hostIp = dnsInfo.ip;
            }
        }
    }

    public DnsMgr.DnsInfo getDnsInfo() {
        return dnsInfo;
    }

    /**
     * Besides returning the IP URL, this updates port and can clear isIpRequest, so getPort and
     * isIpRequest depend on calling it first. SPDY with SSL uses spdySslPort. Plain SPDY on the
     * first attempt prefers the port cached for hostIp over spdyPort. Retry example: with spdyPort
     * 9000 and spdyExtPort 9001, a cached 9000 gives 9001, and a cached 8000 gives 9000.
     */
    public URL getIpUrl() {
        if (dnsInfo == null) {
            return null;
        }

        if (ConnTypeEnum.SPDY.equals(getConnType()) && dnsInfo.supportSpdy) {
            if (!isSsl()) {
                int defaultport = SpdyDefaultPortCache.getDefaultPort(hostIp);
                if (mCurrentRetryTimes == 0) {
                    if (defaultport > 0) {
                        port = defaultport;
                    } else {
                        port = dnsInfo.spdyPort;
                    }
                } else if (mCurrentRetryTimes > 0) {
                    // on retry switch away from the port that was used before
                    if (defaultport > 0) {
                        if (defaultport != dnsInfo.spdyPort) {
                            port = dnsInfo.spdyPort;
                        } else {
                            port = dnsInfo.spdyExtPort > 0 ? dnsInfo.spdyExtPort : dnsInfo.spdyPort;
                        }
                    } else {
                        port = dnsInfo.spdyExtPort > 0 ? dnsInfo.spdyExtPort : dnsInfo.spdyPort;
                    }
                }
            } else {
                port = dnsInfo.spdySslPort;
            }

        } else {
            // Non-SPDY IP connections are tried only on a first, non-degraded attempt; a retry
            // falls back to the host name by returning null.
            if (mCurrentRetryTimes > 0 || request.getIsRequestDegrade()) {
                isIpRequest = false;
                return null;
            }
            port = isSsl() ? dnsInfo.httpSslPort : dnsInfo.httpPort;
        }
        // A missing port in the DNS info restores the URL's own port and disables IP connection
        // for this attempt.
        if (port <= 0) {
            port = origUrl.getPort();
            isIpRequest = false;
            return null;
        } else {
            ipUrl = null;
            try {
                // getFile keeps the path and query, so only the host and port change from origUrl.
                ipUrl = new URL(origUrl.getProtocol(), dnsInfo.ip,
                        port, origUrl.getFile());
            } catch (MalformedURLException e) {
                TBSdkLog.w(TAG, "gen newUrl error.", e);
                isIpRequest = false;
                ipUrl = null;
            }
        }
        return ipUrl;
    }

    public URL getOrigUrl() {
        return origUrl;
    }

    /**
     * Used after a redirect: resets host and port and clears the stored DNS info so that
     * initDnsInfo looks up the new host. Params are not appended again.
     */
    public void setOrigUrl(URL url) {
        origUrl = url;
        if (origUrl != null) {
            setHost(origUrl.getHost());
            setPort(origUrl.getPort());
            isIpRequest = false;
            dnsInfo = null;
            initDnsInfo();
        }
    }

    /**
     * A URL that cannot be decoded is used as given. addColorParams runs before getQueryStr so
     * that trace params end up in the query. If building the URL fails, origUrl stays null and
     * host and port are not set.
     */
    private void initUrl() {
        URL url = null;
        if (request != null) {
            url = request.getURL() ;
            if (url != null) {
                try {
                    String decodeUrl = Escape.tryDecodeUrl(url.toString());
                    url = new URL(decodeUrl);
                } catch (Exception e) {
                    TBSdkLog.w(TAG, "[initUrl]url decode failed:" + url, e);
                }
            }
        }
        if (url != null) {
            addColorParams(url.getHost());
            String urlStr = url.toString();
            String queryStr = this.getQueryStr(request);
            try {
                int flag = urlStr.indexOf("?");
                char lastChar = urlStr.charAt(urlStr.length() - 1);
                if (queryStr != null) {
                    String delim;
                    if (flag == -1) {
                        delim = "?";
                    } else if ('?' == lastChar || '&' == lastChar) {
                        delim = "";
                    } else {
                        delim = "&";
                    }
                    origUrl = new URL(urlStr + delim + queryStr);
                } else {
                    origUrl = new URL(urlStr);
                }
            } catch (Exception e) {
                TBSdkLog.w(TAG, "[initUrl] new URL error.", e);
            }
        }

        if (origUrl != null) {
            setHost(origUrl.getHost());
            setPort(origUrl.getPort());
        }
        TBSdkLog.i(TAG, getSeqNo(), "[initUrl]origUrl=" + origUrl);
    }

    /**
     * Returns "" for a null request and null when the request has no param list, in which case
     * initUrl leaves the URL unchanged. Values go through "" + value, so a null value is encoded
     * as "null".
     */
    private String getQueryStr(ParcelableRequest request) {
        String ret = null;
        String queryStr = null;
        if (null == request) {
            ret = "";
        } else {
            List<Param> params = request.getParams();
            if (null != params) {
                StringBuilder sb = new StringBuilder();
                boolean isNeedAnd = false;
                if (null != params && params.size() > 0) {
                    for (int i = 0; i < params.size(); i++) {
                        // The separator is written before the encode attempt, so an entry that
                        // fails to encode leaves an empty segment, e.g. "a=1&&c=3".
                        if (isNeedAnd) {
                            sb.append("&");
                        }
                        isNeedAnd = true;
                        try {
                            String encodeKey = URLEncoder.encode(params.get(i).getKey(), getCharset());
                            String encodeValue = URLEncoder.encode("" + params.get(i).getValue(), getCharset());
                            sb.append(encodeKey).append("=").append(encodeValue);
                        } catch (Exception e) {
                            TBSdkLog.w(TAG, "getQueryStr URLEncoder error ", e);
                        }
                    }
                }
                queryStr = sb.toString();
            }
            ret = queryStr;
        }
        return ret;
    }

    public boolean getFollowRedirects() {
        boolean followRedirect = false;
        if (null != request) {
            followRedirect = request.getFollowRedirects();
        }
        return followRedirect;
    }

    /**
     * Needs origUrl to be non-null. The request headers are copied under the lock on this, so
     * later changes to the list do not touch the request.
     */
    public List<Header> getHeaders() {
        List<Header> headers = new ArrayList<Header>();
        synchronized (this) {
            if (request != null && request.getHeaders() != null) {
                headers.addAll(request.getHeaders());
            }
        }

        String cookie = CookieManager.getCookie(origUrl.toString());
        String ua = getUserAgent();
        try {
            // getUserAgent does not return null, so this block runs on every call. Any Host or
            // :host header is dropped, and any User-Agent header too. A caller's Cookie header is
            // dropped only when a stored cookie will replace it.
            if (ua != null || isIpRequest || cookie != null) {
                // drop caller headers that are replaced below
                Header header;
                Iterator iterator = headers.iterator();
                while (iterator.hasNext()) {
                    header = (Header) iterator.next();
                    String headerName = header.getName();
                    if (null != header) {
                        if ("host".equalsIgnoreCase(headerName)
                                || ":host".equalsIgnoreCase(headerName)) {
                            iterator.remove();
                        } else if (null != cookie
                                && "cookie".equalsIgnoreCase(headerName)) {
                            iterator.remove();
                        } else if ("User-Agent".equalsIgnoreCase(headerName)) {
                            iterator.remove();
                        }
                    }
                }
                // The host name is sent only when connecting by IP: SPDY uses ":host", HTTP uses
                // "Host", plus X-Online-Host on a mobile cmwap network.
                if (isIpRequest) {
                    if (ConnTypeEnum.SPDY == getConnType()) {

                        headers.add(new BasicHeader(":host", getOrigUrl()
                                .getHost()));
                    } else {
                        headers.add(new BasicHeader("Host", getOrigUrl()
                                .getHost()));
                        if (NetworkStatusHelper.getStatus().isMobile()
                                && NetworkStatusHelper.getNetType().equals("cmwap")) {
                            headers.add(new BasicHeader("X-Online-Host",
                                    getOrigUrl().getHost()));
                        }
                    }
                }

                if (cookie != null) {
                    header = new BasicHeader("Cookie", cookie);
                    headers.add(header);
                }
            }

            // Only SPDY gets the User-Agent back, so for other types the returned list carries no
            // User-Agent header.
            if (ConnTypeEnum.SPDY == getConnType()) {
                headers.add(new BasicHeader("User-Agent", ua));
            }
        } catch (Throwable throwable) {
            // A failure is reported to UT, and the headers built so far are still returned.
            UTAdapterUtil.commit("Page_Net_Exception", 65114, 241, "", getHost(), StatisticsUtil.getArgsMap("remove head method exception.", throwable, this));
        }
        return headers;
    }

    /**
     * Call before the next attempt; getIpUrl and isAllowRetry read this count to choose the port
     * and stop retrying.
     */
    public void increaseRetryTime() {
        mCurrentRetryTimes++;
    }

    public int getCurrentRetryTimes() {
        return mCurrentRetryTimes;
    }

    public ParcelableRequest getRequest() {
        return request;
    }

    public ParcelableBodyHandler getBodyHandler() {
        return request != null ? request.getBodyHandler() : null;
    }

    public ConnTypeEnum getConnType() {
        if ("HTTP".equalsIgnoreCase(getProtocolVersion().getProtocol())) {
            return ConnTypeEnum.HTTP;
        } else if ("SPDY".equalsIgnoreCase(getProtocolVersion().getProtocol())) {
            return ConnTypeEnum.SPDY;
        } else {
            return ConnTypeEnum.ACCS;
        }
    }

    public ProtocolVersion getProtocolVersion() {
        if (protocolVersion == null) {
            protocolVersion = PROTOCOL_AUTO;
        }
        return protocolVersion;
    }

    public String getHost() {
        return host;

    }

    private void setHost(String host) {
        this.host = host;
    }

    public String getHostIp() {
        return hostIp;
    }

    /**
     * -1 means the URL had no explicit port, which is given here as an empty string.
     */
    public String getPort() {
        return port == -1 ? "" : Integer.toString(port);
    }

    public int getIntPort() {
        return port;
    }

    private void setPort(int port) {
        this.port = port;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    /**
     * Reads the whole body into memory. It returns null when there is no body handler or the write
     * fails, and also updates postLen and clonedRequestBody.
     */
    public byte[] getRequestBody() {
        ParcelableBodyHandler handler = getBodyHandler();
        byte[] req = null;
        if (handler != null) {
            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            try {
                writeToStream(handler, ostream);
                try {
                    ostream.flush();
                } catch (Throwable e) {
                }
                req = ostream.toByteArray();
            } catch (Exception e) {
                TBSdkLog.w(TAG, "[getRequestBody_writeToStream] error", e);
            } finally {
                try {
                    ostream.close();
                } catch (IOException e1) {
                }
            }
        }
        return req;
    }

    public byte[] getClonedRequestBody() {
        return clonedRequestBody;
    }

    /**
     * Streams the body straight to the connection; a failure is logged and leaves getPostSize at
     * 0.
     */
    public void postData(OutputStream outStream) {
        if (null != outStream) {
            ParcelableBodyHandler handler = getBodyHandler();
            try {
                writeToStream(handler, outStream);
            } catch (Exception e) {
                TBSdkLog.w(TAG, "[postData_writeToStream() error", e);
                postLen = 0;
            }
        }
    }

    /**
     * Reads from the handler in 1024-byte chunks until it reports completion, adding each chunk to
     * postLen. The loop ends only through handler.isCompleted. When tracing is on, each chunk is
     * also copied for clonedRequestBody.
     */
    private void writeToStream(ParcelableBodyHandler handler, OutputStream outStream) throws RemoteException, IOException {
        postLen = 0;
        if (null != handler && null != outStream) {
            boolean isCompleted = handler.isCompleted();
            ByteArrayOutputStream traceStream = null;
            if (TraceConfig.getInstance().isTraceOpen()) {
                traceStream = new ByteArrayOutputStream();
            }

            while (!isCompleted) {
                byte[] buffer = new byte[1024];
                int len = handler.read(buffer);
                outStream.write(buffer, 0, len);

                if (traceStream != null) {
                    traceStream.write(buffer, 0, len);
                }
                postLen += len;

                isCompleted = handler.isCompleted();
            }
            if (traceStream != null) {
                try {
                    traceStream.flush();
                    clonedRequestBody = traceStream.toByteArray();
                } catch (Throwable e) {
                    TBSdkLog.e(TAG, "[writeToStream] trace clone OutputStream error.---" + e.toString());
                } finally {
                    try {
                        traceStream.close();
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * Returns null for a null request or a non-HTTPS URL; otherwise it joins the configured SSL
     * callback with the given validator.
     */
    public SslCertcb getSslContext(ICertificationValidate certificationValidate) {
        SslCertcb sslContext = null;
        if (request != null) {
            if (isSsl()) {
                sslContext = new SslCertcbImpl(SslConfig.instance().getSslCallback(NetworkSdkSetting.context), certificationValidate);
            }
        }
        return sslContext;
    }

    /**
     * Decided from the scheme of origUrl, so it throws if origUrl is null.
     */
    public boolean isSsl() {
        return URLUtils.isHttpsUrl(origUrl.toString());
    }

    /**
     * Byte count from the most recent writeToStream; it is reset to 0 at the start of each write.
     */
    public long getPostSize() {
        return postLen;
    }

    public boolean isIpRequest() {
        return isIpRequest;
    }

    public void setIpRequest(boolean isIpRequest) {
        this.isIpRequest = isIpRequest;
    }

    /**
     * Copies the counters and the timeout type back to the request so that a RequestConfig built
     * from it later resumes from them. Trace params are removed by key so a rebuilt URL does not
     * get them twice; a caller param with the same key is removed too.
     */
    public void writeBackStaticsState(StatisticData statisticData) {
        if (request != null) {
            request.setCurrentRedirectTimes(mCurrentRedirectTimes);
            request.setCurrentRetryTimes(mCurrentRetryTimes);
            if (statisticData != null) {
                request.setExceptionType(statisticData.timeoutType);
            }
            try {
                List<Param> params = request.getParams();
                if (params != null && addedParamKeys != null) {
                    Iterator<Param> paramIterator = params.iterator();
                    while (paramIterator.hasNext()) {
                        Param param = paramIterator.next();
                        if (param != null && addedParamKeys.contains(param.getKey())) {
                            paramIterator.remove();
                        }
                    }
                }
            } catch (Exception e) {
                TBSdkLog.w(TAG, "[writeBackStaticsState] remove eagleeye params error ---" + e);
            }
        }
    }

    /**
     * Allows redirects while the count is below 10, i.e. for counts 0 through 9.
     */
    public boolean isAllowRedirect() {
        return mCurrentRedirectTimes < MAX_REDIRECT_TIMES ? true : false;
    }

    public void increaseRedirectTime() {
        mCurrentRedirectTimes++;
    }

    public String getExceptionType() {
        return mExceptionType;
    }

    /**
     * Needs a non-null request. It points the request at the new URL, then resets host, port and
     * DNS state through setOrigUrl.
     */
    public void updateRequest(URL newURL) {
        request.updateRequest(newURL);
        setOrigUrl(newURL);
    }

    /**
     * Keys that addColorParams added; writeBackStaticsState uses them to remove those params. Null
     * when none were added.
     */
    private List<String> addedParamKeys = null;

    /**
     * When TraceUtils marks the host for colouring, each entry with a non-blank key and value is
     * added as a StringParam, creating the list if the request had none. Errors are logged and
     * ignored so URL building goes on.
     */
    private void addColorParams(String hostStr) {
        try {
            if (TraceUtils.isNeedColor(hostStr)) {
                Map<String, String> eaglePair = TraceUtils.getParamsMap();
                if (eaglePair != null && !eaglePair.isEmpty()) {
                    List<Param> params = request.getParams();
                    if (params == null) {
                        params = new ArrayList<Param>();
                    }
                    List<String> paramKeys = new ArrayList<String>();
                    Iterator<Map.Entry<String, String>> eaglePairsIterator = eaglePair.entrySet().iterator();
                    while (eaglePairsIterator.hasNext()) {
                        Map.Entry<String, String> entry = eaglePairsIterator.next();
                        if (StringUtils.isNotBlank(entry.getKey()) && StringUtils.isNotBlank(entry.getValue())) {
                            params.add(new StringParam(entry.getKey(), entry.getValue()));
                            paramKeys.add(entry.getKey());
                        }
                    }
                    request.setParams(params);
                    addedParamKeys = paramKeys;
                }
            }
        } catch (Throwable e) {
            TBSdkLog.e(TAG, "[addColorParams] add color params error. ---" + e.toString());
        }

    }
}
