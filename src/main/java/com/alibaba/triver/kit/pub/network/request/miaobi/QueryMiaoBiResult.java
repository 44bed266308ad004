/*
 * Serializable data holder made of a version string and a nested ModelBean of display fields.
 * Every member is a plain getter or setter with no conversion or checks, so values come back
 * exactly as they were set, including null.
 */
package com.alibaba.triver.kit.pub.network.request.miaobi;

import java.io.Serializable;

import tb.ComponentRegistry;

public class QueryMiaoBiResult implements Serializable {

    /**
     * Stays null until setModel is called, so getModel callers must handle null.
     */
    private ModelBean model;
    private String version;

    static {
        ComponentRegistry.register(1928257658);
        ComponentRegistry.register(1028243835);
    }

    public ModelBean getModel() {
        return model;
    }

    public void setModel(ModelBean model) {
        this.model = model;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * All nine fields are Strings, including the count and the flag-like fields. Callers must
     * parse and null-check them, because this class converts nothing.
     */
    public static class ModelBean implements Serializable {

        private String activityLinkUrl;
        private String labelTips;
        private String mainIconImageUrl;
        private String mainIconcontent;
        /**
         * A number kept as text: parse it before doing arithmetic, and expect null or a
         * non-numeric value.
         */
        private String miaobiCount;

        /**
         * A flag-like value stored as a String. Nothing here turns it into a boolean, so callers
         * decide how to read it.
         */
        private String isFollowed;
        private String miaoBiIconImageUrl;

        /**
         * Stored as a String like isFollowed, with no default: it is null until set.
         */
        private String isShow;

        /**
         * Also a String flag with no conversion; getHasReceived returns it exactly as set.
         */
        private String hasReceived;

        static {
            ComponentRegistry.register(-1933975889);
            ComponentRegistry.register(1028243835);
        }

        public String getMiaoBiIconImageUrl() {
            return miaoBiIconImageUrl;
        }

        public void setMiaoBiIconImageUrl(String miaoBiIconImageUrl) {
            this.miaoBiIconImageUrl = miaoBiIconImageUrl;
        }


        public String getHasReceived() {
            return hasReceived;
        }

        public void setHasReceived(String hasReceived) {
            this.hasReceived = hasReceived;
        }

        public String getIsShow() {
            return isShow;
        }

        public void setIsShow(String isShow) {
            this.isShow = isShow;
        }

        public String getActivityLinkUrl() {
            return activityLinkUrl;
        }

        public void setActivityLinkUrl(String activityLinkUrl) {
            this.activityLinkUrl = activityLinkUrl;
        }

        public String getLabelTips() {
            return labelTips;
        }

        public void setLabelTips(String labelTips) {
            this.labelTips = labelTips;
        }

        public String getMainIconImageUrl() {
            return mainIconImageUrl;
        }

        public void setMainIconImageUrl(String mainIconImageUrl) {
            this.mainIconImageUrl = mainIconImageUrl;
        }

        public String getMainIconcontent() {
            return mainIconcontent;
        }

        public void setMainIconcontent(String mainIconcontent) {
            this.mainIconcontent = mainIconcontent;
        }

        public String getMiaobiCount() {
            return miaobiCount;
        }

        public void setMiaobiCount(String miaobiCount) {
            this.miaobiCount = miaobiCount;
        }

        public String getIsFollowed() {
            return isFollowed;
        }

        public void setIsFollowed(String isFollowed) {
            this.isFollowed = isFollowed;
        }
    }
}
