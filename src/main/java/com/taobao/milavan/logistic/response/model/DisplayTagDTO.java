/*
 * Holds one display tag's text, code, input flag, default input and selection state as a
 * Parcelable MTOP data object. Each of the two booleans is carried as a single byte.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DisplayTagDTO implements Parcelable,IMTOPDataObject {
    //标签文字
    public String text;
    //该标签所对应的type
    public String code;
    //是否需要填写额外信息
    public boolean needInput = false;
    //默认填写内容
    public String inputText;
    //标签是否默认选中
    public boolean selected = false;


    /**
     * Overwrites the false defaults from the parcel, reading each flag byte as true when non-zero.
     * The reads follow the write order text, code, needInput, inputText, selected.
     */
    protected DisplayTagDTO(Parcel in) {
        text = in.readString();
        code = in.readString();
        needInput = in.readByte() != 0;
        inputText = in.readString();
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(code);
        dest.writeByte((byte) (needInput ? 1 : 0));
        dest.writeString(inputText);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DisplayTagDTO> CREATOR = new Creator<DisplayTagDTO>() {
        @Override
        public DisplayTagDTO createFromParcel(Parcel in) {
            return new DisplayTagDTO(in);
        }

        @Override
        public DisplayTagDTO[] newArray(int size) {
            return new DisplayTagDTO[size];
        }
    };

    /**
     * Keeps needInput and selected false, as set by their field initializers.
     */
    public DisplayTagDTO() {

    }
}
