/*
 * Holds the shared state of one fence: its name, its current State, which starts at STOPPED, and
 * the observer it reports to. Subclasses supply the type and react to state changes. updateState
 * calls onStateChanged on every call, even when the state is unchanged. Attaching an observer
 * registers the fence with it, and detaching unregisters it, so the observer's near-field set
 * matches the fences it holds.
 */
package com.tmall.wireless.spatial.fence;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 围栏抽象类
 */
public abstract class SpatialFence {

    /**
     * 用于启动/停止围栏时的加锁
     */
    final ReentrantLock lock = new ReentrantLock();

    /**
     * 围栏当前状态
     */
    private State state = State.STOPPED;

    /**
     * 围栏名称
     */
    public final String name;

    /**
     * 围栏当前的观察者
     */
    private SpatialFenceObserver observer;

    public SpatialFence(String name) {
        this.name = name;
    }

    /**
     * 获取围栏当前状态
     *
     * @return  State
     */
    public final State getState() {
        return this.state;
    }

    /**
     * 获取围栏的类型
     *
     * @return  Type
     */
    public abstract Type getType();

    /**
     * 围栏状态变化时调用
     *
     * @param state 当前的状态
     */
    protected abstract void onStateChanged(State state);

    /**
     * 设置Fence所处的Observer
     *
     * @param observer SpatialObserver
     */
    final void setObserver(SpatialFenceObserver observer) {
        // Observers are swapped under this fence's monitor: the fence leaves the old observer
        // before it joins the new one, and passing null only unregisters it.
        synchronized (this) {
            if (this.observer != null) {
                this.observer.removeNearField(this);
            }
            this.observer = observer;
            if (this.observer != null) {
                this.observer.addNearField(this);
            }
        }
    }

    /**
     * 更新围栏状态，并通知onStateChanged
     *
     * @param newState  新的状态
     */
    final void updateState(State newState) {
        // The new value is stored before the callback runs, so onStateChanged already sees
        // getState() equal to its argument.
        this.state = newState;
        this.onStateChanged(this.state);
    }

    final SpatialFenceObserver getObserver() {
        return this.observer;
    }

    /**
     * 围栏类型
     */
    public enum Type {

        /**
         * 地理围栏
         */
        GEO_FENCE(0),

        /**
         * 近场围栏
         */
        NEARFIELD_FENCE(1);

        private int code = 0;

        Type(int code) {
            this.code = code;
        }
    }

    /**
     * 围栏状态
     */
    public enum State {

        /**
         * 停止
         */
        STOPPED(0),

        /**
         * 进入围栏
         */
        INSIDE(1),

        /**
         * 离开围栏
         */
        OUTSIDE(2);

        private int code = 0;

        State(int code) {
            this.code = code;
        }
    }
}
