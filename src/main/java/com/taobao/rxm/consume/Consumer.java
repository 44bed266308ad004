/*
 * Callback for results with a last flag, progress, cancellation and failure, plus a context.
 */
package com.taobao.rxm.consume;

public interface Consumer<OUT, CONTEXT> {

    void onNewResult(OUT newResult, boolean isLast);

    void onCancellation();

    void onFailure(Throwable cause);

    void onProgressUpdate(float progress);

    CONTEXT getContext();
}
