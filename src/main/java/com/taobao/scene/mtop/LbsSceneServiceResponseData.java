package com.taobao.scene.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The data of the scene answer: the asked value as text.
 */
public class LbsSceneServiceResponseData implements IMTOPDataObject {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
