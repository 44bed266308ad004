/*
 * Implements a mutable contact identified by user id and app key. The builder supplies only those
 * two values, so the show name and prefix start null until their setters are called. equals and
 * hashCode use only user id and app key, both null-safe.
 */
package com.alibaba.mobileim.contact;

public class YWAppContactImpl implements IYWContact {

    private String mUserId;

    private String mAppKey;

    private String mPrefix;

    private String mShowName;

    /**
     * Copies only the id and key from the builder.
     */
    public YWAppContactImpl(YWAppContactImplBuilder builder) {
        this.mUserId = builder.mUserId;
        this.mAppKey = builder.mAppKey;
    }

    @Override
    public String getShowName() {
        return mShowName;
    }

    public void setPrefix(String mPrefix) {
        this.mPrefix = mPrefix;
    }

    public String getPrefix() {
        return mPrefix;
    }

    @Override
    public String getUserId() {
        return mUserId;
    }

    public void setShowName(String mShowName) {
        this.mShowName = mShowName;
    }

    /**
     * Changing userId or appKey alters hashCode, so an instance already stored in a HashSet or
     * HashMap key can no longer be found there.
     */
    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }


    public void setAppKey(String mAppKey) {
        this.mAppKey = mAppKey;
    }

    @Override
    public String getAppKey() {
        return mAppKey;
    }

    /**
     * Always null, because this type holds no avatar.
     */
    @Override
    public String getAvatarPath() {
        return null;
    }

    public static class YWAppContactImplBuilder {
        private String mUserId;

        private String mAppKey;

        public YWAppContactImplBuilder(String mUserId, String mAppKey) {
            this.mUserId = mUserId;
            this.mAppKey = mAppKey;
        }

        public String getmUserId() {
            return mUserId;
        }

        public String getmAppKey() {
            return mAppKey;
        }


    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a subclass or any other IYWContact implementation with the same
        // id and key is never equal.
        if (o == null || getClass() != o.getClass()) return false;

        YWAppContactImpl that = (YWAppContactImpl) o;

        if (mUserId != null ? !mUserId.equals(that.mUserId) : that.mUserId != null)
            return false;
        return mAppKey != null ? mAppKey.equals(that.mAppKey) : that.mAppKey == null;

    }

    @Override
    public int hashCode() {
        // A null field contributes 0. For example, userId null with appKey "k" gives 31*0 +
        // "k".hashCode().
        int result = mUserId != null ? mUserId.hashCode() : 0;
        result = 31 * result + (mAppKey != null ? mAppKey.hashCode() : 0);
        return result;
    }
}
