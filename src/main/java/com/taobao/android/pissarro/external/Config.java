package com.taobao.android.pissarro.external;

/**
 * What a pick with the album and camera screens allows: the business id, the camera's facing
 * (0 back, 1 front, else the camera's default), editing, and the album and posture buttons of the
 * camera bar. A new Config is the plain pick: back camera, no editing, album shown, no postures.
 */
public class Config {

    private String bizId = "";

    private int cameraFacing = 0;

    private boolean editEnabled;

    private boolean editAfterCapture;

    private boolean albumHidden;

    private boolean postureEnabled;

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
}
