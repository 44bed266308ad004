/*
 * Holds one sub-video clip, with strings for item id, picture, durations, play URL and video
 * picture plus a list of GoodDo items, and moves it through an Android Parcel. The item list uses
 * GoodDo's own parcel layout, written with writeTypedList and read with createTypedArrayList and
 * GoodDo.CREATOR.
 */
package com.taobao.taolivehome.dinamic.livedos;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SliceDo implements Parcelable, IMTOPDataObject {

  public String itemId;
  public ArrayList<GoodDo> liveItemDOList;
  public String picUrl;
  public String timeLength;
  public String itemVideoPlayUrl;
  public String timeLongStr;
  public String videoPic;
  public SliceDo() {
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.itemId);
    // writeTypedList writes each GoodDo without its class name, so the reading side must use
    // GoodDo.CREATOR; a null list is written with length -1 and comes back null.
    dest.writeTypedList(this.liveItemDOList);
    dest.writeString(this.picUrl);
    dest.writeString(this.timeLength);
    dest.writeString(this.itemVideoPlayUrl);
    dest.writeString(this.timeLongStr);
    dest.writeString(this.videoPic);
  }

  /**
   * Protected, so code outside the package and its subclasses uses CREATOR; the reads follow the
   * writeToParcel order exactly.
   */
  protected SliceDo(Parcel in) {
    this.itemId = in.readString();
    this.liveItemDOList = in.createTypedArrayList(GoodDo.CREATOR);
    this.picUrl = in.readString();
    this.timeLength = in.readString();
    this.itemVideoPlayUrl = in.readString();
    this.timeLongStr = in.readString();
    this.videoPic = in.readString();
  }

  public static final Creator<SliceDo> CREATOR = new Creator<SliceDo>() {
    @Override
    public SliceDo createFromParcel(Parcel source) {
      return new SliceDo(source);
    }

    @Override
    public SliceDo[] newArray(int size) {
      return new SliceDo[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }
}
