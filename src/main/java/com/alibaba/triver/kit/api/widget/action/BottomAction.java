package com.alibaba.triver.kit.api.widget.action;

/** The action under a loading bar's title (its progress row), which the app load proxy swaps for the app's type. */
public interface BottomAction {
}
