/*
 * Holds five display strings for a column entry, namely its text and text colour, an icon URL and
 * start and end line colours, and moves them through an Android Parcel, with CREATOR rebuilding
 * instances.
 */
package com.taobao.taolivehome.dinamic.livedos;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ColumnDo implements Parcelable,IMTOPDataObject {

  public String endLineColor;
  public String iconUrl;
  public String startLineColor;
  public String text;
  public String textColor;


  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The five strings are written and read in the same order; any of them may be null, and null
    // comes back as null.
    dest.writeString(this.endLineColor);
    dest.writeString(this.iconUrl);
    dest.writeString(this.startLineColor);
    dest.writeString(this.text);
    dest.writeString(this.textColor);
  }

  public ColumnDo() {
  }

  public ColumnDo(Parcel in) {
    this.endLineColor = in.readString();
    this.iconUrl = in.readString();
    this.startLineColor = in.readString();
    this.text = in.readString();
    this.textColor = in.readString();
  }

  public static final Creator<ColumnDo> CREATOR = new Creator<ColumnDo>() {
    @Override
    public ColumnDo createFromParcel(Parcel source) {
      return new ColumnDo(source);
    }

    @Override
    public ColumnDo[] newArray(int size) {
      return new ColumnDo[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }
}
