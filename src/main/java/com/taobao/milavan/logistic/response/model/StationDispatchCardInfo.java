/*
 * Holds a station dispatch card: a title and subtitle, a list of ButtonInfo, a gotCode, and a list
 * of MultiPackageInfo with a total count. Both lists are parcelled as typed lists, so each element
 * type needs its own CREATOR, and the read order must match the write order.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class StationDispatchCardInfo implements Parcelable, IMTOPDataObject {

    public String title;
    public String secondTitle;
    public List<ButtonInfo> buttonInfos;
    public String gotCode;

    /**
     * 代领件信息列表
     */
    public List<MultiPackageInfo> multiPackageInfoList;

    /**
     * 代领件总数
     */
    public int multiPackageInfosTotalNum;

    public StationDispatchCardInfo() {
    }

    protected StationDispatchCardInfo(Parcel in) {
        title = in.readString();
        secondTitle = in.readString();
        // createTypedArrayList returns null when the writer had a null list, so either list may be
        // null after unparcelling.
        buttonInfos = in.createTypedArrayList(ButtonInfo.CREATOR);
        gotCode = in.readString();
        multiPackageInfoList = in.createTypedArrayList(MultiPackageInfo.CREATOR);
        // The total count is a separate int and is not derived from the list, so it can differ
        // from multiPackageInfoList.size().
        multiPackageInfosTotalNum = in.readInt();
    }

    public static final Creator<StationDispatchCardInfo> CREATOR = new Creator<StationDispatchCardInfo>() {
        @Override
        public StationDispatchCardInfo createFromParcel(Parcel in) {
            return new StationDispatchCardInfo(in);
        }

        @Override
        public StationDispatchCardInfo[] newArray(int size) {
            return new StationDispatchCardInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(secondTitle);
        dest.writeTypedList(buttonInfos);
        dest.writeString(gotCode);
        dest.writeTypedList(multiPackageInfoList);
        dest.writeInt(multiPackageInfosTotalNum);
    }
}
