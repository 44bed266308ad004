/*
 * Describes one rating model: its id, display texts, several integer codes, vote entries, mood
 * settings and a content length value. It moves between Android components by Parcel, and the
 * constructor reads the sixteen fields in the same order writeToParcel writes them.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PingjiaModelDTO  implements Parcelable, IMTOPDataObject {

    public long id;
    public String title;
    public int bizType;
    public int fbType;
    public int viewType;
    public String owner;
    public int rateType;
    public int ratedType;
    public String desc;
    public int modelType;
    public int voteType;
    public List<PingjiaVoteModelDTO> votes;
    public int moods;
    public List<String> moodTitles;
    public List<String> moodTags;
    public int contentLength;

    public static final Creator<PingjiaModelDTO> CREATOR = new Creator<PingjiaModelDTO>() {
        @Override
        public PingjiaModelDTO createFromParcel(Parcel in) {
            return new PingjiaModelDTO(in);
        }

        @Override
        public PingjiaModelDTO[] newArray(int size) {
            return new PingjiaModelDTO[size];
        }
    };

    /**
     * Leaves every int field at 0 and every reference field null until they are assigned.
     */
    public PingjiaModelDTO() {
    }

    /**
     * Reads fields strictly in write order. The id and int fields are primitives, so no presence
     * byte is needed, unlike the boxed fields in PingjiaDetailRequestDTO.
     */
    protected PingjiaModelDTO(Parcel in) {
        id = in.readLong();
        title = in.readString();
        bizType = in.readInt();
        fbType = in.readInt();
        viewType = in.readInt();
        owner = in.readString();
        rateType = in.readInt();
        ratedType = in.readInt();
        desc = in.readString();
        modelType = in.readInt();
        voteType = in.readInt();
        // Vote entries are rebuilt through PingjiaVoteModelDTO.CREATOR, the same type the request
        // DTO uses, so both share one vote wire format.
        votes = in.createTypedArrayList(PingjiaVoteModelDTO.CREATOR);
        moods = in.readInt();
        // moodTitles and moodTags have the same wire shape, so swapping these two reads would
        // silently exchange their contents rather than fail.
        moodTitles = in.createStringArrayList();
        moodTags = in.createStringArrayList();
        contentLength = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeInt(bizType);
        dest.writeInt(fbType);
        dest.writeInt(viewType);
        dest.writeString(owner);
        dest.writeInt(rateType);
        dest.writeInt(ratedType);
        dest.writeString(desc);
        dest.writeInt(modelType);
        dest.writeInt(voteType);
        dest.writeTypedList(votes);
        dest.writeInt(moods);
        dest.writeStringList(moodTitles);
        dest.writeStringList(moodTags);
        dest.writeInt(contentLength);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
