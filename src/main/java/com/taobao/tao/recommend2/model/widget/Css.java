package com.taobao.tao.recommend2.model.widget;

import java.io.Serializable;

/**
 * Where an icon sits over a card's picture: its location ("center", "leftBottom").
 */
public class Css implements Serializable {
    public String location;
}
