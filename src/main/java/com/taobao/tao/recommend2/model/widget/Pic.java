package com.taobao.tao.recommend2.model.widget;

import java.io.Serializable;

/**
 * A picture of a card's section: its address.
 */
public class Pic implements Serializable {
    public String picUrl;

    public String getPicUrl() {
        return picUrl;
    }
}
