/*
 * Holds a courier's name, phone, image, star level, milavanId, reward link, no-star tip and a
 * nested ExpressManDeliveryIMInfo, and makes them Parcelable. The parcel order differs from the
 * declaration order: the nested info goes fourth, right after imag. writeToParcel and the Parcel
 * constructor must keep that same order.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ExpressMan implements Parcelable, IMTOPDataObject {
    public String name;
    public String telephone;
    public String imag;
    public String starLevel; //星级
    public String milavanId; //菜鸟号
    /** the page that rewards the courier (a tip), when the courier takes rewards */
    public String rewardUrl;
    /** the text shown in place of the stars when the courier has no star level yet */
    public String noStarLevelTip;

    public ExpressManDeliveryIMInfo expressManDeliveryIMInfo;


    protected ExpressMan(Parcel in) {
        name = in.readString();
        telephone = in.readString();
        imag = in.readString();
        // The nested info is read fourth, matching writeToParcel, not last as declared. It is
        // rebuilt with its own class's class loader and reads back null if null was written.
        expressManDeliveryIMInfo = in.readParcelable(ExpressManDeliveryIMInfo.class.getClassLoader());
        starLevel = in.readString();
        milavanId = in.readString();
        rewardUrl = in.readString();
        noStarLevelTip = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(telephone);
        dest.writeString(imag);
        dest.writeParcelable(expressManDeliveryIMInfo, flags);
        dest.writeString(starLevel);
        dest.writeString(milavanId);
        dest.writeString(rewardUrl);
        dest.writeString(noStarLevelTip);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExpressMan> CREATOR = new Creator<ExpressMan>() {
        @Override
        public ExpressMan createFromParcel(Parcel in) {
            return new ExpressMan(in);
        }

        @Override
        public ExpressMan[] newArray(int size) {
            return new ExpressMan[size];
        }
    };

    /**
     * Leaves every field null until assigned.
     */
    public ExpressMan() {

    }
}
