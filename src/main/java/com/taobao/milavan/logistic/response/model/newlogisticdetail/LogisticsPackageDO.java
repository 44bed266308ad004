/*
 * Aggregates one package: its mail number, order code and trade id, the carrier list, status,
 * trace entries, fetcher and receiver contacts, goods, a service object and extra attributes.
 * writeToParcel writes the nested objects, lists and strings in declaration order, and the
 * protected constructor rebuilds them in the same order, each nested type through its own CREATOR
 * or class loader. Lists use the typed-list encoding and single objects use the class-name
 * encoding, so neither encoding can be swapped on one side alone.
 */
package com.taobao.milavan.logistic.response.model.newlogisticdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.milavan.logistic.response.model.LogisticsDetailGoodsDO;
import com.taobao.milavan.logistic.response.model.LogisticsService;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LogisticsPackageDO implements Parcelable, IMTOPDataObject {
  public java.lang.String mailNo;

  public java.lang.String orderCode;

  public long tradeId;

  public java.util.List<LogisticsCompanyDO> companyList;

  public LogisticsPackageStatusDO status;

  public java.util.List<TraceDetailDO> detailList;

  public ContactDO fetcher;

  public ContactDO receiver;

  public java.util.List<LogisticsDetailGoodsDO> goodsList;

  public LogisticsService logisticsService;
  public String features;
  public NewExtPackageAttr extPackageAttr;

  public String brandCodeOrResCode;
  public String goodsNumber;

    public LogisticsPackageDO() {
    }

    protected LogisticsPackageDO(Parcel in) {
        mailNo = in.readString();
        orderCode = in.readString();
        tradeId = in.readLong();
        // createTypedArrayList pairs with writeTypedList. It reads a count, where -1 means null,
        // then builds each element with the given CREATOR, without a class name for each element.
        companyList = in.createTypedArrayList(LogisticsCompanyDO.CREATOR);
        status = in.readParcelable(LogisticsPackageStatusDO.class.getClassLoader());
        detailList = in.createTypedArrayList(TraceDetailDO.CREATOR);
        // fetcher and receiver are both ContactDO, so only their position tells them apart;
        // reordering these two reads would exchange the contacts.
        fetcher = in.readParcelable(ContactDO.class.getClassLoader());
        receiver = in.readParcelable(ContactDO.class.getClassLoader());
        goodsList = in.createTypedArrayList(LogisticsDetailGoodsDO.CREATOR);
        logisticsService = in.readParcelable(LogisticsService.class.getClassLoader());
        features = in.readString();
        extPackageAttr = in.readParcelable(NewExtPackageAttr.class.getClassLoader());
        brandCodeOrResCode = in.readString();
        goodsNumber = in.readString();
    }

    public static final Creator<LogisticsPackageDO> CREATOR = new Creator<LogisticsPackageDO>() {
        @Override
        public LogisticsPackageDO createFromParcel(Parcel in) {
            return new LogisticsPackageDO(in);
        }

        @Override
        public LogisticsPackageDO[] newArray(int size) {
            return new LogisticsPackageDO[size];
        }
    };


    @Override

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mailNo);
        dest.writeString(orderCode);
        // tradeId is a primitive long, so an unset id is written as 0.
        dest.writeLong(tradeId);
        dest.writeTypedList(companyList);
        dest.writeParcelable(status, flags);
        dest.writeTypedList(detailList);
        dest.writeParcelable(fetcher, flags);
        dest.writeParcelable(receiver, flags);
        dest.writeTypedList(goodsList);
        dest.writeParcelable(logisticsService, flags);
        dest.writeString(features);
        dest.writeParcelable(extPackageAttr, flags);
        dest.writeString(brandCodeOrResCode);
        dest.writeString(goodsNumber);
    }
}
