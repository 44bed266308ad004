/*
 * Update-check payload with three nullable fields (a Boolean flag, an Integer count and an
 * UpdateInfo object), each stored and returned as given.
 */
package com.taobao.htao.android.common.model.mtl;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAtlasGetBaseUpdateListResponseData implements IMTOPDataObject {

	private Boolean hasAvailableUpdate;
	private Integer remindNum;
	private UpdateInfo updateInfo;

	/**
	 * Returns a Boolean, not a boolean: it is null when unset, and using it directly in a
	 * condition then throws NullPointerException.
	 */
	public Boolean isHasAvailableUpdate() {
		return hasAvailableUpdate;
	}

	public void setHasAvailableUpdate(Boolean hasAvailableUpdate) {
		this.hasAvailableUpdate = hasAvailableUpdate;
	}

	public Integer getRemindNum() {
		return remindNum;
	}

	public void setRemindNum(Integer remindNum) {
		this.remindNum = remindNum;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

}
