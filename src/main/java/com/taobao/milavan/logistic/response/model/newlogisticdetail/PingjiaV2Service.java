/*
 * Bundles hasPingjia and canPingjia flags, a reason, a sceneId, a PingjiaOrderDTO, a list of
 * PingjiaModelDTO, a Long-to-String ratedCodes map, detailUrl and accessText, and round-trips them
 * through a Parcel. NewExtPackageAttr holds one of these as PINGJIA_V2_SERVICE and a list of them
 * as FEEDBACK_V2_SERVICE.
 */
package com.taobao.milavan.logistic.response.model.newlogisticdetail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PingjiaV2Service implements Parcelable, IMTOPDataObject {
    public boolean hasPingjia;
    public boolean canPingjia;
    public String reason;
    public long sceneId;
    public PingjiaOrderDTO pingjiaOrderDTO;
    public List<PingjiaModelDTO> modelList;
    /**
     * Parcelled last with writeMap, which tags each key and value with its type, so Long keys come
     * back as Long.
     */
    public Map<Long, String> ratedCodes;
    public String detailUrl;
    public String accessText;


    public PingjiaV2Service() {

    }

    protected PingjiaV2Service(Parcel in) {
        hasPingjia = in.readByte() != 0;
        canPingjia = in.readByte() != 0;
        reason = in.readString();
        sceneId = in.readLong();
        // modelList is read before pingjiaOrderDTO to match writeToParcel, even though the fields
        // are declared the other way round.
        modelList = in.createTypedArrayList(PingjiaModelDTO.CREATOR);
        pingjiaOrderDTO = in.readParcelable(PingjiaOrderDTO.class.getClassLoader());
        detailUrl = in.readString();
        accessText = in.readString();
        // readHashMap returns a raw HashMap that is assigned unchecked. Long and String are
        // built-in parcel value types, so they decode without the loader passed here.
        ratedCodes = in.readHashMap(Long.class.getClassLoader());
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (hasPingjia ? 1 : 0));
        dest.writeByte((byte) (canPingjia ? 1 : 0));
        dest.writeString(reason);
        dest.writeLong(sceneId);
        dest.writeTypedList(modelList);
        dest.writeParcelable(pingjiaOrderDTO, flags);
        dest.writeString(detailUrl);
        dest.writeString(accessText);
        dest.writeMap(ratedCodes);
    }
}
