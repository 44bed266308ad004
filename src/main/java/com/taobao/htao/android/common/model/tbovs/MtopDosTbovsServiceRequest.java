/*
 * Holds the API name, version and parameters for one call to mtop.dos.tbovs.service at version
 * 1.0, marked as an IMTOPDataObject. NEED_ECODE and NEED_SESSION both start false. Every other
 * value starts at a default: numbers at 0, strings at null and the preview flag at false. nodeId
 * stays null until it is set, so a caller sets only what the call needs.
 */
package com.taobao.htao.android.common.model.tbovs;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopDosTbovsServiceRequest implements IMTOPDataObject {
    /**
     * These four are instance fields with setters rather than constants, so one request object can
     * take another API name or version without touching other instances.
     */
    private String API_NAME = "mtop.dos.tbovs.service";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * Boxed and starting out null, so a request without setNodeId sends no nodeId.
     */
    private Long nodeId;
    /**
     * limit, widgetId and offset are primitive longs, so unlike nodeId they cannot be absent; an
     * unset one reads as 0.
     */
    private long limit = 0;
    private String site = null;
    private String displayType = null;
    private String locale = null;
    /**
     * Used as spelled, with its leading underscore; its accessors are get_thwlang and set_thwlang.
     */
    private String _thwlang = null;
    private boolean isPreview = false;
    private long widgetId = 0;
    private String params = null;
    private long offset = 0;
    private String currency = null;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public long getLimit() {
        return limit;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    /**
     * The getter gives 0 until setNodeId is called.
     */
    public long getNodeId() {
        return nodeId == null ? 0 : nodeId;
    }

    /**
     * Takes a primitive, so once set, nodeId cannot go back to null. Setting 0 stores an explicit
     * 0, unlike leaving it unset, yet getNodeId returns 0 in both cases.
     */
    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String get_thwlang() {
        return _thwlang;
    }

    public void set_thwlang(String _thwlang) {
        this._thwlang = _thwlang;
    }

    /**
     * The getter name isIsPreview comes from adding the prefix is to the field name isPreview.
     */
    public boolean isIsPreview() {
        return isPreview;
    }

    public void setIsPreview(boolean isPreview) {
        this.isPreview = isPreview;
    }

    public long getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(long widgetId) {
        this.widgetId = widgetId;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

}
