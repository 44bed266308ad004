/*
 * Data holder for a dynamic card that adds a string type to DinamicDataObject.
 */
package com.taobao.taolivehome.homepage2.module;

import com.taobao.live.home.dinamic.model.DinamicDataObject;

public class DinamicCardData extends DinamicDataObject {

    public String type;
}
