/*
 * Carries a modelId, ratedCode, a list of PingjiaVoteModelDTO votes, a moodValue, mood tags and
 * content text, and parcels them in a fixed sequence that the Parcel constructor reads back. The
 * two boxed numbers are preceded by a presence byte so that null survives the round trip.
 */
package com.taobao.milavan.logistic.response.model.newlogisticdetail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PingjiaDetailRequestDTO implements Parcelable, IMTOPDataObject {
    /**
     * Boxed so it can be null, which is why it needs the presence byte on both sides.
     */
    public Long modelId;
    public String ratedCode;
    public List<PingjiaVoteModelDTO> votes;
    public Integer moodValue;
    public List<String> moodTags;
    public String content;

    public PingjiaDetailRequestDTO() {

    }

    protected PingjiaDetailRequestDTO(Parcel in) {
        // A 0 byte means null and no long follows; any other byte means the long comes next.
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
        // Rebuilt as a new ArrayList of strings, or null if a null list was written.
        moodTags = in.createStringArrayList();
        content = in.readString();
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: a null modelId writes only byte 0, while modelId 42 writes byte 1 and then the
        // long 42. Unboxing a null without this check would throw NullPointerException.
        if (modelId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(modelId);
        }
        dest.writeString(ratedCode);
        dest.writeTypedList(votes);
        // Same presence-byte scheme for moodValue, with the value written as an int.
        if (moodValue == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(moodValue);
        }
        dest.writeStringList(moodTags);
        dest.writeString(content);
    }
}
