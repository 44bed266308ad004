/*
 * Wraps the list of TypedObject entries returned for a list request so the result can be passed
 * through an Android Parcel, with CREATOR rebuilding it through the Parcel constructor.
 */
package com.taobao.taolivehome.dinamic.business;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.taolivehome.business.common.TypedObject;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DinamicListResponseData implements Parcelable, IMTOPDataObject {

    public DinamicListResponseData(){

    }
    public ArrayList<TypedObject> dataList;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList records each element by its runtime type, so every entry must be a type Parcel
        // can write, or writing fails at runtime.
        dest.writeList(this.dataList);
    }

    public DinamicListResponseData(Parcel in) {
        // Elements are rebuilt with this class's class loader, which must be able to load the
        // element classes; a list written as null comes back as null.
        this.dataList = in.readArrayList(DinamicListResponseData.class.getClassLoader());
    }

    public static final Creator<DinamicListResponseData> CREATOR = new Creator<DinamicListResponseData>() {
        @Override
        public DinamicListResponseData createFromParcel(Parcel source) {
            return new DinamicListResponseData(source);
        }

        @Override
        public DinamicListResponseData[] newArray(int size) {
            return new DinamicListResponseData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
