package com.taobao.taopassword.data;

/**
 * What a password is made for: the page (linkUrl) with its title and picture, the kind of page
 * (type, e.g. "item") and the client that shares it (source).
 */
public class PasswordInfo {
    public String source;
    public String type;
    public String title;
    public String linkUrl;
    public String imageUrl;
}
