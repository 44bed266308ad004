/*
 * Callback for an event from a dynamic template view, with the view, module, data, cell, context
 * and view parameters.
 */
package com.alibaba.android.ultron.vfw.event;

import android.view.View;

import java.util.ArrayList;

/**
 * 动态模板（DinamicX）视图上的事件：触发的视图、模块、事件数据、所属的单元与上下文、视图参数
 */
public interface OnDynamicEventListener {

    void onReceiveEvent(View view, String module, Object data, Object cellModule, Object dinamicContext, ArrayList viewParams);
}
