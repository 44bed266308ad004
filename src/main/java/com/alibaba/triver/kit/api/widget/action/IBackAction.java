package com.alibaba.triver.kit.api.widget.action;

/** The pub title bars' back action: a title bar action whose tap goes back (BackAction). */
public interface IBackAction extends BackAction {
}
