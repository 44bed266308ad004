package com.tmall.stylekit.datatype;

/**
 * A margin's four sides, each a size of the style data.
 */
public class MarginVO {
    public String marginLeft;
    public String marginTop;
    public String marginRight;
    public String marginBottom;
}
