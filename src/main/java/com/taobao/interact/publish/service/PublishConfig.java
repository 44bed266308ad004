/*
 * Holds a publish's options: getters for the ones the screens read, a Builder that sets every
 * field, and Parcelable support so a config can go through a Parcel. writeToParcel and
 * createFromParcel must keep exactly one field order, so a new field goes into both at the same
 * place and into build(). build() copies the values into a new object, so later setter calls on
 * the builder leave an already built config unchanged, but the aspect ratio, target size and
 * sticker list objects are shared by reference.
 */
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
    /**
     * null and 0:0 both give a free crop frame in the cropper.
     */
    private AspectRatio aspectRatio;
    private boolean multiple;
    /**
     * Nine unless the builder sets it.
     */
    private int maxMultiCount = 9;
    private boolean origin;
    private String version;
    private int windowMode;
    private boolean graffiti;
    private boolean mosaic;
    private int facing;
    private boolean posture;
    /**
     * null means no target size; it goes into a parcel as -1 by -1.
     */
    private BitmapSize targetSize;
    private int maxStickerCount;
    private java.util.List<String> stickerIds;

    public String getBizCode() {
        return bizCode;
    }

    /**
     * May be null when the builder never set one.
     */
    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    /** Whether several images may be picked at once. */
    public boolean isMultiable() {
        return multiple;
    }

    /**
     * Returned as set, even 0 or a negative number; PublishConfigCompat is what raises it to at
     * least 1.
     */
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

    /** How many stickers one image may carry. */
    public int getMaxStickerCount() {
        return maxStickerCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bizCode);
        // Each boolean goes as one byte, 1 or 0, and the reader takes any non-zero byte as true.
        dest.writeByte((byte) (cropper ? 1 : 0));
        dest.writeByte((byte) (filter ? 1 : 0));
        dest.writeByte((byte) (sticker ? 1 : 0));
        // Written with its class name, so the reader passes AspectRatio's class loader; a null
        // ratio is allowed and reads back as null.
        dest.writeParcelable(aspectRatio, flags);
        dest.writeByte((byte) (multiple ? 1 : 0));
        dest.writeInt(maxMultiCount);
        dest.writeByte((byte) (origin ? 1 : 0));
        dest.writeString(version);
        dest.writeInt(windowMode);
        dest.writeByte((byte) (graffiti ? 1 : 0));
        dest.writeByte((byte) (mosaic ? 1 : 0));
        dest.writeInt(facing);
        dest.writeByte((byte) (posture ? 1 : 0));
        // A missing size is still written as two ints (-1, -1) so the fields after it stay in
        // place.
        dest.writeInt(targetSize == null ? -1 : targetSize.getWidth());
        dest.writeInt(targetSize == null ? -1 : targetSize.getHeight());
        dest.writeInt(maxStickerCount);
        // A null list comes back from createStringArrayList as null.
        dest.writeStringList(stickerIds);
    }

    public static final Creator<PublishConfig> CREATOR = new Creator<PublishConfig>() {
        @Override
        public PublishConfig createFromParcel(Parcel source) {
            // Starts from the defaults, but the parcel overwrites every field, maxMultiCount's 9
            // included.
            PublishConfig config = new PublishConfig();
            config.bizCode = source.readString();
            config.cropper = source.readByte() != 0;
            config.filter = source.readByte() != 0;
            config.sticker = source.readByte() != 0;
            config.aspectRatio = source.readParcelable(AspectRatio.class.getClassLoader());
            config.multiple = source.readByte() != 0;
            config.maxMultiCount = source.readInt();
            config.origin = source.readByte() != 0;
            config.version = source.readString();
            config.windowMode = source.readInt();
            config.graffiti = source.readByte() != 0;
            config.mosaic = source.readByte() != 0;
            config.facing = source.readInt();
            config.posture = source.readByte() != 0;
            int width = source.readInt();
            int height = source.readInt();
            // Only the width is checked: any negative width gives null, whatever the height.
            config.targetSize = width < 0 ? null : new BitmapSize(width, height);
            config.maxStickerCount = source.readInt();
            config.stickerIds = source.createStringArrayList();
            return config;
        }

        @Override
        public PublishConfig[] newArray(int size) {
            return new PublishConfig[size];
        }
    };

    public static class Builder {
        /**
         * Every setter writes into this one private instance, and build() hands out a copy, so one
         * builder can make several configs.
         */
        private final PublishConfig config = new PublishConfig();

        public Builder setBizCode(String bizCode) {
            config.bizCode = bizCode;
            return this;
        }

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

        /** the publish screens' version: "1.0" the new ones, "0.0" the old */
        public Builder setVersion(String version) {
            config.version = version;
            return this;
        }

        /** 0: the publish opens as a dialog, 1: as a page */
        public Builder setWindowMode(int windowMode) {
            config.windowMode = windowMode;
            return this;
        }

        public Builder setGraffiti(boolean graffiti) {
            config.graffiti = graffiti;
            return this;
        }

        public Builder setMosaic(boolean mosaic) {
            config.mosaic = mosaic;
            return this;
        }

        /** the camera that a photo is taken with: 0 the back one, 1 the front one */
        public Builder setFacing(int facing) {
            config.facing = facing;
            return this;
        }

        public Builder setPosture(boolean posture) {
            config.posture = posture;
            return this;
        }

        /** the size in pixels that a picked image is brought to */
        public Builder setTargetSize(BitmapSize targetSize) {
            config.targetSize = targetSize;
            return this;
        }

        public Builder setMaxStickerCount(int maxStickerCount) {
            config.maxStickerCount = maxStickerCount;
            return this;
        }

        public Builder setStickerIds(java.util.List<String> stickerIds) {
            config.stickerIds = stickerIds;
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
            built.version = config.version;
            built.windowMode = config.windowMode;
            built.graffiti = config.graffiti;
            built.mosaic = config.mosaic;
            built.facing = config.facing;
            built.posture = config.posture;
            built.targetSize = config.targetSize;
            built.maxStickerCount = config.maxStickerCount;
            // The list is shared, not copied, so changing it after build() also changes the built
            // config.
            built.stickerIds = config.stickerIds;
            return built;
        }
    }
}
