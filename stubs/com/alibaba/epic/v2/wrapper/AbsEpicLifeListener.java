/*
 * Stand-in for the Epic depth-image engine's life listener (com.alibaba.epic.v2.wrapper): told
 * when a depth view's rendering starts and stops; each step does nothing unless overridden.
 */
package com.alibaba.epic.v2.wrapper;

public abstract class AbsEpicLifeListener {
    public void onStart() {
    }

    public void onStop() {
    }
}
