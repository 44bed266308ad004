/*
 * Stand-in for the mtop SDK's handler message (com.taobao.tao.remotebusiness.handler.HandlerParam):
 * what a request hands to the main-thread handler: its listener, the event, the business, and for
 * a finished request the answer and its parsed object.
 */
package com.taobao.tao.remotebusiness.handler;

import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.common.MtopEvent;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class HandlerParam {
    public MtopListener listener;
    public MtopEvent event;
    public MtopBusiness mtopBusiness;
    public MtopResponse mtopResponse;
    public BaseOutDo pojo;

    public HandlerParam(MtopListener listener, MtopEvent event, MtopBusiness mtopBusiness) {
        this.listener = listener;
        this.event = event;
        this.mtopBusiness = mtopBusiness;
        if (event instanceof MtopFinishEvent) {
            this.mtopResponse = ((MtopFinishEvent) event).getMtopResponse();
        }
    }
}
