/*
 * Holds one vote entry, a title plus its tag strings, and copies it through a Parcel. Both the
 * rating model and the rating request embed lists of it.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PingjiaVoteModelDTO  implements Parcelable, IMTOPDataObject {

    public String title;
    public List<String> tags;


    public static final Creator<PingjiaVoteModelDTO> CREATOR = new Creator<PingjiaVoteModelDTO>() {
        @Override
        public PingjiaVoteModelDTO createFromParcel(Parcel in) {
            return new PingjiaVoteModelDTO(in);
        }

        @Override
        public PingjiaVoteModelDTO[] newArray(int size) {
            return new PingjiaVoteModelDTO[size];
        }
    };

    public PingjiaVoteModelDTO() {
    }

    /**
     * Reads title then tags, matching writeToParcel. A null tags list is written as a marker and
     * comes back null rather than empty.
     */
    protected PingjiaVoteModelDTO(Parcel in) {
        title = in.readString();
        tags = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeStringList(tags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
