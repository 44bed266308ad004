package com.alibaba.triver.kit.api.widget.action;

/** A title bar action, such as a loading page, that carries a close button of its own. */
public interface CloseableAction extends CloseAction {
}
