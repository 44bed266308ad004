package com.taobao.uikit.actionbar;

import android.graphics.drawable.Drawable;

/**
 * One row of the public menu: its id, its title ("x:Title" carries the icon glyph x before the
 * colon), an icon, the page that it opens, a message badge and its tracking name.
 */
public class TBPublicMenuItem {

    /** how a row's message shows */
    public enum MessageMode {
        NONE, TEXT, DOT_WITH_NUMBER, DOT_ONLY
    }

    int mId;
    String mTitle;
    String mIconUrl;
    Drawable mIconDrawable;
    String mNavUrl;
    String mMessage;
    MessageMode mMessageMode = MessageMode.NONE;
    String mUTControlName;

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getNavUrl() {
        return mNavUrl;
    }

    public MessageMode getMessageMode() {
        return mMessageMode;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        mIconDrawable = iconDrawable;
    }

    public void setNavUrl(String navUrl) {
        mNavUrl = navUrl;
    }

    public static class Builder {
        private final TBPublicMenuItem item = new TBPublicMenuItem();

        public Builder setId(int id) {
            item.mId = id;
            return this;
        }

        public Builder setTitle(String title) {
            item.mTitle = title;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            item.mIconDrawable = icon;
            return this;
        }

        public Builder setNavUrl(String navUrl) {
            item.mNavUrl = navUrl;
            return this;
        }

        public Builder setUTControlName(String name) {
            item.mUTControlName = name;
            return this;
        }

        public TBPublicMenuItem build() {
            return item;
        }
    }
}
