/*
 * Stand-in for the maker's share SDK (com.ut.share.business.ShareContent): what is shared.
 */
package com.ut.share.business;

public class ShareContent {
    public String title;
    public String description;
    public String imageUrl;
    public String url;
    public String businessId;
    public String shareScene;
    /** the scene's own values (a shop's sign picture); the system share sheet shows none */
    public java.util.Map<String, String> extendParams;
}
