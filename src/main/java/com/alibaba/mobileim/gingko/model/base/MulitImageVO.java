/*
 * Holds the start index and the list for a multi-image view, both fixed at construction; it is
 * Serializable, but only as long as the List instance passed in is serializable too.
 */
package com.alibaba.mobileim.gingko.model.base;

import java.io.Serializable;
import java.util.List;

/**
 * 多图浏览的数据：要浏览的图片和打开时显示的那一张的下标
 */
public class MulitImageVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Not checked against the list; readers must keep it within 0 to size - 1.
     */
    private final int currentIndex;
    private final List<PicViewObject> picViewList;

    public MulitImageVO(int currentIndex, List<PicViewObject> picViewList) {
        this.currentIndex = currentIndex;
        this.picViewList = picViewList;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public List<PicViewObject> getPicViewList() {
        return picViewList;
    }
}
