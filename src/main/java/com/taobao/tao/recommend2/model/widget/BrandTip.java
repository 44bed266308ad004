package com.taobao.tao.recommend2.model.widget;

import java.io.Serializable;

/**
 * The brand line of a recommendation answer: the tip shown above the first page.
 */
public class BrandTip implements Serializable {
    public String tips;
}
