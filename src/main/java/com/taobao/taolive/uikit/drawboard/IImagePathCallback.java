/*
 * Result of saving the board image: the saved path, or failure.
 */
package com.taobao.taolive.uikit.drawboard;

public interface IImagePathCallback {

    void onBitmapSaveFail();

    void onBitmapSaveSuccess(String path);
}
