package com.alibaba.mobileim.fundamental.widget.image.feature.load.bigimage;

/**
 * The message an image of the viewer belongs to: its id, the wanted image type (see
 * HighDefinitionImageLoader) and the account that loads it.
 */
public class HighDefinitionInnerData {
    public long id;
    public int type;
    public String longUserId;
}
