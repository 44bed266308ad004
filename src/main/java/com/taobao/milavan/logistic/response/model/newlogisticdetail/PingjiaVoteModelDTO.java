/*
 * Holds a title and a list of tag strings and copies them through an Android Parcel: writeToParcel
 * writes title then tags, and the protected constructor, reached through CREATOR, reads them back
 * in that same order.
 */
package com.taobao.milavan.logistic.response.model.newlogisticdetail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PingjiaVoteModelDTO implements Parcelable, IMTOPDataObject {
    public List<String> tags;
    public String title;

    public PingjiaVoteModelDTO() {
    }

    protected PingjiaVoteModelDTO(Parcel in) {
        this.title = in.readString();
        // createStringArrayList returns null when writeStringList was given a null list, so a null
        // tags list comes back as null rather than as an empty list.
        this.tags = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeStringList(this.tags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PingjiaVoteModelDTO> CREATOR = new Parcelable.Creator<PingjiaVoteModelDTO>() {
        @Override
        public PingjiaVoteModelDTO createFromParcel(Parcel source) {
            return new PingjiaVoteModelDTO(source);
        }

        @Override
        public PingjiaVoteModelDTO[] newArray(int size) {
            return new PingjiaVoteModelDTO[size];
        }
    };
}
