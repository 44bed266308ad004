/*
 * Groups one live entry's account, column, live and shop objects, click and show parameter
 * objects, and item, tag and sub-video lists into a single MTOP data object. Its Parcelable
 * methods carry none of these fields, so an instance rebuilt through CREATOR has every reference
 * null.
 */
package com.taobao.taolivehome.dinamic.livedos;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.taolivehome.dinamic.ClickParams;
import com.taobao.taolivehome.dinamic.ShowParams;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LiveInfoBlock implements Parcelable, IMTOPDataObject {


  public AccountDo accountDo;
  public ColumnDo columnDo;
  public LiveDo liveDo;
  public ShopDo shopDo;
  public ClickParams liveClickMaidian;
  public ShowParams liveShowMaidian;
  public ArrayList<GoodDo> liveItemList;

  public ArrayList<TagDo> tagList;
  public ArrayList<SliceDo> subVideoList;

  // no fields are written to or read from the parcel
  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }

  public LiveInfoBlock() {
  }

  /**
   * Leaves every field null; nothing is read from the Parcel, which keeps it in step with
   * writeToParcel.
   */
  public LiveInfoBlock(Parcel in) {
  }

  public static final Creator<LiveInfoBlock> CREATOR = new Creator<LiveInfoBlock>() {
    @Override
    public LiveInfoBlock createFromParcel(Parcel source) {
      return new LiveInfoBlock(source);
    }

    @Override
    public LiveInfoBlock[] newArray(int size) {
      return new LiveInfoBlock[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }
}
