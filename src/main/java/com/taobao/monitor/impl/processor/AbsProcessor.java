package com.taobao.monitor.impl.processor;

/**
 * A processor that the watch dog ends when it has not ended by itself in time; it tells its owner
 * once, when it ends.
 */
public abstract class AbsProcessor implements IProcessor {

    private IProcessorLifeCycle lifeCycle;
    private boolean stopped;

    public void setLifeCycle(IProcessorLifeCycle lifeCycle) {
        this.lifeCycle = lifeCycle;
    }

    protected void startProcessor() {
        ProcessorWatchDog.addProcessor(this);
    }

    protected void stopProcessor() {
        if (stopped) {
            return;
        }
        stopped = true;
        if (lifeCycle != null) {
            lifeCycle.processorOnEnd(this);
        }
    }
}
