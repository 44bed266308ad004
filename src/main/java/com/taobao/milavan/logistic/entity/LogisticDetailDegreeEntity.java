/*
 * Pairs a total device score with the list of device rules that earn it, as a Parcelable and an
 * IMTOPDataObject. The parcel holds deviceScore first and then the rule list, and each rule is
 * written and rebuilt through LogisticDetailDegreeDeviceEntity's own parcel methods.
 */
package com.taobao.milavan.logistic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ComponentRegistry;

public class LogisticDetailDegreeEntity implements Parcelable, IMTOPDataObject {
    static {
        ComponentRegistry.register(-584870901);
        ComponentRegistry.register(-350052935);
        ComponentRegistry.register(1630535278);
    }

    /**
     * 总得分
     */
    public int deviceScore;
    /**
     * 获得该分数的机型集合
     */
    public List<LogisticDetailDegreeDeviceEntity> rule;

    public LogisticDetailDegreeEntity() {
    }

    protected LogisticDetailDegreeEntity(Parcel in) {
        deviceScore = in.readInt();
        // createTypedArrayList rebuilds each element with the device CREATOR, pairing with
        // writeTypedList below. A null rule list comes back as null.
        rule = in.createTypedArrayList(LogisticDetailDegreeDeviceEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(deviceScore);
        dest.writeTypedList(rule);
    }

    public static final Creator<LogisticDetailDegreeEntity> CREATOR = new Creator<LogisticDetailDegreeEntity>() {
        @Override
        public LogisticDetailDegreeEntity createFromParcel(Parcel in) {
            return new LogisticDetailDegreeEntity(in);
        }

        @Override
        public LogisticDetailDegreeEntity[] newArray(int size) {
            return new LogisticDetailDegreeEntity[size];
        }
    };
}
