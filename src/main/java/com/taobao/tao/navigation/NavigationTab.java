/*
 * Describes one navigation tab as a mutable bean: title, icon pair, URL, badge message, text
 * colours, title visibility flags and a string property map. Callers assemble it through the
 * nested Builder. The Builder owns a single tab instance and forwards each setter to it. On
 * build() it runs checkNavigationTab, which checks the message against the message mode and the
 * icon pair's element types against the icon source type; a failed check yields null instead of
 * the tab. clone gives a copy whose Pair and map fields are fresh objects, so edits to one tab's
 * property map do not reach the other.
 */
package com.taobao.tao.navigation;

import android.graphics.Color;
import android.util.Log;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

public class NavigationTab {
    private String mTitle;
    private Pair<Object, Object> mIcon;
    private String mNavUrl;
    /**
     * Defaults to DRAWABLE, so a tab built without setIconType must carry two Integer icon entries
     * to pass checkNavigationTab.
     */
    private NavigationTabIconSourceType mIconType = NavigationTabIconSourceType.DRAWABLE;
    private boolean mSkipAutoSize = false;
    private String mMessage;
    /**
     * DEFAULT is the mode in which checkMessage requires the message to parse as an integer.
     */
    private NavigationTabMsgMode mMessageMode = NavigationTabMsgMode.DEFAULT;
    private String mClassName;
    private String mBundleName;
    private Pair<Boolean, Boolean> mIsShowTitle = new Pair<Boolean, Boolean>(false, true);
    private Map<String, String> mProperty;
    /**
     * Colour defaults are parsed once into packed ARGB ints, the same form the colour setters
     * expect.
     */
    private int mUnSelectTextColor = Color.parseColor("#444444");
    private int mSelectTextColor = Color.parseColor("#ff5000");
    private boolean mIsShowTitleSelected = true;
    private boolean mIsShowTitleUnSelected = true;
    private int mIndex;
    private String mAnimResFolder;
    private boolean mIsLoginRequired = false;

    /**
     * Private, so within this code instances come only from Builder or clone.
     */
    private NavigationTab() {
    }

    public int getUnSelectTextColor() {
        return mUnSelectTextColor;
    }

    public void setUnSelectTextColor(int unSelectTextColor) {
        this.mUnSelectTextColor = unSelectTextColor;
    }

    public int getSelectTextColor() {
        return mSelectTextColor;
    }

