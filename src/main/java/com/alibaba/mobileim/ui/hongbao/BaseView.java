/*
 * A generic view contract whose only job is receiving a presenter of type T.
 */
package com.alibaba.mobileim.ui.hongbao;

/**
 * Mvp-Base View
 */
public interface BaseView<T> {

  void setPresenter(T presenter);
}
