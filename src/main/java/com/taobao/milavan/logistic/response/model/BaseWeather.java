/*
 * Holds three weather strings as a Parcelable MTOP data object, sent in the order weather, code,
 * description.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class BaseWeather implements Parcelable,IMTOPDataObject {
    //中文实况天气，比如晴/阴/雨/多云
    public String weather;
    //数字编码的实况天气
    public String weatherCode;
    //更加精确的实况天气，比如晴间多云
    public String weatherDesc;


    /**
     * Must read the three strings in the order writeToParcel writes them. Because all three are
     * strings, a mismatch raises no error and silently swaps values.
     */
    protected BaseWeather(Parcel in) {
        weather = in.readString();
        weatherCode = in.readString();
        weatherDesc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(weather);
        dest.writeString(weatherCode);
        dest.writeString(weatherDesc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseWeather> CREATOR = new Creator<BaseWeather>() {
        @Override
        public BaseWeather createFromParcel(Parcel in) {
            return new BaseWeather(in);
        }

        @Override
        public BaseWeather[] newArray(int size) {
            return new BaseWeather[size];
        }
    };

    /**
     * Leaves all three strings null until assigned.
     */
    public BaseWeather() {

    }
}