    public void setSelectTextColor(int selectTextColor) {
        this.mSelectTextColor = selectTextColor;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public Pair getIcon() {
        return mIcon;
    }

    public void setIcon(Pair mIcon) {
        this.mIcon = mIcon;
    }

    public String getNavUrl() {
        return mNavUrl;
    }

    public void setNavUrl(String mNavUrl) {
        this.mNavUrl = mNavUrl;
    }

    public boolean isShowTitleSelected() {
        return mIsShowTitleSelected;
    }

    public void setIsShowTitleSelected(boolean mIsShowTitleSelected) {
        this.mIsShowTitleSelected = mIsShowTitleSelected;
    }

    public boolean isShowTitleUnSelected() {
        return mIsShowTitleUnSelected;
    }

    public void setIsShowTitleUnSelected(boolean mIsShowTitleUnSelected) {
        this.mIsShowTitleUnSelected = mIsShowTitleUnSelected;
    }

    public Map<String, String> getProperty() {
        return mProperty;
    }

    public void setProperty(Map<String, String> property) {
        mProperty = property;
    }

    public String getClassName() {
        return mClassName;
    }

    public void setClassName(String className) {
        mClassName = className;
    }

    public NavigationTabMsgMode getMessageMode() {
        return mMessageMode;
    }

    public void setMessageMode(NavigationTabMsgMode mode) {
        this.mMessageMode = mode;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public NavigationTabIconSourceType getIconType() {
        return mIconType;
    }

    public void setIconType(NavigationTabIconSourceType mIconType) {
        this.mIconType = mIconType;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public String getAnimResFolder() {
        return mAnimResFolder;
    }

    public void setAnimResFolder(String mAnimResFolder) {
        this.mAnimResFolder = mAnimResFolder;
    }

    /**
     * Returns false at the first failed rule. It reads mIcon.first and mIcon.second for either
     * icon type, so an icon pair must be set before this runs.
     */
    protected boolean checkNavigationTab() {
        // check whether the message fits the message mode.
        if (!checkMessage(mMessageMode, mMessage)) {
            return false;
        }

        // Both pair entries must match the source type: DRAWABLE needs two Integers and URL needs
        // two Strings. A pair of one Integer and one String fails under either type.
        if (mIconType == NavigationTabIconSourceType.DRAWABLE
            && (!(mIcon.first instanceof Integer) || !(mIcon.second instanceof Integer))) {
            Log.e("NavigationTab", "Navigation icon type not right, please check!");
            return false;
        } else if (mIconType == NavigationTabIconSourceType.URL
                   && (!(mIcon.first instanceof String) || !(mIcon.second instanceof String))) {
            Log.e("NavigationTab", "Navigation icon type not right, please check!");
            return false;
        }

        return true;
    }

    /**
     * Only a non-null message in DEFAULT mode is checked; a null message or any other mode passes.
     * Example: "12" parses and passes, while "99+" makes Integer.valueOf throw
     * NumberFormatException, so this returns false.
     */
    protected boolean checkMessage(NavigationTabMsgMode type, String message) {
        if (message != null && type == NavigationTabMsgMode.DEFAULT) {
            try {
                // The parsed value is discarded; the call serves only as a numeric-format test.
                Integer.valueOf(message);
            } catch (NumberFormatException e) {
                Log.e("NavigationTab", "Message is not number, please check!");
                return false;
            }
        }

        return true;
    }

    @Override
    public String toString() {
        // String.valueOf yields "null" rather than throwing when no title is set.
        return String.valueOf(mTitle);
    }

    public static class Builder {
        /**
         * One tab per Builder: every setter mutates this instance and build() returns it. Calling
         * build() twice returns the same object, and setters called after build() change the tab
         * already returned.
         */
        private NavigationTab mNavigationTab = new NavigationTab();

        public Builder setTitle(String title) {
            mNavigationTab.setTitle(title);
            return this;
        }

        public Builder setIcon(Pair icon) {
            mNavigationTab.setIcon(icon);
            return this;
        }

        public Builder setNavUrl(String navUrl) {
            mNavigationTab.setNavUrl(navUrl);
            return this;
        }

        public Builder setMessageMode(NavigationTabMsgMode mode) {
            mNavigationTab.setMessageMode(mode);
            return this;
        }

        /**
         * Stores the badge text as the tab message; under DEFAULT mode it must be numeric for
         * build() to succeed.
         */
        public Builder setLabelMessageCount(String message) {
            mNavigationTab.setMessage(message);
            return this;
        }

        public Builder setClassName(String name) {
            mNavigationTab.setClassName(name);
            return this;
        }

        public Builder setBundleName(String bundleName) {
            mNavigationTab.setBundleName(bundleName);
            return this;
        }

        public Builder setShowTitleSelected(boolean showTitleSelected) {
            mNavigationTab.setIsShowTitleSelected(showTitleSelected);
            return this;
        }

        public Builder setShowTitleUnSelected(boolean showTitleNotSelected) {
            mNavigationTab.setIsShowTitleUnSelected(showTitleNotSelected);
            return this;
        }

        public Builder setTabIndex(int index) {
            mNavigationTab.setIndex(index);
            return this;
        }

        public Builder setUtProperty(Map<String, String> properties) {
            mNavigationTab.setProperty(properties);
            return this;
        }

        public Builder setIconType(NavigationTabIconSourceType iconType) {
            mNavigationTab.setIconType(iconType);
            return this;
        }

        public Builder setSkipAutoSize(boolean skipAutoSize) {
            mNavigationTab.setSkipAutoSize(skipAutoSize);
            return this;
        }

        public Builder setIsLoginRequired(boolean isLoginRequired) {
            mNavigationTab.setIsLoginRequired(isLoginRequired);
            return this;
        }

        /**
         * Returns null instead of throwing when validation fails, so callers must null-check the
         * result.
         */
        public NavigationTab build() {
            boolean result = mNavigationTab.checkNavigationTab();
            if (!result) {
                return null;
            }

            return mNavigationTab;
        }
    }

    public boolean getSkipAutoSize() {
        return mSkipAutoSize;
    }

    public void setSkipAutoSize(boolean skipAutoSize) {
        this.mSkipAutoSize = skipAutoSize;
    }

    public void setIsLoginRequired(boolean isLoginRequired) {
        this.mIsLoginRequired = isLoginRequired;
    }

    public String getBundleName() {
        return mBundleName;
    }

    public void setBundleName(String mBundleName) {
        this.mBundleName = mBundleName;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        NavigationTab navigationTab = new NavigationTab();
        navigationTab.mTitle = this.mTitle;
        navigationTab.mNavUrl = this.mNavUrl;
        if (this.mIcon != null) {
            // A new Pair holding the same two elements; the icon objects themselves are shared
            // with the original.
            navigationTab.mIcon = new Pair<Object, Object>(this.mIcon.first, this.mIcon.second);
        }
        navigationTab.mIconType = mIconType;
        navigationTab.mSkipAutoSize = mSkipAutoSize;
        navigationTab.mMessage = mMessage;
        navigationTab.mMessageMode = mMessageMode;
        navigationTab.mClassName = mClassName;
        navigationTab.mBundleName = mBundleName;
        if (mIsShowTitle != null) {
            navigationTab.mIsShowTitle = new Pair<Boolean, Boolean>(mIsShowTitle.first,
                                                                    mIsShowTitle.second);
        }
        if (mProperty != null) {
            // Copies entries into a new HashMap so later puts on either tab's map do not reach the
            // other; the String keys and values are shared.
            navigationTab.mProperty = new HashMap<String, String>();
            navigationTab.mProperty.putAll(mProperty);
        }
        navigationTab.mUnSelectTextColor = mUnSelectTextColor;
        navigationTab.mSelectTextColor = mSelectTextColor;
        navigationTab.mIsShowTitleSelected = mIsShowTitleSelected;
        navigationTab.mIsShowTitleUnSelected = mIsShowTitleUnSelected;
        navigationTab.mIndex = mIndex;
        navigationTab.mAnimResFolder = mAnimResFolder;
        navigationTab.mIsLoginRequired = mIsLoginRequired;
        return navigationTab;
    }
}
