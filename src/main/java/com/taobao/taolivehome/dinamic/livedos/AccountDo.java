/*
 * Holds account details for a live entry, namely an id, a nickname, several string attributes and
 * a boolean, and moves them across an Android Parcel. writeToParcel and the Parcel constructor
 * walk the fields in one fixed order. CREATOR routes unparcelling through that constructor.
 */
package com.taobao.taolivehome.dinamic.livedos;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AccountDo implements Parcelable,IMTOPDataObject {
  public long accountId;
  public String accountNick;
  public String follow;
  public String headImg;
  public String hot;
  public String level;
  public String shop;
  public String tmall;
  public String taoKe;
  public String subscribe;
  public boolean v;

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The id goes first as a long; the nine strings follow in declaration order, and any of them
    // may be null.
    dest.writeLong(this.accountId);
    dest.writeString(this.accountNick);
    dest.writeString(this.follow);
    dest.writeString(this.headImg);
    dest.writeString(this.hot);
    dest.writeString(this.level);
    dest.writeString(this.shop);
    dest.writeString(this.tmall);
    dest.writeString(this.taoKe);
    dest.writeString(this.subscribe);
    dest.writeInt(this.v?1:0);
  }

  public AccountDo() {
  }

  /**
   * Reads the id and strings back in the order writeToParcel wrote them; CREATOR is the caller
   * shown.
   */
  public AccountDo(Parcel in) {
    this.accountId = in.readLong();
    this.accountNick = in.readString();
    this.follow = in.readString();
    this.headImg = in.readString();
    this.hot = in.readString();
    this.level = in.readString();
    this.shop = in.readString();
    this.tmall = in.readString();
    this.taoKe = in.readString();
    this.subscribe = in.readString();
    this.v = in.readByte() != 0;
  }

  public static final Creator<AccountDo> CREATOR = new Creator<AccountDo>() {
    @Override
    public AccountDo createFromParcel(Parcel source) {
      return new AccountDo(source);
    }

    @Override
    public AccountDo[] newArray(int size) {
      return new AccountDo[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }
}
