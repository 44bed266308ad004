/*
 * Models one package of a logistics detail response: waybill and order keys, carrier list, status,
 * trace rows, contacts, goods, extended attributes, timeline anchors and the combined-order tip.
 * writeToParcel and the Parcel constructor handle the fields in one fixed order that differs from
 * the declaration order, so a new field must be added at the same position in both. Nested objects
 * go through their own CREATOR or class loader, and a typed list written as null comes back as
 * null. The order list is the one field carried in reduced form: only its trade ids cross the
 * Parcel.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.milavan.logistic.response.model.newlogisticdetail.LogisticsCompanyDO;

import com.taobao.cainiao.logistic.response.model.AnchorItem;
import com.taobao.cainiao.logistic.response.model.TradeIdModel;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LogisticsPackageDO implements Parcelable,IMTOPDataObject {

    public String mailNo;
    public String orderCode;
    public long tradeId;
    public String brandCodeOrResCode;
    public String goodsNumber;
    public List<LogisticsCompanyDO> companyList;
    public LogisticsPackageStatusDO status;
    public List<TraceDetailDO> detailList;//物流详情
    public ContactDO fetcher;
    public ContactDO receiver;
    public List<LogisticsDetailGoodsDO> goodsList;
    public LogisticsFeatureMap featureMap;
    public NewExtPackageAttr extPackageAttr;
    /** the stops of the horizontal timeline */
    public List<AnchorItem> anchorList;
    /** a package that merges several orders: its tip (title, highlighted part), button and orders */
    public boolean combinedOrder;
    public String title;
    public String highLightTitle;
    public String iconTitle;
    public String iconJumpUrl;
    /**
     * After unparcelling, this list is rebuilt from trade id strings alone, so any other state a
     * TradeIdModel holds does not survive the round trip.
     */
    public List<TradeIdModel> tradeViewList;


    public LogisticsPackageDO() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LogisticsPackageDO> CREATOR
            = new Parcelable.Creator<LogisticsPackageDO>() {

        @Override
        public LogisticsPackageDO[] newArray(int size) {
            return new LogisticsPackageDO[size];
        }

        @Override
        public LogisticsPackageDO createFromParcel(Parcel source) {
            return new LogisticsPackageDO(source);
        }

    };

    /**
     * Writes brandCodeOrResCode and goodsNumber after extPackageAttr rather than where they are
     * declared. The constructor reads them at the same position.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mailNo);
        dest.writeString(this.orderCode);
        dest.writeLong(this.tradeId);
        dest.writeTypedList(this.companyList);
        dest.writeParcelable(this.status, flags);
        dest.writeTypedList(this.detailList);
        dest.writeParcelable(this.fetcher, flags);
        dest.writeParcelable(this.receiver, flags);
        dest.writeTypedList(this.goodsList);
        dest.writeParcelable(this.featureMap, flags);
        dest.writeParcelable(this.extPackageAttr, flags);
        dest.writeString(this.brandCodeOrResCode);
        dest.writeString(this.goodsNumber);
        dest.writeTypedList(this.anchorList);
        // The boolean goes out as one byte, 1 or 0. The reader treats any non-zero byte as true.
        dest.writeByte((byte) (this.combinedOrder ? 1 : 0));
        dest.writeString(this.title);
        dest.writeString(this.highLightTitle);
        dest.writeString(this.iconTitle);
        dest.writeString(this.iconJumpUrl);
        // tradeViewList is flattened to its tradeId strings. A null list stays null, so the reader
        // can tell a missing list from an empty one.
        List<String> tradeIds = null;
        if (this.tradeViewList != null) {
            tradeIds = new ArrayList<String>();
            for (TradeIdModel trade : this.tradeViewList) {
                // A null element is kept as a null string so positions survive. For example, a
                // model with tradeId "7" followed by a null entry is written as ["7", null].
                tradeIds.add(trade == null ? null : trade.tradeId);
            }
        }
        dest.writeStringList(tradeIds);
    }

    protected LogisticsPackageDO(Parcel in) {
        this.mailNo = in.readString();
        this.orderCode = in.readString();
        this.tradeId = in.readLong();
        // createTypedArrayList returns null when the writer's typed list was null, so companyList
        // and the other lists may be null after reading.
        this.companyList = in.createTypedArrayList(LogisticsCompanyDO.CREATOR);
        this.status = in.readParcelable(LogisticsPackageStatusDO.class.getClassLoader());
        this.detailList = in.createTypedArrayList(TraceDetailDO.CREATOR);
        this.fetcher = in.readParcelable(ContactDO.class.getClassLoader());
        this.receiver = in.readParcelable(ContactDO.class.getClassLoader());
        this.goodsList = in.createTypedArrayList(LogisticsDetailGoodsDO.CREATOR);
        this.featureMap = in.readParcelable(LogisticsFeatureMap.class.getClassLoader());
        this.extPackageAttr = in.readParcelable(NewExtPackageAttr.class.getClassLoader());
        this.brandCodeOrResCode=in.readString();
        this.goodsNumber=in.readString();
        this.anchorList = in.createTypedArrayList(AnchorItem.CREATOR);
        this.combinedOrder = in.readByte() != 0;
        this.title = in.readString();
        this.highLightTitle = in.readString();
        this.iconTitle = in.readString();
        this.iconJumpUrl = in.readString();
        // Each string becomes a fresh TradeIdModel with only tradeId set. A null string yields a
        // model whose tradeId is null, not a null element, so ["7", null] reads back as two
        // models.
        List<String> tradeIds = in.createStringArrayList();
        if (tradeIds != null) {
            this.tradeViewList = new ArrayList<TradeIdModel>();
            for (String tradeId : tradeIds) {
                TradeIdModel trade = new TradeIdModel();
                trade.tradeId = tradeId;
                this.tradeViewList.add(trade);
            }
        }
    }
}
