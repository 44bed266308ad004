/*
 * Stand-in for the maker's media (Wantu) upload SDK: options of one upload (tag, custom
 * variables, block size).
 */
package com.alibaba.sdk.android.media.upload;

import java.util.HashMap;
import java.util.Map;

public class UploadOptions {
    final String tag;
    final Map<String, String> customVariables;
    final int blockSize;

    private UploadOptions(Builder builder) {
        tag = builder.tag;
        customVariables = builder.customVariables;
        blockSize = builder.blockSize;
    }

    public static class Builder {
        private String tag;
        private Map<String, String> customVariables = new HashMap<String, String>();
        private int blockSize = 1024 * 1024;

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder customVariableMap(Map<String, String> map) {
            if (map != null) {
                customVariables.putAll(map);
            }
            return this;
        }

        public Builder blockSize(int blockSize) {
            if (blockSize > 0) {
                this.blockSize = blockSize;
            }
            return this;
        }

        public UploadOptions build() {
            return new UploadOptions(this);
        }
    }
}
