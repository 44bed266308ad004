/*
 * Describes one call: the API name and version together form its key, data holds the business
 * parameters as a JSON string, and two flags ask for ecode and session.
 */
package mtopsdk.mtop.domain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * mtop 请求：api 名、版本、业务参数（JSON 串）
 */
public class MtopRequest implements Serializable {
    private String apiName;
    private String version;
    /**
     * Defaults to an empty JSON object, so a request without parameters still carries valid JSON.
     */
    private String data = "{}";
    private boolean needEcode;
    private boolean needSession;
    public Map<String, String> dataParams;

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public void setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
    }

    public boolean isNeedSession() {
        return needSession;
    }

    public void setNeedSession(boolean needSession) {
        this.needSession = needSession;
    }

    /**
     * Creates the map on first use so callers can add to it directly; the public field stays null
     * until then.
     */
    public Map<String, String> getDataParams() {
        if (dataParams == null) {
            dataParams = new HashMap<String, String>();
        }
        return dataParams;
    }

    /**
     * Joins API name and version with "$": "mtop.a.b" and "1.0" give "mtop.a.b$1.0". ApiLockHelper
     * and the cache config look APIs up by this key, and unset parts appear as "null".
     */
    public String getKey() {
        return apiName + "$" + version;
    }

    @Override
    public String toString() {
        // dataParams is left out of the text.
        return "MtopRequest [apiName=" + apiName + ", version=" + version + ", data=" + data
                + ", needEcode=" + needEcode + ", needSession=" + needSession + "]";
    }
}
