package com.taobao.milavan.logistic.response.model.newlogisticdetail;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * An operation offered on a trace entry or an exception notice, as the gateway gives it: its kind
 * (biz), the trace row it stands under (index, counted from the oldest), its text and link, and
 * whether it is highlighted.
 */
public class OperationDO implements Parcelable, IMTOPDataObject {
    public int biz;
    public int index;
    public String title;
    public String url;
    public boolean highLight;

    public OperationDO() {
    }

    protected OperationDO(Parcel in) {
        biz = in.readInt();
        index = in.readInt();
        title = in.readString();
        url = in.readString();
        highLight = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(biz);
        dest.writeInt(index);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeByte(highLight ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OperationDO> CREATOR = new Creator<OperationDO>() {
        @Override
        public OperationDO createFromParcel(Parcel in) {
            return new OperationDO(in);
        }

        @Override
        public OperationDO[] newArray(int size) {
            return new OperationDO[size];
        }
    };
}
