/*
 * Gathers the rating state of one order: whether a rating exists or is allowed (with a reason), a
 * scene id, a map of Long keys to rated codes, the rating models, the order identifiers and two
 * display strings. It nests PingjiaModelDTO and PingjiaOrderDTO and moves the whole tree through
 * one Parcel, read back field by field in write order.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PingjiaV2Service implements Parcelable, IMTOPDataObject {

    public boolean hasPingjia;
    public boolean canPingjia;
    public String reason;
    public long sceneId;
    public Map<Long,String> ratedCodes;
    public List<PingjiaModelDTO> modelList;
    public PingjiaOrderDTO pingjiaOrderDTO;
    public String detailUrl;
    public String accessText;




    public static final Creator<PingjiaV2Service> CREATOR = new Creator<PingjiaV2Service>() {
        @Override
        public PingjiaV2Service createFromParcel(Parcel in) {
            return new PingjiaV2Service(in);
        }

        @Override
        public PingjiaV2Service[] newArray(int size) {
            return new PingjiaV2Service[size];
        }
    };

    public PingjiaV2Service() {
    }

    protected PingjiaV2Service(Parcel in) {
        // Booleans travel as one byte each, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        hasPingjia = in.readByte() != 0;
        canPingjia = in.readByte() != 0;
        reason = in.readString();
        sceneId = in.readLong();
        // readHashMap returns an untyped map. The Long keys and String values written by writeMap
        // carry type tags from the Parcel itself, so they are restored with their types.
        ratedCodes = in.readHashMap(HashMap.class.getClassLoader());
        modelList = in.createTypedArrayList(PingjiaModelDTO.CREATOR);
        // writeParcelable stores the class name before the body, so a null pingjiaOrderDTO is
        // written and read back as null.
        pingjiaOrderDTO = in.readParcelable(PingjiaOrderDTO.class.getClassLoader());
        detailUrl = in.readString();
        accessText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (hasPingjia ? 1 : 0));
        dest.writeByte((byte) (canPingjia ? 1 : 0));
        dest.writeString(reason);
        dest.writeLong(sceneId);
        dest.writeMap(ratedCodes);
        dest.writeTypedList(modelList);
        dest.writeParcelable(pingjiaOrderDTO, flags);
        dest.writeString(detailUrl);
        dest.writeString(accessText);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
