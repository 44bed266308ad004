package com.taobao.taolivehome.business.common;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * An entry of a live list: the answer's "type" of the entry and its place in the list.
 */
public class TypedObject implements IMTOPDataObject, Serializable {

    private String type;
    private int position;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
