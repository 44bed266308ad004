package com.alibaba.triver.kit.api.model;

import java.io.Serializable;

/** The options that a mini app's config gives its container's menu: whether the About row is left out. */
public class AppOptionsModel implements Serializable {
    public boolean hideAbout;
}
