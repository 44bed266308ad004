package com.taobao.android.pissarro.external;

/**
 * What a pick with the album and camera screens allows: the business id, the camera's facing
 * (0 back, 1 front, else the camera's default), editing, and the album and posture buttons of the
 * camera bar, and the editor's pen, crop and mosaic tools. A new Config is the plain pick: back
 * camera, no editing, album shown, no postures, no editor tools.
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
}
