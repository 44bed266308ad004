/*
 * Holds six strings describing a shop, including its name, level, id and user id, and moves them
 * through an Android Parcel. writeToParcel and the Parcel constructor handle the fields in
 * declaration order. CREATOR builds instances through that constructor.
 */
package com.taobao.taolivehome.dinamic.livedos;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ShopDo implements Parcelable, IMTOPDataObject {

  public String levelPicture;
  public String shopId;
  public String shopLevel;
  public String shopName;
  public String tmall;
  public String userId;

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Any of these strings may be null; Parcel writes and reads a null string as null, so the
    // shared order alone keeps the fields aligned.
    dest.writeString(this.levelPicture);
    dest.writeString(this.shopId);
    dest.writeString(this.shopLevel);
    dest.writeString(this.shopName);
    dest.writeString(this.tmall);
    dest.writeString(this.userId);
  }

  public ShopDo() {
  }

  public ShopDo(Parcel in) {
    this.levelPicture = in.readString();
    this.shopId = in.readString();
    this.shopLevel = in.readString();
    this.shopName = in.readString();
    this.tmall = in.readString();
    this.userId = in.readString();
  }

  public static final Creator<ShopDo> CREATOR = new Creator<ShopDo>() {
    @Override
    public ShopDo createFromParcel(Parcel source) {
      return new ShopDo(source);
    }

    @Override
    public ShopDo[] newArray(int size) {
      return new ShopDo[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }
}
