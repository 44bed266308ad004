/*
 * Holds two lists for an item's guarantees, one of displayable items with image and link, and one
 * of services with name and title.
 */
package com.taobao.htao.android.bundle.detail.model;

import java.util.List;

public class DetailGuaranteeInfo {

    public List<DetailGuaranteeItem> items;

    public List<DetailGuaranteeService> services;

    /**
     * Not static, so each instance belongs to an enclosing DetailGuaranteeInfo and can only be
     * created through one.
     */
    public class DetailGuaranteeItem {
        public String name;
        public String img;
        public String url;
        public String title;
        public String serviceId;
    }

    public class DetailGuaranteeService {
        public String name;
        public String title;
        public String serviceId;
    }

}
