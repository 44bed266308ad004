/*
 * Bundles three positions (current, end and start) with two route segments, one named future and
 * one named passed, and copies them through a Parcel. Each member is written with writeParcelable,
 * so any of them may be null.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RealTimeGaoDeDirectionInfoResultData implements Parcelable, IMTOPDataObject {

    public RealTimePositionEntity currentPoint;
    public RealTimePositionEntity endPoint;
    public RealTimePositionEntity startPoint;
    public PolyLineInfo futurePackageMapDirection;
    public PolyLineInfo passPackageMapDirection;

    public static final Creator<RealTimeGaoDeDirectionInfoResultData> CREATOR = new Creator<RealTimeGaoDeDirectionInfoResultData>() {
        @Override
        public RealTimeGaoDeDirectionInfoResultData createFromParcel(Parcel in) {
            return new RealTimeGaoDeDirectionInfoResultData(in);
        }

        @Override
        public RealTimeGaoDeDirectionInfoResultData[] newArray(int size) {
            return new RealTimeGaoDeDirectionInfoResultData[size];
        }
    };

    public RealTimeGaoDeDirectionInfoResultData() {
    }

    /**
     * Reads currentPoint, endPoint, startPoint in that order, with end before start. All three
     * share one type and carry the same class name on the wire, so reordering either side would
     * swap positions silently.
     */
    protected RealTimeGaoDeDirectionInfoResultData(Parcel in) {
        currentPoint = in.readParcelable(RealTimePositionEntity.class.getClassLoader());
        endPoint = in.readParcelable(RealTimePositionEntity.class.getClassLoader());
        startPoint = in.readParcelable(RealTimePositionEntity.class.getClassLoader());
        // The two PolyLineInfo members follow the same rule, with future before passed on both
        // sides.
        futurePackageMapDirection = in.readParcelable(PolyLineInfo.class.getClassLoader());
        passPackageMapDirection = in.readParcelable(PolyLineInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(currentPoint, flags);
        dest.writeParcelable(endPoint, flags);
        dest.writeParcelable(startPoint, flags);
        dest.writeParcelable(futurePackageMapDirection, flags);
        dest.writeParcelable(passPackageMapDirection, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
