/*
 * Holds a shared item as seven strings: attached text, title, price, head image, action link,
 * share type and content image. writeToParcel writes them in one fixed order, and CREATOR reads
 * them back through the setters in that same order. That order differs from the order the fields
 * are declared in, so only the two parcel methods show the layout. A received copy matches the
 * sender only while the two lists stay aligned.
 */
package com.taobao.tao.msgcenter.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageBoxShareContent implements Parcelable {

    /**
     * Reads shareAddContent first and shareContentImgUrl last, mirroring writeToParcel. Reordering
     * either side swaps values between fields instead of failing.
     */
    public static final Parcelable.Creator<MessageBoxShareContent> CREATOR = new Parcelable.Creator<MessageBoxShareContent>() {
        @Override
        public MessageBoxShareContent createFromParcel(Parcel parcel) {
            MessageBoxShareContent shareContent = new MessageBoxShareContent();
            shareContent.setShareAddContent(parcel.readString());
            shareContent.setShareTitle(parcel.readString());
            shareContent.setSharePrice(parcel.readString());
            shareContent.setShareHeadUrl(parcel.readString());
            shareContent.setShareActionUrl(parcel.readString());
            shareContent.setShareType(parcel.readString());
            shareContent.setShareContentImgUrl(parcel.readString());
            return shareContent;
        }

        @Override
        public MessageBoxShareContent[] newArray(int i) {
            return new MessageBoxShareContent[i];
        }
    };
    /**
     * Declared first but parceled last; declaration order has no effect on the parcel layout.
     */
    private String shareContentImgUrl;
    private String shareType;
    //分享时附带的文案
    private String shareAddContent;
    //分享宝贝的标题
    private String shareTitle;
    //分享宝贝的价格
    private String sharePrice;
    //分享宝贝的头像地址
    private String shareHeadUrl;
    //跳转详情页地址
    private String shareActionUrl;

    public String getShareContentImgUrl() {
        return shareContentImgUrl;
    }

    public void setShareContentImgUrl(String shareContentImgUrl) {
        this.shareContentImgUrl = shareContentImgUrl;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getShareAddContent() {
        return shareAddContent;
    }

    public void setShareAddContent(String shareAddContent) {
        this.shareAddContent = shareAddContent;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getSharePrice() {
        return sharePrice;
    }

    public void setSharePrice(String sharePrice) {
        this.sharePrice = sharePrice;
    }

    public String getShareHeadUrl() {
        return shareHeadUrl;
    }

    public void setShareHeadUrl(String shareHeadUrl) {
        this.shareHeadUrl = shareHeadUrl;
    }

    public String getShareActionUrl() {
        return shareActionUrl;
    }

    public void setShareActionUrl(String shareActionUrl) {
        this.shareActionUrl = shareActionUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Any field added to this class must be written here and read at the same position in
        // CREATOR, or it is lost when the object crosses a process.
        parcel.writeString(shareAddContent);
        parcel.writeString(shareTitle);
        parcel.writeString(sharePrice);
        parcel.writeString(shareHeadUrl);
        parcel.writeString(shareActionUrl);
        parcel.writeString(shareType);
        parcel.writeString(shareContentImgUrl);
    }
}
