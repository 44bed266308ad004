/*
 * Receives the suggestion result for a keyword request; AssociatingInputManager passes null when
 * there are none.
 */
package com.alibaba.mobileim.gingko.presenter.associatinginput;

import com.alibaba.mobileim.lib.model.associatinginput.AssociatingInputBean;

/**
 * 联想词请求的结果
 */
public interface AssociatingInputRequestCallback {

    void onAssociatingInputRequestRsp(AssociatingInputBean associatingInputBean);
}
