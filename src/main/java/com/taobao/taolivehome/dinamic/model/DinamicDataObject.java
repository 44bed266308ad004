package com.taobao.taolivehome.dinamic.model;

import com.taobao.taolivehome.business.common.TypedObject;

import java.util.HashMap;

/**
 * One card of a live list: its template, its data (a deep map of the answer's "data", or for a
 * DinamicX card the answer's JSON under "data"), and whether its animation has played once.
 */
public class DinamicDataObject extends TypedObject {

    public DinamicTemplateDataObject template;
    public HashMap<String, Object> data;
    public boolean isDinamicX;
    public boolean playOnce;

    /** A position or count of the card data (a number or its text); anything else gives 0. */
    public static int parseInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return Integer.parseInt(value.toString().trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
