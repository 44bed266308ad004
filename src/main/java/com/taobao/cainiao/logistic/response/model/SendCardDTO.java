package com.taobao.cainiao.logistic.response.model;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The sending service's card of a package: its type ("100", "101", "102"), logo, text with the
 * part to highlight, and its feedback option.
 */
public class SendCardDTO implements Serializable, IMTOPDataObject {
    public String cardType;
    public String logo;
    public String text;
    public String highlightText;
    public SendCardOption option;
}
