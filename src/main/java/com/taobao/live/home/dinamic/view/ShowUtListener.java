package com.taobao.live.home.dinamic.view;

import com.taobao.live.home.dinamic.model.DinamicDataObject;

import tb.CardViewContainer;

/**
 * Told when a live home card shows: its tracking, and its ad's exposure (true when reported).
 */
public interface ShowUtListener {

    void onShowUtParams(CardViewContainer viewContainer, DinamicDataObject dataObject);

    boolean handleAdExposureIfNecessary(DinamicDataObject dataObject);
}
