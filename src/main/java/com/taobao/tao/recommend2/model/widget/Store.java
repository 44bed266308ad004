package com.taobao.tao.recommend2.model.widget;

import java.io.Serializable;

/**
 * A shop of a shop card: its name, logo, background picture and the picture of its star level.
 */
public class Store implements Serializable {
    public Text name;
    public Pic icon;
    public Pic bgPic;
    public Pic starLevel;

    public Pic getBgPic() {
        return bgPic;
    }

    public Pic getStarLevel() {
        return starLevel;
    }
}
