/*
 * Runnable base whose run does nothing and whose clone always throws CloneNotSupportedException.
 */
package com.uc.webkit;

@Deprecated
abstract class StubTask implements Runnable {

    public void run() {}

    @Override
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException("doesn't implement Cloneable");
    }
}
