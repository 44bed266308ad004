/*
 * Carries the fields of a rating submission (a model id, a rated code, vote entries, a mood value
 * with tags, and free text) and copies them through an Android Parcel. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, so any field added or moved
 * must change on both sides together.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PingjiaDetailRequestDTO implements Parcelable,IMTOPDataObject {

    public Long modelId;
    public String ratedCode;
    public List<PingjiaVoteModelDTO> votes;
    public Integer moodValue;
    public List<String> moodTags;
    public String content;


    public static final Creator<PingjiaDetailRequestDTO> CREATOR = new Creator<PingjiaDetailRequestDTO>() {
        @Override
        public PingjiaDetailRequestDTO createFromParcel(Parcel in) {
            return new PingjiaDetailRequestDTO(in);
        }

        @Override
        public PingjiaDetailRequestDTO[] newArray(int size) {
            return new PingjiaDetailRequestDTO[size];
        }
    };

    public PingjiaDetailRequestDTO() {
    }

    /**
     * Rebuilds an instance from a Parcel. Each nullable boxed number is preceded by a presence
     * byte, so a null modelId round-trips as just the byte 0 instead of failing on unboxing.
     */
    protected PingjiaDetailRequestDTO(Parcel in) {
        if (in.readByte() == 0) {
            modelId = null;
        } else {
            modelId = in.readLong();
        }
        ratedCode = in.readString();
        votes = in.createTypedArrayList(PingjiaVoteModelDTO.CREATOR);
        if (in.readByte() == 0) {
            moodValue = null;
        } else {
            moodValue = in.readInt();
        }
        moodTags = in.createStringArrayList();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes 1 followed by the value, or only 0 for null. For example, modelId 42 becomes byte
        // 1 followed by long 42.
        if (modelId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(modelId);
        }
        parcel.writeString(ratedCode);
        // Each vote entry is flattened through PingjiaVoteModelDTO.writeToParcel, and a null list
        // is restored as null by createTypedArrayList.
        parcel.writeTypedList(votes);
        if (moodValue == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(moodValue);
        }
        parcel.writeStringList(moodTags);
        parcel.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
