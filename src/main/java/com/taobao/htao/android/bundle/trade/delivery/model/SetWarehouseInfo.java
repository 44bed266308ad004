/*
 * Holds one warehouse or shipping option as plain values, plus a selection flag. Every text field
 * is a String that starts as null and is stored and returned unchanged by its setter and getter,
 * with no parsing, trimming or checks, so callers must handle null, empty or malformed text
 * themselves. Instances are mutable and unsynchronized, and the flag starts false and changes only
 * through setSelected.
 */
package com.taobao.htao.android.bundle.trade.delivery.model;

public class SetWarehouseInfo {
    /**
     * Fee values, like the day counts and percent below, are kept as text, so any arithmetic or
     * comparison needs the caller to parse them first; a value such as "12.50" is never checked or
     * rounded here.
     */
    private String shippingFeeForMinWeight;
    private String hwStaServiceList;
    private String sellerGoodPercent;
    private String shippingFeeForExtraWeight;
    private String attachFeeRemote;
    private String warehouseCity;
    private String logoUrl;
    /**
     * No uniqueness or non-null rule is enforced on this id, so two instances may share it.
     */
    private String warehouseId;
    private String companyName;
    private String areaId;
    private String attachFeeHouse;
    private String companyCode;
    /**
     * maxDays and minDays are independent strings, and nothing here keeps minDays no greater than
     * maxDays, so "7" and "3" could be stored reversed.
     */
    private String maxDays;
    private String webSite;
    private String binding;
    private String warehouseAddress;
    private String consocpId;
    private String sellerGoodUrl;
    private String minDays;
    /**
     * The only non-String field; as a primitive it defaults to false and cannot be null.
     */
    private boolean isSelected;

    public void setShippingFeeForMinWeight(String shippingFeeForMinWeight) {
        this.shippingFeeForMinWeight = shippingFeeForMinWeight;
    }

    public String getShippingFeeForMinWeight() {
        return shippingFeeForMinWeight;
    }

    public void setHwStaServiceList(String hwStaServiceList) {
        this.hwStaServiceList = hwStaServiceList;
    }

    public String getHwStaServiceList() {
        return hwStaServiceList;
    }

    public void setSellerGoodPercent(String sellerGoodPercent) {
        this.sellerGoodPercent = sellerGoodPercent;
    }

    public String getSellerGoodPercent() {
        return sellerGoodPercent;
    }

    public void setShippingFeeForExtraWeight(String shippingFeeForExtraWeight) {
        this.shippingFeeForExtraWeight = shippingFeeForExtraWeight;
    }

    public String getShippingFeeForExtraWeight() {
        return shippingFeeForExtraWeight;
    }

    public void setAttachFeeRemote(String attachFeeRemote) {
        this.attachFeeRemote = attachFeeRemote;
    }

    public String getAttachFeeRemote() {
        return attachFeeRemote;
    }

    public void setWarehouseCity(String warehouseCity) {
        this.warehouseCity = warehouseCity;
    }

    public String getWarehouseCity() {
        return warehouseCity;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAttachFeeHouse(String attachFeeHouse) {
        this.attachFeeHouse = attachFeeHouse;
    }

    public String getAttachFeeHouse() {
        return attachFeeHouse;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setMaxDays(String maxDays) {
        this.maxDays = maxDays;
    }

    public String getMaxDays() {
        return maxDays;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }

    public String getWebSite() {
        return webSite;
    }

    public void setBinding(String binding) {
        this.binding = binding;
    }

    public String getBinding() {
        return binding;
    }

    public void setWarehouseAddress(String warehouseAddress) {
        this.warehouseAddress = warehouseAddress;
    }

    public String getWarehouseAddress() {
        return warehouseAddress;
    }

    public void setConsocpId(String consocpId) {
        this.consocpId = consocpId;
    }

    public String getConsocpId() {
        return consocpId;
    }

    public void setSellerGoodUrl(String sellerGoodUrl) {
        this.sellerGoodUrl = sellerGoodUrl;
    }

    public String getSellerGoodUrl() {
        return sellerGoodUrl;
    }

    public void setMinDays(String minDays) {
        this.minDays = minDays;
    }

    public String getMinDays() {
        return minDays;
    }

    /**
     * Together with setSelected this follows the JavaBeans boolean pattern, so bean-based tools
     * see a property named selected, not isSelected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Overwrites this instance's flag only and clears no other instance, so keeping a single
     * selection across a list is left to the caller.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
