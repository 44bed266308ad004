package com.taobao.android.searchbaseframe.util;

/**
 * Three values kept together; each may be set again.
 */
public class Tuple<A, B, C> {
    public A first;
    public B second;
    public C third;

    public Tuple(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static <A, B, C> Tuple<A, B, C> create(A first, B second, C third) {
        return new Tuple<A, B, C>(first, second, third);
    }
}
