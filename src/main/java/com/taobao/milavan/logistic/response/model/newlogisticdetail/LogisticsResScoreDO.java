/*
 * Copies seven string fields through a Parcel in declaration order. The scores are kept as text
 * rather than numbers and are never parsed here, so any numeric format arrives unchanged.
 */
package com.taobao.milavan.logistic.response.model.newlogisticdetail;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

//快递公司得分

public class LogisticsResScoreDO implements Parcelable, IMTOPDataObject {


    //快递公司名称
    public String brand;
    //快递时效
    public String time;
    //快递服务
    public String service;
    //快递好评率
    public String rate;
    //快递信息完整度
    public String info;
    //快递的总评分
    public String total;
    //快递的排名
    public String rank;

    public LogisticsResScoreDO() {
    }

    protected LogisticsResScoreDO(Parcel in) {
        // Reads mirror the writes one for one. Every field is a string, so a mismatch would not
        // throw; it would put, say, the rank text into total.
        brand = in.readString();
        time = in.readString();
        service = in.readString();
        rate = in.readString();
        info = in.readString();
        total = in.readString();
        rank = in.readString();
    }

    public static final Creator<LogisticsResScoreDO> CREATOR = new Creator<LogisticsResScoreDO>() {
        @Override
        public LogisticsResScoreDO createFromParcel(Parcel in) {
            return new LogisticsResScoreDO(in);
        }

        @Override
        public LogisticsResScoreDO[] newArray(int size) {
            return new LogisticsResScoreDO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No flags are passed on because nothing nested is written.
        dest.writeString(brand);
        dest.writeString(time);
        dest.writeString(service);
        dest.writeString(rate);
        dest.writeString(info);
        dest.writeString(total);
        dest.writeString(rank);
    }
}
