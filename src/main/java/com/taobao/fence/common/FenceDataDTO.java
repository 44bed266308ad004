package com.taobao.fence.common;

/**
 * The fences a client asked for, as JSON text by kind: geometry (locationStr), Wi-Fi (wifiStr)
 * and beacon (ibeaconStr) fences.
 */
public class FenceDataDTO {
    public String locationStr;
    public String wifiStr;
    public String ibeaconStr;
}
