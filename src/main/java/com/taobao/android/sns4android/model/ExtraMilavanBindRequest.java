/*
 * Public fields describing a third-party account to bind, plus platform and source-page tags as
 * documented below; no methods.
 */
package com.taobao.android.sns4android.model;

public class ExtraMilavanBindRequest {

    public String thirdPartId;

    public String thirdBindToken;

    public String headUrl;

    /**
     *  facebook,twitter,vk,
     */
    public String snsPlatform;

    /**
     * ICBU_Page_Extent_Facebook
     * ICBU_Page_Extent_Twitter
     * ICBU_Page_Extent_VK
     */
    public String extraBindManageFrom;

    public String thirdNick;


}
