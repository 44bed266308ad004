/*
 * Holds two lists of GoodsInfoEntity, SIGN and UNSIGN, and copies both across a Parcel, SIGN first
 * and UNSIGN second. Each element is written and rebuilt through GoodsInfoEntity's own Parcelable
 * methods.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LogisticPackageListResult implements Parcelable, IMTOPDataObject {
    public List<GoodsInfoEntity> SIGN;
    public List<GoodsInfoEntity> UNSIGN;


    protected LogisticPackageListResult(Parcel in) {
        // createTypedArrayList returns null when a null list was written, and otherwise rebuilds
        // each element with the given CREATOR; SIGN has to be read before UNSIGN to match the
        // writer.
        SIGN = in.createTypedArrayList(GoodsInfoEntity.CREATOR);
        UNSIGN = in.createTypedArrayList(GoodsInfoEntity.CREATOR);
    }

    public LogisticPackageListResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList stores the size, or -1 for a null list, and then each element without its
        // class name, which is why the reader must name GoodsInfoEntity.CREATOR itself.
        dest.writeTypedList(SIGN);
        dest.writeTypedList(UNSIGN);
    }

    public static final Creator<LogisticPackageListResult> CREATOR = new Creator<LogisticPackageListResult>() {
        @Override
        public LogisticPackageListResult createFromParcel(Parcel in) {
            return new LogisticPackageListResult(in);
        }

        @Override
        public LogisticPackageListResult[] newArray(int size) {
            return new LogisticPackageListResult[size];
        }
    };
}
