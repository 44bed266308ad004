/*
 * A Parcelable bundle of the arguments for opening the register screen: a prefilled account, a
 * token and an integer site. It writes and reads them in one fixed order.
 */
package com.ali.user.mobile.register.param;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 打开注册页时带的参数：预填的账号、免登token和注册站点
 */
public class RegistParam implements Parcelable {
    public String registAccount;
    public String token;
    public int registSite;

    public RegistParam() {
    }

    protected RegistParam(Parcel in) {
        registAccount = in.readString();
        token = in.readString();
        registSite = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor: account, then token, then site.
        dest.writeString(registAccount);
        dest.writeString(token);
        dest.writeInt(registSite);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild the parameters on the receiving screen.
     */
    public static final Creator<RegistParam> CREATOR = new Creator<RegistParam>() {
        @Override
        public RegistParam createFromParcel(Parcel in) {
            return new RegistParam(in);
        }

        @Override
        public RegistParam[] newArray(int size) {
            return new RegistParam[size];
        }
    };
}
