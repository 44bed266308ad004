/*
 * Serializable request body that carries only the id of the address being added as a station
 * address.
 */
package com.taobao.android.address.core.request;

import java.io.Serializable;

/**
 * 新增菜鸟驿站地址的时候，组装发送的bean
 */
public class AddRmdAddressInfoParams implements Serializable {

    /*地址ID*/
    public String id;

    public AddRmdAddressInfoParams(String id){
        this.id = id;
    }
}
