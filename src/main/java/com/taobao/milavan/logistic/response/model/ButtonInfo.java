/*
 * Holds one button's name, link, style, type, id, icon, description and source, and makes it
 * Parcelable so it can be passed between Android components. writeToParcel and the Parcel
 * constructor share one field order that mixes strings and ints.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ButtonInfo implements Parcelable, IMTOPDataObject {

    //按钮名字
    public String name;

    //跳转URL
    public String url;

    //按钮样式
    public int style;

    //按钮类型
    public int type;

    //按钮id
    public String buttonId;

    //按钮图标
    public String iconUrl;

    //按钮描述
    public String desc;

    //按钮来源
    public int from;




    /**
     * Reads strings and ints in exactly the order writeToParcel writes them; a mismatch here
     * misreads bytes, so every later field comes back wrong.
     */
    protected ButtonInfo(Parcel in) {
        name = in.readString();
        url = in.readString();
        style = in.readInt();
        type = in.readInt();
        buttonId = in.readString();
        iconUrl = in.readString();
        desc = in.readString();
        from = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeInt(style);
        dest.writeInt(type);
        dest.writeString(buttonId);
        dest.writeString(iconUrl);
        dest.writeString(desc);
        dest.writeInt(from);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ButtonInfo> CREATOR = new Creator<ButtonInfo>() {
        @Override
        public ButtonInfo createFromParcel(Parcel in) {
            return new ButtonInfo(in);
        }

        @Override
        public ButtonInfo[] newArray(int size) {
            return new ButtonInfo[size];
        }
    };

    /**
     * Leaves the ints at 0 and the strings null until assigned.
     */
    public ButtonInfo() {

    }
}
