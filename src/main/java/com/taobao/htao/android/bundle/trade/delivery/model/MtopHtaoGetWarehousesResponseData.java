/*
 * Holds the warehouses reply payload as one list of SetWarehouseInfo; the getter hands back the
 * stored list itself, or null when it is unset.
 */
package com.taobao.htao.android.bundle.trade.delivery.model;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 获取个性化设置仓库信息返回体
 */
public class MtopHtaoGetWarehousesResponseData implements IMTOPDataObject{
	private List<SetWarehouseInfo> result;

	public List<SetWarehouseInfo> getResult() {
		return result;
	}

	public void setResult(List<SetWarehouseInfo> result) {
		this.result = result;
	}
	
}
