/*
 * Callback for a cell video starting or stopping playback.
 */
package com.taobao.search.sf.widgets.list.listcell.darkvideoauction;

public interface IVideoPlayListener {
    void onVideoPlay();
    void onVideoStop();
}
