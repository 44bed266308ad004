/*
 * Holds one call's answer: the HTTP status and headers set by the parser, plus the retCode,
 * retMsg, ret, data and mappingCode that parseJsonByte reads from the raw body. The is-methods
 * judge the answer from retCode and responseCode alone, so they only give the right result after
 * both are set.
 */
package mtopsdk.mtop.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * mtop 返回：HTTP 状态、ret 码与原始字节
 */
public class MtopResponse implements Serializable {
    public static final String SUCCESS = "SUCCESS";
    public static final String NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";
    public static final String NETWORK_ERROR_MSG = "网络竟然崩溃了";

    private String api;
    private String v;
    private String retCode;
    private String retMsg;
    private String[] ret;
    private byte[] bytedata;
    private JSONObject dataJsonObject;
    private int responseCode;
    private String mappingCode;
    private Map<String, List<String>> headerFields;
    /**
     * Transient, so a serialized and restored response has no statistics.
     */
    private transient mtopsdk.mtop.util.MtopStatistics mtopStat;

    public MtopResponse() {
    }

    public MtopResponse(String retCode, String retMsg) {
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this.api = api;
        this.v = v;
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    /**
     * 解析 bytedata 中的 api、v、ret、data
     */
    public void parseJsonByte() {
        // An empty body sets the blank-data code but leaves ret, data and mappingCode as they
        // were.
        if (bytedata == null || bytedata.length == 0) {
            retCode = "ANDROID_SYS_JSONDATA_BLANK";
            retMsg = "返回JSONDATA为空";
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(bytedata, "UTF-8"));
            // Values already set win over the body's, such as the api and v that the parser fills
            // from the request.
            if (api == null) {
                api = json.optString("api", null);
            }
            if (v == null) {
                v = json.optString("v", null);
            }
            JSONArray retArray = json.optJSONArray("ret");
            // Only the first ret entry sets the code: "FAIL_SYS_API_LOCKED::locked" gives retCode
            // "FAIL_SYS_API_LOCKED" and retMsg "locked", while an entry without "::" is all code
            // with an empty message. An empty or missing ret keeps the earlier retCode.
            if (retArray != null && retArray.length() > 0) {
                ret = new String[retArray.length()];
                for (int i = 0; i < retArray.length(); i++) {
                    ret[i] = retArray.getString(i);
                }
                String first = ret[0];
                int sep = first.indexOf("::");
                retCode = sep < 0 ? first : first.substring(0, sep);
                retMsg = sep < 0 ? "" : first.substring(sep + 2);
            }
            dataJsonObject = json.optJSONObject("data");
            mappingCode = json.optString("mappingCode", null);
        } catch (Exception e) {
            retCode = "ANDROID_SYS_JSONDATA_PARSE_ERROR";
            retMsg = "解析JSONDATA错误";
        }
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String[] getRet() {
        return ret;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
    }

    public JSONObject getDataJsonObject() {
        return dataJsonObject;
    }

    /** The code the gateway maps the error to for the user, when it sends one. */
    public String getMappingCode() {
        return mappingCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    public void setHeaderFields(Map<String, List<String>> headerFields) {
        this.headerFields = headerFields;
    }

    /** 本次请求的统计；未统计时为空 */
    public mtopsdk.mtop.util.MtopStatistics getMtopStat() {
        return mtopStat;
    }

    public void setMtopStat(mtopsdk.mtop.util.MtopStatistics mtopStat) {
        this.mtopStat = mtopStat;
    }

    public boolean isApiSuccess() {
        // Both must hold, so SUCCESS with status 304 still counts as a failure.
        return SUCCESS.equals(retCode) && responseCode == 200;
    }

    public boolean isNetworkError() {
        return NETWORK_ERROR.equals(retCode);
    }

    /** The gateway turned the call away because the API is throttled (locked). */
    public boolean isApiLockedResult() {
        // Status 420 alone is enough, even with retCode SUCCESS. The parser locks the API on any
        // of these three cases.
        return "FAIL_SYS_API_LOCKED".equals(retCode) || "FAIL_SYS_TRAFFIC_LIMIT".equals(retCode) || responseCode == 420;
    }

    /** The gateway locked the API and put the request into its queue (not a traffic limit). */
    public boolean isApiLockedAndRequestQueued() {
        // True for status 420 or FAIL_SYS_API_LOCKED, but false for FAIL_SYS_TRAFFIC_LIMIT even
        // when the status is 420.
        return isApiLockedResult() && !"FAIL_SYS_TRAFFIC_LIMIT".equals(retCode);
    }

    /** The request carried a time stamp the gateway no longer accepts. */
    public boolean isExpiredRequest() {
        return "FAIL_SYS_REQUEST_EXPIRED".equals(retCode);
    }

    /** The gateway answered with an HTTP 41x (rate limit) status. */
    public boolean is41XResult() {
        // Covers 410 to 419 only; 420 is left to isApiLockedResult.
        return responseCode >= 410 && responseCode < 420;
    }

    public boolean isSessionInvalid() {
        return "FAIL_SYS_SESSION_EXPIRED".equals(retCode) || "ERR_SID_INVALID".equals(retCode);
    }

    public boolean isIllegelSign() {
        return "FAIL_SYS_ILLEGAL_SIGN".equals(retCode);
    }

    public boolean isSystemError() {
        // Covers both gateway (FAIL_SYS_) and client (ANDROID_SYS_) codes, network errors
        // included.
        return retCode != null && (retCode.startsWith("FAIL_SYS_") || retCode.startsWith("ANDROID_SYS_"));
    }

    /** The gateway itself failed: an HTTP 5xx answer or a FAIL_SYS_ code. */
    public boolean isMtopServerError() {
        // Any status of 500 or more counts, whatever the retCode.
        return responseCode >= 500 || (retCode != null && retCode.startsWith("FAIL_SYS_"));
    }

    public boolean isMtopSdkError() {
        // Matches ANDROID_SYS_ codes other than the network error, e.g. the blank and parse-error
        // codes that parseJsonByte sets.
        return retCode != null && retCode.startsWith("ANDROID_SYS_") && !isNetworkError();
    }

    @Override
    public String toString() {
        return "MtopResponse [api=" + api + ", v=" + v + ", retCode=" + retCode + ", retMsg=" + retMsg
                + ", responseCode=" + responseCode + "]";
    }
}
