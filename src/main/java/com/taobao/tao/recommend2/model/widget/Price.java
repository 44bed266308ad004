package com.taobao.tao.recommend2.model.widget;

import java.io.Serializable;

/**
 * A price as the card shows it: the currency symbol, the whole units, the separator and the
 * cents, and the unit after them.
 */
public class Price implements Serializable {
    public String symbol;
    public String yuan;
    public String separator;
    public String cent;
    public String unit;
}
