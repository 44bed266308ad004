package com.taobao.taopassword.data;

/**
 * Declares no fields or methods, so its instances carry no data.
 */
public class OutputDataStruct {
}
