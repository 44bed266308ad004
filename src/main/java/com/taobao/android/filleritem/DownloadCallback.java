package com.taobao.android.filleritem;

import java.util.List;

/** The filler page as its presenter drives it: loading, the coudan header, the goods, errors. */
public interface DownloadCallback {
    void showMsg(String msg);

    void setHeader(Coudan coudan, boolean needQueryItem);

    void setScmPvid(String scm, String pvid);

    void showItems(List<RecommendItem> items);

    /** type 1: the coudan failed (the whole page), else the goods failed; title "empty" or "error". */
    void showEmptyView(int type, String title, String message);

    void showLoading(boolean showBg);

    void dismissLoading();
}
