package com.taobao.interact.publish.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What an image publish asks for: the business code that its events carry, whether several
 * images are picked (at most how many, and whether they go back unsaved), and whether a picked
 * image is cropped (at which aspect ratio), filtered or given stickers. Made by its
 * Builder; the publish screens read it from PublishEnvironment.
 */
public class PublishConfig implements Parcelable {

    private String bizCode;
    private boolean cropper;
    private boolean filter;
    private boolean sticker;
    private AspectRatio aspectRatio;
    private boolean multiple;
    private int maxMultiCount = 9;
    private boolean origin;

    public String getBizCode() {
        return bizCode;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    /** Whether several images may be picked at once. */
    public boolean isMultiable() {
        return multiple;
    }

    public int getMaxMultiCount() {
        return maxMultiCount;
    }

    /** Whether several picked images go back as they are, unsaved. */
    public boolean isRequestOriginal() {
        return origin;
    }

    public boolean isRequestCrop() {
        return cropper;
    }

    public boolean isRequestFilter() {
        return filter;
    }

    public boolean isRequestSticker() {
        return sticker;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bizCode);
        dest.writeByte((byte) (cropper ? 1 : 0));
        dest.writeByte((byte) (filter ? 1 : 0));
        dest.writeByte((byte) (sticker ? 1 : 0));
        dest.writeParcelable(aspectRatio, flags);
        dest.writeByte((byte) (multiple ? 1 : 0));
        dest.writeInt(maxMultiCount);
        dest.writeByte((byte) (origin ? 1 : 0));
    }

    public static final Creator<PublishConfig> CREATOR = new Creator<PublishConfig>() {
        @Override
        public PublishConfig createFromParcel(Parcel source) {
            PublishConfig config = new PublishConfig();
            config.bizCode = source.readString();
            config.cropper = source.readByte() != 0;
            config.filter = source.readByte() != 0;
            config.sticker = source.readByte() != 0;
            config.aspectRatio = source.readParcelable(AspectRatio.class.getClassLoader());
            config.multiple = source.readByte() != 0;
            config.maxMultiCount = source.readInt();
            config.origin = source.readByte() != 0;
            return config;
        }

        @Override
        public PublishConfig[] newArray(int size) {
            return new PublishConfig[size];
        }
    };

    public static class Builder {
        private final PublishConfig config = new PublishConfig();

        public Builder setCropper(boolean cropper) {
            config.cropper = cropper;
            return this;
        }

        public Builder setFilter(boolean filter) {
            config.filter = filter;
            return this;
        }

        public Builder setSticker(boolean sticker) {
            config.sticker = sticker;
            return this;
        }

        public Builder setAspectRatio(AspectRatio aspectRatio) {
            config.aspectRatio = aspectRatio;
            return this;
        }

        public Builder setMultiple(boolean multiple) {
            config.multiple = multiple;
            return this;
        }

        public Builder setMaxMultiCount(int maxMultiCount) {
            config.maxMultiCount = maxMultiCount;
            return this;
        }

        public Builder setOrigin(boolean origin) {
            config.origin = origin;
            return this;
        }

        public PublishConfig build() {
            PublishConfig built = new PublishConfig();
            built.bizCode = config.bizCode;
            built.cropper = config.cropper;
            built.filter = config.filter;
            built.sticker = config.sticker;
            built.aspectRatio = config.aspectRatio;
            built.multiple = config.multiple;
            built.maxMultiCount = config.maxMultiCount;
            built.origin = config.origin;
            return built;
        }
    }
}
