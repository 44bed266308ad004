/*
 * Describes where a package is predicted to be served. It holds a nested StationPredictData plus
 * flat fields for the station card: type values, an icon, texts, the station name and id, a
 * highlight flag and two links. writeToParcel writes the nested object first, then an int, then
 * strings around one byte, and the constructor reads them back in the same sequence.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class StationPredictService implements Parcelable, IMTOPDataObject {

    public StationPredictData data;
    /** 1: the package is predicted at a station (type cn_station_school or cn_station_social), 2: at the receiver's door */
    public int serviceType;
    /**
     * type is a string, separate from the int serviceType, and it is written right after
     * serviceType.
     */
    public String type;
    /** the predicted station's card: its icon, name and id, the message, the detail (highlighted or not), its page and introduction */
    public String iconUrl;
    public String desc;
    public String stationName;
    public String stationId;
    public String detailInfo;
    public boolean stationDescHighlight;
    public String stationLinkUrl;
    public String stationIntroduceUrl;

    public StationPredictService() {
    }

    protected StationPredictService(Parcel in) {
        // The nested data object is read with StationPredictData's loader and comes back null if
        // it was written as null.
        data = in.readParcelable(StationPredictData.class.getClassLoader());
        serviceType = in.readInt();
        type = in.readString();
        iconUrl = in.readString();
        desc = in.readString();
        stationName = in.readString();
        stationId = in.readString();
        detailInfo = in.readString();
        stationDescHighlight = in.readByte() != 0;
        stationLinkUrl = in.readString();
        stationIntroduceUrl = in.readString();
    }

    public static final Creator<StationPredictService> CREATOR = new Creator<StationPredictService>() {
        @Override
        public StationPredictService createFromParcel(Parcel in) {
            return new StationPredictService(in);
        }

        @Override
        public StationPredictService[] newArray(int size) {
            return new StationPredictService[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
        dest.writeInt(serviceType);
        dest.writeString(type);
        dest.writeString(iconUrl);
        dest.writeString(desc);
        dest.writeString(stationName);
        dest.writeString(stationId);
        dest.writeString(detailInfo);
        // This uses the same 1-or-0 byte encoding as the other booleans, with the cast placed
        // inside each branch.
        dest.writeByte(stationDescHighlight ? (byte) 1 : (byte) 0);
        dest.writeString(stationLinkUrl);
        dest.writeString(stationIntroduceUrl);
    }
}
