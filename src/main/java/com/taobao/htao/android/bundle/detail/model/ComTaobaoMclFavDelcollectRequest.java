/*
 * Holds the parameters of one call to the favorites delete API, mirroring the add request field
 * for field: API name, version, NEED_ECODE and NEED_SESSION flags, favorite type and item id, each
 * with a getter and setter.
 */
package com.taobao.htao.android.bundle.detail.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMclFavDelcollectRequest implements IMTOPDataObject {

	 /**
	  * These are plain instance fields rather than constants, so setAPI_NAME or setVERSION can
	  * retarget this one request object without touching any other.
	  */
	 private String API_NAME = "com.taobao.mcl.fav.delcollect";

	  
	  private String VERSION = "2.0";

	  
	  private boolean NEED_ECODE = true;

	  
	  private boolean NEED_SESSION = true;

	 private long favType = 0;

	 private long itemId = 0;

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

	public long getFavType() {
		return favType;
	}

	public void setFavType(long favType) {
		this.favType = favType;
	}

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

}
