/*
 * Drawing board events: stroke start and end, and the uploaded image URL.
 */
package com.taobao.taolive.uikit.drawboard;

public interface IDrawBoardCallback {

    void onUploaded(String url);

    void onBeginDraw();

    void onEndDraw();
}
