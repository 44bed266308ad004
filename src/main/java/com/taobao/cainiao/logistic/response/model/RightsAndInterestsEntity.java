package com.taobao.cainiao.logistic.response.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One of a package's rights and interests (e.g. a compensation promise) as the detail lists it:
 * icon, title, description and an action button.
 */
public class RightsAndInterestsEntity implements IMTOPDataObject {
    public String bizCode;
    public String title;
    public String desc;
    public Image image;
    public Button button;

    public static class Image implements IMTOPDataObject {
        public String iconUrl;
    }

    public static class Button implements IMTOPDataObject {
        public String title;
        public String targetUrl;
    }
}
