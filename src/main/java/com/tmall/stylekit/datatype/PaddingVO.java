package com.tmall.stylekit.datatype;

/**
 * A padding's four sides, each a size of the style data.
 */
public class PaddingVO {
    public String paddingLeft;
    public String paddingTop;
    public String paddingRight;
    public String paddingBottom;
}
