package com.taobao.milavan.logistic.response.model;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The material of a logistics page advertisement: a prompt row's title, highlighted phrase, logo,
 * ad label and link; a banner's picture and link.
 */
public class LdAdsMaterialContent implements Serializable, IMTOPDataObject {
    public String promptTitle;
    public String promptHighlight;
    public String promptLogo;
    public String promptAdsLogo;
    public String promptLink;
    public String bannerAdsLogo;
    public String bannerLink;
    /** a picture ad's image (a gif plays) */
    public String materialImg;
    /** the feedback finish dialog's ad: its title, button text, link and background picture */
    public String title;
    public String buttonText;
    public String linkUrl;
    public String bkgImgUrl;
    /** the floating ad's picture and link */
    public String hangPic;
    public String hangLink;
}
