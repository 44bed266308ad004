/*
 * Stand-in for the maker's share SDK (com.ut.share.business.WWMessageType): the kind of chat message that a share
 * to the maker's messenger becomes; the system share sheet here sends plain text whatever it is.
 */
package com.ut.share.business;

public class WWMessageType {
    public static final String WWMessageTypeDefault = "default";
    public static final String WWMessageTypeWeitao = "weitao";
}
