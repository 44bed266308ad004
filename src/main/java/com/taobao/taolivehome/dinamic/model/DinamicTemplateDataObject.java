package com.taobao.taolivehome.dinamic.model;

import java.io.Serializable;

/**
 * A card template of the live lists, as the answer's "template" string gives it: its name, where
 * the Android template lies and its version, how many columns it spans, its height and its kind
 * ("CARD", a card group, ...).
 */
public class DinamicTemplateDataObject implements Serializable {

    public String name;
    public String url4Android;
    public String version4Android;
    public String span;
    public String templateHeight;
    public String cardType;
}
