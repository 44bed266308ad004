/*
 * Carries the fields of an item-delete request and can only be created through its Builder. The
 * Builder's with-methods chain, and its build() copies every value into a new instance. When not
 * set, userId and heightType default to 0 and the string fields default to null.
 */
package com.taobao.tao.recommend2.model.remote;

import android.support.annotation.Nullable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public final class ItemDeleteParams implements IMTOPDataObject {

    public long userId;
    public String deleteParam;
    public String pos;
    public int heightType;
    public String pvid;
    public String templateName;
    public String reasonId;
    public String lastResultVersion;
    public String sectionBizCode;

    /**
     * Private, so instances come only from Builder.build(). Each field is copied, so changing the
     * builder afterwards leaves this object unchanged.
     */
    private ItemDeleteParams(Builder builder) {
        userId = builder.userId;
        deleteParam = builder.deleteParam;
        pos = builder.pos;
        heightType = builder.heightType;
        pvid = builder.pvid;
        templateName = builder.templateName;
        reasonId = builder.reasonId;
        lastResultVersion = builder.lastResultVersion;
        sectionBizCode = builder.sectionBizCode;
    }

    /**
     * Mutable and reusable: each call to build() makes a new, independent ItemDeleteParams from
     * the values set so far.
     */
    public static final class Builder {
        private long userId;
        private String deleteParam;
        private String pos;
        private int heightType;
        private String pvid;
        private String templateName;
        private String reasonId;
        private String lastResultVersion;
        private String sectionBizCode;

        public Builder() {}

        public Builder withUserId(long val) {
            userId = val;
            return this;
        }

        public Builder withDeleteParam(@Nullable String val) {
            deleteParam = val;
            return this;
        }

        public Builder withPos(String val) {
            pos = val;
            return this;
        }

        public Builder withHeightType(int val) {
            heightType = val;
            return this;
        }

        public Builder withPvid(@Nullable String val) {
            pvid = val;
            return this;
        }

        public Builder withTemplateName(@Nullable String val) {
            templateName = val;
            return this;
        }

        public Builder withReasonId(@Nullable String val) {
            reasonId = val;
            return this;
        }

        public Builder withLastResultVersion(@Nullable String val) {
            lastResultVersion = val;
            return this;
        }

        public Builder withSectionBizCode(@Nullable String val) {
            sectionBizCode = val;
            return this;
        }


        public ItemDeleteParams build() {
            return new ItemDeleteParams(this);
        }
    }
}
