/*
 * Wraps a call's final MtopResponse, fixed at construction, which a finish listener receives with
 * the call's context.
 */
package mtopsdk.mtop.common;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 请求完成事件
 */
public class MtopFinishEvent extends MtopEvent {
    private final MtopResponse mtopResponse;

    public MtopFinishEvent(MtopResponse mtopResponse) {
        this.mtopResponse = mtopResponse;
    }

    public MtopResponse getMtopResponse() {
        return mtopResponse;
    }

    public interface MtopFinishListener extends MtopListener {
        void onFinished(MtopFinishEvent event, Object context);
    }
}
