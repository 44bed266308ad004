package com.taobao.updatecenter.hotpatch;

/** Told when the patch query brings no patch. */
public interface DownloadResultListener {
    void onFail();
}
