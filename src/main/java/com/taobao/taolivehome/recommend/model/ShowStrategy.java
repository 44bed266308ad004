/*
 * Holds display strategy settings, a type and an interval, both as strings.
 */
package com.taobao.taolivehome.recommend.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ShowStrategy implements IMTOPDataObject {
    public String type;
    public String interval;
}
