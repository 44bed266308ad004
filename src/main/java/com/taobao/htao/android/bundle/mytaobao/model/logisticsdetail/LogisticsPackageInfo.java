/*
 * Serializable holder for one package's detail: the Package record, two LogisticsCompanyInfo
 * records kept in separate fields, three address strings and a status object. The status type
 * comes from the logisticslist package and is also held by BizOrderInfoDTO. Every field starts
 * null and is reached only through plain accessors that neither check nor copy what they are
 * given.
 */
package com.taobao.htao.android.bundle.mytaobao.model.logisticsdetail;

import com.taobao.htao.android.bundle.mytaobao.model.logisticslist.LogisticsPackageStatusInfo;

import java.io.Serializable;

public class LogisticsPackageInfo implements Serializable {
    /**
     * Serializing this object also serializes pack, and Package declares Serializable with a fixed
     * serialVersionUID for that reason.
     */
    private Package pack;
    private LogisticsCompanyInfo chinaLogisticsCompanyInfo;
    private LogisticsCompanyInfo intlLogisticsCompanyInfo;
    private String sendAddress;
    private String warehouseAddress;


    /**
     * 收货地址
     */
    private String recvAddress;

    /**
     * This is the same LogisticsPackageStatusInfo type that BizOrderInfoDTO.logisticsStatus holds,
     * so the detail and list models share one status model.
     */
    private LogisticsPackageStatusInfo logisticsStatus;


    public Package getPack() {
        return pack;
    }

    public void setPack(Package pack) {
        this.pack = pack;
    }

    public LogisticsCompanyInfo getChinaLogisticsCompanyInfo() {
        return chinaLogisticsCompanyInfo;
    }

    public void setChinaLogisticsCompanyInfo(LogisticsCompanyInfo chinaLogisticsCompanyInfo) {
        this.chinaLogisticsCompanyInfo = chinaLogisticsCompanyInfo;
    }

    public LogisticsCompanyInfo getIntlLogisticsCompanyInfo() {
        return intlLogisticsCompanyInfo;
    }

    public void setIntlLogisticsCompanyInfo(LogisticsCompanyInfo intlLogisticsCompanyInfo) {
        this.intlLogisticsCompanyInfo = intlLogisticsCompanyInfo;
    }

    public String getSendAddress() {
        return sendAddress;
    }

    public void setSendAddress(String sendAddress) {
        this.sendAddress = sendAddress;
    }

    public String getWarehouseAddress() {
        return warehouseAddress;
    }

    public void setWarehouseAddress(String warehouseAddress) {
        this.warehouseAddress = warehouseAddress;
    }

    public String getRecvAddress() {
        return recvAddress;
    }

    public void setRecvAddress(String recvAddress) {
        this.recvAddress = recvAddress;
    }

    public LogisticsPackageStatusInfo getLogisticsStatus() {
        return logisticsStatus;
    }

    public void setLogisticsStatus(LogisticsPackageStatusInfo logisticsStatus) {
        this.logisticsStatus = logisticsStatus;
    }
}
