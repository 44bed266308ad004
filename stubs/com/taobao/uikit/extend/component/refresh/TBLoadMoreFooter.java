// Stand-in for the UI kit's load-more footer (com.taobao.uikit.extend.component.refresh): the
// states of loading a list's next page; called members only.
package com.taobao.uikit.extend.component.refresh;

public class TBLoadMoreFooter {

    public enum LoadMoreState {
        NONE, PUSH_TO_LOAD, RELEASE_TO_LOAD, LOADING
    }
}
