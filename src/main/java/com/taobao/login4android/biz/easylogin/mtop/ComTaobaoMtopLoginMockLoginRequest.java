/*
 * Describes a request for the API named in API_NAME: its version, two flags and four
 * caller-supplied identifiers. Every field has a getter and setter, and none is final, so callers
 * can change the API name or version per instance. The identifiers stay null until set.
 */
package com.taobao.login4android.biz.easylogin.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginMockLoginRequest implements IMTOPDataObject {

    /**
     * Default API name; setAPI_NAME can replace it on a given instance.
     */
    private String API_NAME = "com.taobao.mtop.login.mockLogin";

    private String VERSION = "1.0";

    /**
     * Both flags default to false here, whereas the cookies request below defaults both to true.
     */
    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;

    /**
     * deviceKey, nick, apdid and umidToken all start null, so a request sent without setters
     * carries none of them.
     */
    private String deviceKey = null;

    private String nick = null;

    private String apdid = null;

    private String umidToken = null;

    public ComTaobaoMtopLoginMockLoginRequest() {

    }

    public String getAPI_NAME() {

        return API_NAME;
    }

    public void setAPI_NAME(String aPI_NAME) {

        API_NAME = aPI_NAME;
    }

    public String getVERSION() {

        return VERSION;
    }

    public void setVERSION(String vERSION) {

        VERSION = vERSION;
    }

    public boolean isNEED_ECODE() {

        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean nEED_ECODE) {

        NEED_ECODE = nEED_ECODE;
    }

    public boolean isNEED_SESSION() {

        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean nEED_SESSION) {

        NEED_SESSION = nEED_SESSION;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getApdid() {
        return apdid;
    }

    /**
     * The parameter is named apid, but the value is stored in the apdid field.
     */
    public void setApdid(String apid) {
        this.apdid = apid;
    }

    public String getUmidToken() {
        return umidToken;
    }

    public void setUmidToken(String umidToken) {
        this.umidToken = umidToken;
    }
}
