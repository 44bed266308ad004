/*
 * Holds the last-send-type option: whether one is already selected, an instructions text and its
 * display tags, parcelled as a byte, a string and a typed list in that order.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class OptionLastSendTypeService implements Parcelable ,IMTOPDataObject {

    public boolean alreadySelected;
    public String instructionsText;
    public List<DisplayTagDTO> displayTags;

    public OptionLastSendTypeService() {
    }

    protected OptionLastSendTypeService(Parcel in) {
        // The flag is stored as one byte, 1 when selected and 0 otherwise. Any non-zero byte reads
        // back as true.
        alreadySelected = in.readByte() != 0;
        instructionsText = in.readString();
        // DisplayTagDTO's CREATOR rebuilds each tag. A null displayTags list stays null after the
        // round trip, and an empty one stays empty.
        displayTags = in.createTypedArrayList(DisplayTagDTO.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (alreadySelected ? 1 : 0));
        dest.writeString(instructionsText);
        dest.writeTypedList(displayTags);
    }

    public static final Parcelable.Creator<OptionLastSendTypeService> CREATOR = new Parcelable.Creator<OptionLastSendTypeService>() {
        @Override
        public OptionLastSendTypeService createFromParcel(Parcel in) {
            return new OptionLastSendTypeService(in);
        }

        @Override
        public OptionLastSendTypeService[] newArray(int size) {
            return new OptionLastSendTypeService[size];
        }
    };
}
