/*
 * Represents one row of a package's tracking trace: section, status and its text, time,
 * descriptions, receiver, order code, mail number, city code, a seller id and a string map of
 * extras. It is parcelled as ten strings, one long and a map, and the Parcel constructor reads
 * them back in that exact order.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TraceDetailDO implements Parcelable, IMTOPDataObject {

    public String section;
    public String status;
    public String statusDesc;
    public String time;
    public String desc;
    public String standerdDesc;
    public String receiverName;
    public String orderCode;
    public String mailNo;
    /** the administrative code of the city where the package was at this row */
    public String cityCode;
    /**
     * sellerId is a primitive long, so a new object holds 0 rather than null.
     */
    public long sellerId;
    /** Extra values of the entry, such as "anchorBanner" (a JSON transfer banner). */
    public Map<String, String> attr;

    public TraceDetailDO() {
    }

    protected TraceDetailDO(Parcel in) {
        section = in.readString();
        status = in.readString();
        statusDesc = in.readString();
        time = in.readString();
        desc = in.readString();
        standerdDesc = in.readString();
        receiverName = in.readString();
        orderCode = in.readString();
        mailNo = in.readString();
        cityCode = in.readString();
        sellerId = in.readLong();
        // readHashMap returns an untyped HashMap built from the values that writeMap stored, and
        // it is assigned to Map<String, String> without checks. A null map is written as a size of
        // -1 and reads back as null.
        attr = in.readHashMap(String.class.getClassLoader());
    }

    public static final Creator<TraceDetailDO> CREATOR = new Creator<TraceDetailDO>() {
        @Override
        public TraceDetailDO createFromParcel(Parcel in) {
            return new TraceDetailDO(in);
        }

        @Override
        public TraceDetailDO[] newArray(int size) {
            return new TraceDetailDO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(section);
        dest.writeString(status);
        dest.writeString(statusDesc);
        dest.writeString(time);
        dest.writeString(desc);
        dest.writeString(standerdDesc);
        dest.writeString(receiverName);
        dest.writeString(orderCode);
        dest.writeString(mailNo);
        dest.writeString(cityCode);
        dest.writeLong(sellerId);
        dest.writeMap(attr);
    }
}
