/*
 * Implements IMTOPDataObject from the Mtop SDK and is otherwise a plain bean. deliveryType is an
 * int that reads 0 if never set, and sellerNick is a string. packageInfos is a list of
 * LogisticsPackageInfo from the same package, handed back by reference, not copied.
 */
package com.taobao.htao.android.bundle.mytaobao.model.logisticsdetail;

import java.util.List;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * mtop.htao.getLogisticsDetail response: the delivery type, the seller and one entry per package.
 */
public class MtopHtaoGetLogisticsDetailResponseData implements IMTOPDataObject {

    private int deliveryType;
    private String sellerNick;
    private List<LogisticsPackageInfo> packageInfos;

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getSellerNick() {
        return sellerNick;
    }

    public void setSellerNick(String sellerNick) {
        this.sellerNick = sellerNick;
    }

    public List<LogisticsPackageInfo> getPackageInfos() {
        return packageInfos;
    }

    public void setPackageInfos(List<LogisticsPackageInfo> packageInfos) {
        this.packageInfos = packageInfos;
    }
}
