package com.taobao.tao.recommend2.model.widget;

import java.io.Serializable;

/**
 * The video of a video card: its address and the picture shown before it plays.
 */
public class Video implements Serializable {
    public String videoUrl;
    public Pic coverPic;
}
