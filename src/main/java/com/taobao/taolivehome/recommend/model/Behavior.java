/*
 * Describes a behavior as a type plus the card types it concerns, each wrapped in a CardType.
 */
package com.taobao.taolivehome.recommend.model;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

//意图定义
public class Behavior implements IMTOPDataObject {
    public String type;
    public ArrayList<CardType> cardTypes;

    public static class CardType implements IMTOPDataObject {
        public String type;
    }
}
