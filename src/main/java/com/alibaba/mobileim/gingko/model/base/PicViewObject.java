/*
 * A mutable bean describing one image in a multi-image view. Fields stay 0 or null until their
 * setters are called.
 */
package com.alibaba.mobileim.gingko.model.base;

import java.io.Serializable;

/**
 * 多图浏览中的一张图：id、预览图和原图地址，类型1为普通图片、4为gif
 */
public class PicViewObject implements Serializable {
    /**
     * Fixing the id keeps the serialized stream id from being derived from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private long picId;
    /**
     * Smaller image for display; picUrl holds the full-size image address.
     */
    private String picPreViewUrl;
    private String picUrl;
    private int picType;

    public long getPicId() {
        return picId;
    }

    public void setPicId(long picId) {
        this.picId = picId;
    }

    public String getPicPreViewUrl() {
        return picPreViewUrl;
    }

    public void setPicPreViewUrl(String picPreViewUrl) {
        this.picPreViewUrl = picPreViewUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getPicType() {
        return picType;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }
}
