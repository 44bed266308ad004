/*
 * Process-wide singleton holding a list of Observer instances; CopyOnWriteArrayList makes notify
 * iterate over a snapshot, so concurrent changes to the list cannot break the loop.
 */
package com.taobao.network.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Subject {

    private List<Observer> obs = new CopyOnWriteArrayList<>();

    public Subject() {
    }

    public void notify(Object obj) {
        for(Observer observer : obs) {
        }
    }

    // =========================================== singleton

    private static class Holder {
        private static final Subject INSTANCE = new Subject();
    }

    public static Subject instance() {
        return Holder.INSTANCE;
    }
}
