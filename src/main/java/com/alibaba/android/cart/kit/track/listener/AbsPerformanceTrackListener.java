/*
 * Base class of no-op performance hooks for the cart screen. It has paired Start and End calls
 * around load, onCreate, the first query, onResume, UI update and cartdoNotForceQuery. Other hooks
 * receive the raw MtopResponse and the processed DataProcessResult, and dump takes no arguments.
 * Every body is empty, so a subclass that times a span must override both halves of the pair and
 * keep its own start state.
 */
package com.alibaba.android.cart.kit.track.listener;

import com.taobao.wireless.trade.mcart.sdk.co.business.DataProcessResult;

import mtopsdk.mtop.domain.MtopResponse;

public abstract class AbsPerformanceTrackListener {

    public void cartLoadStart(final boolean isFirstLoad) {

    }

    public void cartLoadEnd(final boolean isFirstLoad, boolean isBackFromCache) {
    }

    public void watchMtopNetWork(final MtopResponse networkMtopResponse, boolean isMain) {

    }

    public void cartOnCreateStart() {

    }

    public void cartOnCreateEnd() {

    }

    public void cartFirstQueryStart() {

    }

    public void cartFirstQueryEnd() {

    }

    public void cartOnResumeStart() {

    }

    public void cartOnResumeEnd() {

    }

    public void cartUpdateUIStart(boolean isMainRequest) {

    }

    public void cartUpdateUIEnd(boolean isMainRequest) {

    }

    public void cartdoNotForceQueryStart(boolean isMainRequest){

    }

    public void cartdoNotForceQueryEnd(boolean isMainRequest){

    }

    public void cartdataCB(DataProcessResult data , boolean isMainRequest){

    }

    public void dump(){

    }
}
