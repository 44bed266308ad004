/*
 * Holds one item's strings, such as id, pictures, price, URL, related live id, status and title,
 * and moves them through an Android Parcel. SliceDo and LiveInfoBlock keep lists of it, and
 * SliceDo rebuilds its list with GoodDo.CREATOR.
 */
package com.taobao.taolivehome.dinamic.livedos;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GoodDo implements Parcelable, IMTOPDataObject {


  public String id;
  public String picUrl;
  public String price;
  public String itemPic;
  public String itemUrl;
  public String relatedLiveId;
  public String status;
  public String title;
  public GoodDo() {
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The parcel order is not the declaration order: itemPic and itemUrl come last. The Parcel
    // constructor follows this same order, so both must change together.
    dest.writeString(this.id);
    dest.writeString(this.picUrl);
    dest.writeString(this.price);
    dest.writeString(this.relatedLiveId);
    dest.writeString(this.status);
    dest.writeString(this.title);
    dest.writeString(this.itemPic);
    dest.writeString(this.itemUrl);
  }

  public GoodDo(Parcel in) {
    this.id = in.readString();
    this.picUrl = in.readString();
    this.price = in.readString();
    this.relatedLiveId = in.readString();
    this.status = in.readString();
    this.title = in.readString();
    this.itemPic = in.readString();
    this.itemUrl = in.readString();
  }

  public static final Creator<GoodDo> CREATOR = new Creator<GoodDo>() {
    @Override
    public GoodDo createFromParcel(Parcel source) {
      return new GoodDo(source);
    }

    @Override
    public GoodDo[] newArray(int size) {
      return new GoodDo[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }
}
