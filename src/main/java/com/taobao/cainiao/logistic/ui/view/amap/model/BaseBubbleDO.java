/*
 * Holds the placement style, icon and two text lines of a map bubble, and carries them across an
 * Android Parcel. writeToParcel writes the icon, top text, bottom text and style ordinal in that
 * order. The Parcel constructor, reached through CREATOR, reads them back in the same order, so
 * the two must always change together.
 */
package com.taobao.cainiao.logistic.ui.view.amap.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.cainiao.logistic.ui.view.amap.ampenum.NormalMarkerStyle;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ComponentRegistry;

public class BaseBubbleDO implements Parcelable, IMTOPDataObject {
    static {
        ComponentRegistry.register(-1716137614);
        ComponentRegistry.register(1630535278);
        ComponentRegistry.register(-350052935);
    }

    /**
     * 气泡的摆放方位
     */
    public NormalMarkerStyle bubbleStyle;
    /**
     * 气泡的icon
     */
    public int infowindowIcon;
    /**
     * 气泡title的text
     */
    public String bubbleTopText;
    /**
     * 气泡subTitle的text
     */
    public String bubbleBottomText;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.infowindowIcon);
        dest.writeString(this.bubbleTopText);
        dest.writeString(this.bubbleBottomText);
        // A null style is written as -1 so the reader can tell it apart from ordinal 0. Writer and
        // reader must see the same NormalMarkerStyle constant order, or a value maps to a
        // different style.
        dest.writeInt(this.bubbleStyle == null ? -1 : this.bubbleStyle.ordinal());
    }

    public BaseBubbleDO() {
    }

    protected BaseBubbleDO(Parcel in) {
        this.infowindowIcon = in.readInt();
        this.bubbleTopText = in.readString();
        this.bubbleBottomText = in.readString();
        int tmpBubbleStyle = in.readInt();
        // -1 restores null. Any other value indexes values(), so an ordinal outside the enum's
        // range throws.
        this.bubbleStyle = tmpBubbleStyle == -1 ? null : NormalMarkerStyle.values()[tmpBubbleStyle];
    }

    public static final Creator<BaseBubbleDO> CREATOR = new Creator<BaseBubbleDO>() {
        @Override
        public BaseBubbleDO createFromParcel(Parcel source) {
            return new BaseBubbleDO(source);
        }

        @Override
        public BaseBubbleDO[] newArray(int size) {
            return new BaseBubbleDO[size];
        }
    };
}
