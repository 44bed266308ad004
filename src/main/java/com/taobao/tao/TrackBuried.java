package com.taobao.tao;

/**
 * The tracking values of the list that the user came from (its parameter and type); a page's
 * click and appear events carry them on. Null until a list sets them.
 */
public class TrackBuried {

    public static String list_Param;

    public static String list_Type;
}
