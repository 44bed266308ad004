package com.taobao.monitor.impl.processor;

/**
 * Follows one monitored thing (a request, an image load) from its start to its end.
 */
public interface IProcessor {

    /** told when a processor has ended, so that its owner lets it go */
    interface IProcessorLifeCycle {
        void processorOnEnd(IProcessor processor);
    }
}
