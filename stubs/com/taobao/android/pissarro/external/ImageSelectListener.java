/*
 * Stand-in for the Pissarro picker's result listener
 * (com.taobao.android.pissarro.external.ImageSelectListener).
 */
package com.taobao.android.pissarro.external;

import java.util.List;

public interface ImageSelectListener {

    void onComplete(List<Image> images);

    void onCancel();
}
