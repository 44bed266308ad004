package com.taobao.htao.android.common.slider;

/**
 * Receives carousel events as data indices for cell clicks and shown cells.
 */
public interface SliderActionListener {

    void onCellClick(int pos);

    void onCellShow(int pos);

}
