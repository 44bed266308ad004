/*
 * Parameter object for the items call. It has the same API name, version and flag fields as the
 * portal-shop request, but NEED_SESSION starts true. Eighteen further parameter fields follow,
 * each with a plain getter and setter pair and no validation. A caller fills the fields it needs
 * and leaves the rest at their defaults.
 */
package com.taobao.htao.android.bundle.home.model.tenproduct;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoTejiaFantomasItemsRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.taobao.tejia.fantomas.items";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	/**
	 * NEED_SESSION starts true here, while the portal-shop request starts with false.
	 */
	private boolean NEED_SESSION = true;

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

	/**
	 * Numeric fields start at 0, booleans at false and strings at null. A parameter that is never
	 * set keeps that default, so an unset long cannot be told apart from one explicitly set to 0.
	 */
	private long appId = 0L;
	private String sort = null;
	private String haveActivityItems = null;
	private String extQuery = null;
	private String requestId = null;
	/**
	 * bucketId is a long here but a String in ClientInfo; moving that value across means parsing
	 * the string.
	 */
	private long bucketId = 0L;
	private long pageSize = 0L;
	private String pid = null;
	private boolean debug = false;
	private String unid = null;
	/**
	 * This lowercase version is a parameter field separate from VERSION; setting one leaves the
	 * other unchanged.
	 */
	private String version = null;
	private String utdid = null;
	private long blockId = 0L;
	/**
	 * startRow and pageSize are independent longs with no range check. For example, startRow 20
	 * with pageSize 10 is stored as given, and negative values are accepted just the same.
	 */
	private long startRow = 0L;
	private long combine = 0L;
	private String src = null;
	/**
	 * The accessors are isIsMobile and setIsMobile, from which JavaBeans introspection derives the
	 * property name isMobile.
	 */
	private boolean isMobile = false;
	private String viewId = null;

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getHaveActivityItems() {
		return haveActivityItems;
	}

	public void setHaveActivityItems(String haveActivityItems) {
		this.haveActivityItems = haveActivityItems;
	}

	public String getExtQuery() {
		return extQuery;
	}

	public void setExtQuery(String extQuery) {
		this.extQuery = extQuery;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public long getBucketId() {
		return bucketId;
	}

	public void setBucketId(long bucketId) {
		this.bucketId = bucketId;
	}

	public long getPageSize() {
		return pageSize;
	}

	public void setPageSize(long pageSize) {
		this.pageSize = pageSize;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public String getUnid() {
		return unid;
	}

	public void setUnid(String unid) {
		this.unid = unid;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUtdid() {
		return utdid;
	}

	public void setUtdid(String utdid) {
		this.utdid = utdid;
	}

	public long getBlockId() {
		return blockId;
	}

	public void setBlockId(long blockId) {
		this.blockId = blockId;
	}

	public long getStartRow() {
		return startRow;
	}

	public void setStartRow(long startRow) {
		this.startRow = startRow;
	}

	public long getCombine() {
		return combine;
	}

	public void setCombine(long combine) {
		this.combine = combine;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public boolean isIsMobile() {
		return isMobile;
	}

	public void setIsMobile(boolean isMobile) {
		this.isMobile = isMobile;
	}

	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}
}
