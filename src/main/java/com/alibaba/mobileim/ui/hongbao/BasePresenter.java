/*
 * Declares the start entry point that presenters in this package share.
 */
package com.alibaba.mobileim.ui.hongbao;

public interface BasePresenter {

  void start();
}
