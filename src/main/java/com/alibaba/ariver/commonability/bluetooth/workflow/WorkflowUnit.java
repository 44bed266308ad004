package com.alibaba.ariver.commonability.bluetooth.workflow;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;

/**
 * One step of a Bluetooth API's work: onNext tells whether the work goes on to the next step,
 * onError answers the caller when a step fails.
 */
public interface WorkflowUnit<T> {
    boolean onNext();

    void onError(BridgeCallback callback);
}
