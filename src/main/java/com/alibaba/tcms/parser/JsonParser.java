package com.alibaba.tcms.parser;

/**
 * JSON与对象的相互转换
 */
public interface JsonParser<T> {

    T unPackData(String jsonStr);

    String packData(T data);
}
