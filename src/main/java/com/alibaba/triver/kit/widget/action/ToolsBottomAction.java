package com.alibaba.triver.kit.widget.action;

/** The progress row under a tool mini app's loading bar, which the app load proxy puts in for an app of type "4". */
public class ToolsBottomAction extends LoadingBottomAction {
}
