package com.taobao.android.pissarro.external;

/**
 * What a pick with the album and camera screens allows: the business id, the camera's facing
 * (0 back, 1 front, else the camera's default), editing, and the album and posture buttons of the
 * camera bar, the editor's pen, crop and mosaic tools, its filter and sticker bars and the sticker
 * catalog (a JSON file, see PasterLoader). A new Config is the plain pick: back camera, no editing,
 * album shown, no postures, no editor tools, no catalog.
 */
public class Config {

    private String bizId = "";

    private int cameraFacing = 0;

    private boolean editEnabled;

    private boolean editAfterCapture;

    private boolean albumHidden;

    private boolean postureEnabled;

    private boolean penEnabled;

    private boolean cropEnabled;

    private boolean mosaicEnabled;

    private boolean filterEnabled;

    private boolean stickerEnabled;

    private String pasterConfig;

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    public void setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    public boolean isEditEnabled() {
        return editEnabled;
    }

    public void setEditEnabled(boolean editEnabled) {
        this.editEnabled = editEnabled;
    }

    public boolean isEditAfterCapture() {
        return editAfterCapture;
    }

    public void setEditAfterCapture(boolean editAfterCapture) {
        this.editAfterCapture = editAfterCapture;
    }

    public boolean isAlbumHidden() {
        return albumHidden;
    }

    public void setAlbumHidden(boolean albumHidden) {
        this.albumHidden = albumHidden;
    }

    public boolean isPostureEnabled() {
        return postureEnabled;
    }

    public void setPostureEnabled(boolean postureEnabled) {
        this.postureEnabled = postureEnabled;
    }

    public boolean isPenEnabled() {
        return penEnabled;
    }

    public void setPenEnabled(boolean penEnabled) {
        this.penEnabled = penEnabled;
    }

    public boolean isCropEnabled() {
        return cropEnabled;
    }

    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    public boolean isMosaicEnabled() {
        return mosaicEnabled;
    }

    public void setMosaicEnabled(boolean mosaicEnabled) {
        this.mosaicEnabled = mosaicEnabled;
    }

    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    public boolean isStickerEnabled() {
        return stickerEnabled;
    }

    public void setStickerEnabled(boolean stickerEnabled) {
        this.stickerEnabled = stickerEnabled;
    }

    public String getPasterConfig() {
        return pasterConfig;
    }

    public void setPasterConfig(String pasterConfig) {
        this.pasterConfig = pasterConfig;
    }
}
