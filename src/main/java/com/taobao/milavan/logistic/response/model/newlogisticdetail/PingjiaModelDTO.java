/*
 * Describes one model by an id, title, several int type codes, owner, desc, votes, mood settings
 * and a content length, and round-trips it through a Parcel. writeToParcel and the Parcel
 * constructor walk the sixteen fields in the same sequence, id first and contentLength last.
 */
package com.taobao.milavan.logistic.response.model.newlogisticdetail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PingjiaModelDTO implements Parcelable, IMTOPDataObject {
    /**
     * A primitive, so unlike modelId in PingjiaDetailRequestDTO it cannot be null and needs no
     * presence byte.
     */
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
    /**
     * A single int kept apart from the moodTitles and moodTags lists; nothing here ties its value
     * to their sizes.
     */
    public int moods;
    public List<String> moodTitles;
    public List<String> moodTags;
    public int contentLength;

    public PingjiaModelDTO() {

    }

    /**
     * Reads in writeToParcel's order; every int code takes four bytes, so dropping or adding one
     * misaligns every later read.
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
        // Uses PingjiaVoteModelDTO.CREATOR, so that class must remain Parcelable with a public
        // CREATOR.
        votes = in.createTypedArrayList(PingjiaVoteModelDTO.CREATOR);
        moods = in.readInt();
        moodTitles = in.createStringArrayList();
        moodTags = in.createStringArrayList();
        contentLength = in.readInt();
    }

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

    @Override
    public int describeContents() {
        return 0;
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
        // moodTitles goes before moodTags; swapping only the write or only the read would swap the
        // two lists.
        dest.writeStringList(moodTitles);
        dest.writeStringList(moodTags);
        dest.writeInt(contentLength);
    }
}
