/*
 * Groups four string identifiers for an order, mailNo, cpCode, lpCode and tradeId, and parcels
 * them as four strings in that sequence. The Parcel constructor reads them back in the same
 * sequence.
 */
package com.taobao.milavan.logistic.response.model.newlogisticdetail;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PingjiaOrderDTO implements Parcelable, IMTOPDataObject {
    public String mailNo;
    public String cpCode;
    public String lpCode;
    public String tradeId;

    public PingjiaOrderDTO() {

    }

    /**
     * Any of the four may be null, since writeString and readString carry null through unchanged.
     */
    protected PingjiaOrderDTO(Parcel in) {
        mailNo = in.readString();
        cpCode = in.readString();
        lpCode = in.readString();
        tradeId = in.readString();
    }

    /**
     * PingjiaV2Service rebuilds its nested pingjiaOrderDTO through this CREATOR when it calls
     * readParcelable with this class's loader.
     */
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mailNo);
        dest.writeString(cpCode);
        dest.writeString(lpCode);
        dest.writeString(tradeId);
    }
}
