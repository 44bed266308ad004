/*
 * A Parcelable row for the region list. It carries the group letter, whether that letter is shown,
 * the region name, the dialing number, the domain and a phone-number pattern. Lists of these rows
 * can travel between screens inside Intents.
 */
package com.ali.user.mobile.register.adapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地区列表的一行：字母分组、地区名、区号、域名简称和手机号正则
 */
public class RegionInfo implements Parcelable {
    public String mCharacter;
    public boolean isDisplayLetter;
    public String mRegionName;
    public String mRegionNumber;
    public String mDomain;
    public String mRegularExpression;

    public RegionInfo() {
    }

    protected RegionInfo(Parcel in) {
        mCharacter = in.readString();
        // The boolean travels as an int, 1 for true and 0 for false, matching writeToParcel.
        isDisplayLetter = in.readInt() != 0;
        mRegionName = in.readString();
        mRegionNumber = in.readString();
        mDomain = in.readString();
        mRegularExpression = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reading constructor exactly. Parcel has no field names,
        // so reordering either side corrupts every field that follows.
        dest.writeString(mCharacter);
        dest.writeInt(isDisplayLetter ? 1 : 0);
        dest.writeString(mRegionName);
        dest.writeString(mRegionNumber);
        dest.writeString(mDomain);
        dest.writeString(mRegularExpression);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel, for example inside
     * getParcelableArrayListExtra.
     */
    public static final Creator<RegionInfo> CREATOR = new Creator<RegionInfo>() {
        @Override
        public RegionInfo createFromParcel(Parcel in) {
            return new RegionInfo(in);
        }

        @Override
        public RegionInfo[] newArray(int size) {
            return new RegionInfo[size];
        }
    };
}
