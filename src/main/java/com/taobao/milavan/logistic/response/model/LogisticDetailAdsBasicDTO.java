/*
 * Carries the seven string fields of one ad prompt and copies them across an Android Parcel.
 * writeToParcel writes id through promptBackground in one fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. A field added, removed or moved
 * must change in both methods at the same position, or every later field reads another field's
 * value.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LogisticDetailAdsBasicDTO implements Parcelable, IMTOPDataObject {
    public String id;
    public String promptTitle;
    public String promptHighlight;
    public String promptLogo;
    public String promptLink;
    public String promptAdsLogo;
    public String promptBackground;

    public LogisticDetailAdsBasicDTO() {
    }

    protected LogisticDetailAdsBasicDTO(Parcel in) {
        // A field that was null when written reads back as null here, because readString keeps
        // null distinct from any string.
        id = in.readString();
        promptTitle = in.readString();
        promptHighlight = in.readString();
        promptLogo = in.readString();
        promptLink = in.readString();
        promptAdsLogo = in.readString();
        promptBackground = in.readString();
    }


    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(promptTitle);
        dest.writeString(promptHighlight);
        dest.writeString(promptLogo);
        dest.writeString(promptLink);
        dest.writeString(promptAdsLogo);
        dest.writeString(promptBackground);
    }

    /**
     * Android looks up this static field by the name CREATOR when rebuilding instances from a
     * Parcel.
     */
    public static final Creator<LogisticDetailAdsBasicDTO> CREATOR = new Creator<LogisticDetailAdsBasicDTO>() {
        @Override
        public LogisticDetailAdsBasicDTO createFromParcel(Parcel in) {
            return new LogisticDetailAdsBasicDTO(in);
        }

        @Override
        public LogisticDetailAdsBasicDTO[] newArray(int size) {
            return new LogisticDetailAdsBasicDTO[size];
        }
    };
}
