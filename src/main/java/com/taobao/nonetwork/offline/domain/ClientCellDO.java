/*
 * Plain data record for one mobile cell the device reports, filled in by scanCells and sent over
 * MTOP because it implements IMTOPDataObject. GSM entries carry cellId and lac, while CDMA entries
 * carry baseStationId, networkId and systemId instead. Every field is a boxed type, so a value
 * that was never set stays null.
 */
package com.taobao.nonetwork.offline.domain;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Android客户端上传的cell信息
 * 
 */
public class ClientCellDO implements IMTOPDataObject{
	/**
	 * MCC：3位MCC
	 */
	private Short cellMCC;
	/**
	 * MNC：2位MNC
	 */
	private Short cellMNC;
	/**
	 * cell小区类型
	 */
	private Short cellType;
	/**
	 * cell id：cell码
	 */
	private Integer cellId;
	/**
	 * Lac：位置区码
	 */
	private Integer lac;
	/**
	 * 对于CDMA：networkid+basestationid+systemid能够组成唯一值
	 */
	private Integer baseStationId;
	/**
	 * networkid：参见baseStationId
	 */
	private Integer networkId;
	/**
	 * systemid：参见baseStationId
	 */
	private Integer systemId;
	/**
	 * 信号强度
	 */
	private Short rssi;

	public Short getCellMCC() {
		return cellMCC;
	}

	public void setCellMCC(Short cellMCC) {
		this.cellMCC = cellMCC;
	}

	public Short getCellMNC() {
		return cellMNC;
	}

	public void setCellMNC(Short cellMNC) {
		this.cellMNC = cellMNC;
	}

	public Short getCellType() {
		return cellType;
	}

	public void setCellType(Short cellType) {
		this.cellType = cellType;
	}

	public Integer getCellId() {
		return cellId;
	}

	public void setCellId(Integer cellId) {
		this.cellId = cellId;
	}

	public Integer getLac() {
		return lac;
	}

	public void setLac(Integer lac) {
		this.lac = lac;
	}

	public Short getRssi() {
		return rssi;
	}

	public void setRssi(Short rssi) {
		this.rssi = rssi;
	}

	/**
	 * Only the CDMA branch of scanCells fills baseStationId, networkId and systemId. GSM records
	 * leave all three null.
	 */
	public Integer getBaseStationId() {
		return baseStationId;
	}

	public void setBaseStationId(Integer baseStationId) {
		this.baseStationId = baseStationId;
	}

	public Integer getNetworkId() {
		return networkId;
	}

	public void setNetworkId(Integer networkId) {
		this.networkId = networkId;
	}

	public Integer getSystemId() {
		return systemId;
	}

	public void setSystemId(Integer systemId) {
		this.systemId = systemId;
	}
}
