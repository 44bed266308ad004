/*
 * Presenter contract with two argument-free lifecycle hooks, start and stop.
 */
package com.alibaba.mobileim.filetransfer;

public interface BasePresenter {

    void start();

    void stop();

}
