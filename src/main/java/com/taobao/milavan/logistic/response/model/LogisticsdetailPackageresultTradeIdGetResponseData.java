/*
 * Holds a trade-id lookup result: the packages of an order, its goods, a partOutPackage flag and
 * the combined-order tip with its trade list. The constructor and writeToParcel share one fixed
 * field order. The combined-order part is parcelled like the one on LogisticsPackageDO: the tip
 * strings go as plain strings and the trade list is flattened to its tradeId strings. Every
 * package in detailViewList goes through LogisticsPackageDO's own parcel code.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.taobao.cainiao.logistic.response.model.TradeIdModel;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LogisticsdetailPackageresultTradeIdGetResponseData implements Parcelable,IMTOPDataObject {
    public ArrayList<LogisticsPackageDO> detailViewList;
    public List<LogisticsDetailGoodsDO> goodsList;
    public boolean partOutPackage;
    /** a combined order: its title, highlighted words, icon with its link and its orders */
    public boolean combinedOrder;
    public String title;
    public String highLightTitle;
    public String iconTitle;
    public String iconJumpUrl;
    public List<TradeIdModel> tradeViewList;

    public LogisticsdetailPackageresultTradeIdGetResponseData() {
    }

    protected LogisticsdetailPackageresultTradeIdGetResponseData(Parcel in) {
        detailViewList = in.createTypedArrayList(LogisticsPackageDO.CREATOR);
        goodsList = in.createTypedArrayList(LogisticsDetailGoodsDO.CREATOR);
        // The two flags are read as bytes in the order they are written, partOutPackage first.
        // Swapping the reads would swap their values without any error.
        partOutPackage = in.readByte() != 0;
        combinedOrder = in.readByte() != 0;
        title = in.readString();
        highLightTitle = in.readString();
        iconTitle = in.readString();
        iconJumpUrl = in.readString();
        // A null list of ids leaves tradeViewList null. Each id, null included, becomes a new
        // TradeIdModel carrying only that id.
        List<String> tradeIds = in.createStringArrayList();
        if (tradeIds != null) {
            tradeViewList = new ArrayList<TradeIdModel>();
            for (String tradeId : tradeIds) {
                TradeIdModel trade = new TradeIdModel();
                trade.tradeId = tradeId;
                tradeViewList.add(trade);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(detailViewList);
        dest.writeTypedList(goodsList);
        dest.writeByte((byte) (partOutPackage ? 1 : 0));
        dest.writeByte((byte) (combinedOrder ? 1 : 0));
        dest.writeString(title);
        dest.writeString(highLightTitle);
        dest.writeString(iconTitle);
        dest.writeString(iconJumpUrl);
        // Only the tradeId of each model is written. A null model is written as a null id, which
        // the reader turns into a model with a null tradeId.
        List<String> tradeIds = null;
        if (tradeViewList != null) {
            tradeIds = new ArrayList<String>();
            for (TradeIdModel trade : tradeViewList) {
                tradeIds.add(trade == null ? null : trade.tradeId);
            }
        }
        dest.writeStringList(tradeIds);
    }

    public static final Parcelable.Creator<LogisticsdetailPackageresultTradeIdGetResponseData> CREATOR = new Parcelable.Creator<LogisticsdetailPackageresultTradeIdGetResponseData>() {
        @Override
        public LogisticsdetailPackageresultTradeIdGetResponseData createFromParcel(Parcel in) {
            return new LogisticsdetailPackageresultTradeIdGetResponseData(in);
        }

        @Override
        public LogisticsdetailPackageresultTradeIdGetResponseData[] newArray(int size) {
            return new LogisticsdetailPackageresultTradeIdGetResponseData[size];
        }
    };
}
