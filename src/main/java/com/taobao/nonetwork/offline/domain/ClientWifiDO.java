/*
 * Plain MTOP data record for one scanned Wi-Fi access point, filled in by scanWifis. It holds the
 * BSSID both as colon-separated text and as a long made by MACAddress, plus the SSID and the
 * signal level.
 */
package com.taobao.nonetwork.offline.domain;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Android客户端上传的Wifi信息
 */
public final class ClientWifiDO implements IMTOPDataObject{
	private String macStr;
    private Long mac;
    private Short rssi;
    private String ssid;
    
    public String getMacStr() {
		return macStr;
	}

	public void setMacStr(String macStr) {
		this.macStr = macStr;
	}

    public void setMac(Long mac) {
        this.mac = mac;
    }

    public Short getRssi() {
        return rssi;
    }

    public void setRssi(Short rssi) {
        this.rssi = rssi;
    }

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
}
