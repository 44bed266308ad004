/*
 * Stand-in for the UC web view SDK's back/forward list (com.uc.webview.export.WebBackForwardList).
 */
package com.uc.webview.export;

public abstract class WebBackForwardList {
    public abstract int getCurrentIndex();
    public abstract WebHistoryItem getCurrentItem();
    public abstract WebHistoryItem getItemAtIndex(int index);
    public abstract int getSize();
}
