/*
 * Base for search history requests, holding the utdId, a debug flag and a settingOn string that
 * every subclass shares. Because the class is abstract, only a subclass can be created; the string
 * fields start as null and debug starts as false.
 */
package com.taobao.htao.android.common.model.search.history;

public abstract class SearchHistoryRequest {
    private String  utdId;
    private boolean debug;
    private String  settingOn;
    public String  getUtdId() { return utdId; }
    public void    setUtdId(String utdId) { this.utdId = utdId; }
    public boolean isDebug() { return debug; }
    public void    setDebug(boolean debug) { this.debug = debug; }
    public String  getSettingOn() { return settingOn; }
    public void    setSettingOn(String settingOn) { this.settingOn = settingOn; }
}
