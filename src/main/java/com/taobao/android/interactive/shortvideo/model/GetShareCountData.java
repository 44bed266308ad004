/*
 * Response model for a share-count request. The outer object extends BaseOutDo and returns its
 * nested IVShareData from getData. Both levels implement Parcelable so the result can pass through
 * a Parcel. The outer writeToParcel writes data with writeParcelable, and the Parcel constructor
 * reads it back with readParcelable, so those two must stay paired; a null data comes back as
 * null. IVShareData carries a single string that is written and read with writeString and
 * readString.
 */
package com.taobao.android.interactive.shortvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ModuleInitializer;

public class GetShareCountData extends BaseOutDo implements Parcelable,IMTOPDataObject {

    /**
     * Single payload returned by getData; it stays null after the no-arg constructor until it is
     * assigned.
     */
    public IVShareData data;

    static {
        ModuleInitializer.init(794273530);
        ModuleInitializer.init(-350052935);
        ModuleInitializer.init(1630535278);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
    }

    public static final Parcelable.Creator<GetShareCountData> CREATOR = new Parcelable.Creator<GetShareCountData>(){
        @Override
        public GetShareCountData createFromParcel(Parcel source) {
            return new GetShareCountData(source);
        }
        @Override
        public GetShareCountData[] newArray(int size) {
            return new GetShareCountData[size];
        }
    };

    public static Parcelable.Creator<GetShareCountData> getCREATOR() {
        return CREATOR;
    }

    public GetShareCountData() {
    }

    @Override
    public Object getData() {
        return data;
    }

    /**
     * Reads exactly the one parcelable written by writeToParcel; IVShareData's class loader is
     * passed so the nested class can be resolved while unparcelling.
     */
    public GetShareCountData(Parcel source){
        data = (IVShareData) source.readParcelable(IVShareData.class.getClassLoader());
    }


    public static class IVShareData implements Parcelable,IMTOPDataObject {

        public String data;

        static {
            ModuleInitializer.init(2063599314);
            ModuleInitializer.init(-350052935);
            ModuleInitializer.init(1630535278);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public IVShareData(Parcel source){
            data = source.readString();
        }

        public IVShareData() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(data);
        }

        public static final Parcelable.Creator<IVShareData> CREATOR = new Parcelable.Creator<IVShareData>(){
            @Override
            public IVShareData createFromParcel(Parcel source){
                return new IVShareData(source);
            }
            @Override
            public IVShareData[] newArray(int size){
                return new IVShareData[size];
            }
        };

    }
}
