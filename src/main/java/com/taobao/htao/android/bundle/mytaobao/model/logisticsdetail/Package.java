/*
 * Serializable package record made of identifier strings, a CP list, a trace-detail list, three
 * loosely typed List<Object> collections and an isConvert flag. Getters return the stored list
 * references and setters keep the caller's lists as given, so a change made on either side shows
 * up in this object.
 */
package com.taobao.htao.android.bundle.mytaobao.model.logisticsdetail;

import java.io.Serializable;
import java.util.List;

public class Package  implements Serializable {

	/**
	 * The fixed serialVersionUID keeps serialized Package data readable by any build that keeps
	 * this value, even after compatible field changes. Changing the value makes older serialized
	 * data fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 6768119659814645849L;
	private String packageId;
    private String tradeId;
    private String orderCode;
    private String mailNo;
    private List<CP> cpList;//cp（中国段物流）以及 ECMS (国际段物流)信息    
    private List<TraceDetailDO> fullTraceDetail; //全量的物流详情        
    /**
     * These three lists have element type Object, so any reader must cast each entry to the type
     * it expects.
     */
    private List<Object> packageItems; //一个包裹中的子订单        
    private List<Object> temporalityServiceList;//临时服务        
    private List<Object> commonServiceList; //常规物流信息        
    
    /**
     * Starts false on each new instance. With the setConvert/isConvert accessor pair, JavaBeans
     * introspection sees a boolean property named convert.
     */
    private boolean isConvert = false;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public List<Object> getPackageItems() {
        return packageItems;
    }

    public void setPackageItems(List<Object> packageItems) {
        this.packageItems = packageItems;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getMailNo() {
        return mailNo;
    }

    public void setMailNo(String mailNo) {
        this.mailNo = mailNo;
    }

    public List<CP> getCpList() {
        return cpList;
    }

    public void setCpList(List<CP> cpList) {
        this.cpList = cpList;
    }

    public List<TraceDetailDO> getFullTraceDetail() {
        return fullTraceDetail;
    }

    public void setFullTraceDetail(List<TraceDetailDO> fullTraceDetail) {
        this.fullTraceDetail = fullTraceDetail;
    }

    public List<Object> getTemporalityServiceList() {
        return temporalityServiceList;
    }

    public void setTemporalityServiceList(List<Object> temporalityServiceList) {
        this.temporalityServiceList = temporalityServiceList;
    }

    public List<Object> getCommonServiceList() {
        return commonServiceList;
    }

    public void setCommonServiceList(List<Object> commonServiceList) {
        this.commonServiceList = commonServiceList;
    }

    public void setConvert(boolean isConvert) {
        this.isConvert = isConvert;
    }

    public boolean isConvert() {
        return isConvert;
    }

}
