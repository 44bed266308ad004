/*
 * Holds four string identifiers for an order and copies them through a Parcel. PingjiaV2Service
 * nests it through writeParcelable.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PingjiaOrderDTO  implements Parcelable, IMTOPDataObject {

    public String mailNo;
    public String cpCode;
    public String lpCode;
    public String tradeId;


    public static final Creator<PingjiaOrderDTO> CREATOR = new Creator<PingjiaOrderDTO>() {
        @Override
        public PingjiaOrderDTO createFromParcel(Parcel in) {
            return new PingjiaOrderDTO(in);
        }

        @Override
        public PingjiaOrderDTO[] newArray(int size) {
            return new PingjiaOrderDTO[size];
        }
    };

    public PingjiaOrderDTO() {
    }

    /**
     * All four fields are strings with identical wire form, so reading them in any order other
     * than the write order would mix values up without an error. Null strings survive the round
     * trip.
     */
    protected PingjiaOrderDTO(Parcel in) {
        mailNo = in.readString();
        cpCode = in.readString();
        lpCode = in.readString();
        tradeId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mailNo);
        dest.writeString(cpCode);
        dest.writeString(lpCode);
        dest.writeString(tradeId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
