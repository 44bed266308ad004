/*
 * Describes one domain whitelist as a list of entries plus an int match mode. The mode's codes 1,
 * 2 and 3 map to MatchTypeEnum, and TypeKeys holds the string keys that name each whitelist kind.
 */
package com.taobao.htao.android.common.model.config;

import java.util.List;

public class DomainWhiteList {
    public interface TypeKeys {
        public String SCANCODE_WHITELIST = "scancodeWhitelist";
        public String SCHEMA_WHITELIST = "schemaWhitelist";
    }

    public enum MatchTypeEnum {
        EXACT(1),         // 完全匹配
        END_WITH(2),      // 结束匹配
        START_WITH(3);     // 开始匹配
        private int value; // 状态值

        MatchTypeEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        /**
         * Looks up a constant by its numeric code with a linear scan. A code outside 1 to 3, such
         * as 0, returns null, so callers must check the result.
         */
        public static MatchTypeEnum valueOf(int value) {
            for (MatchTypeEnum matchType : MatchTypeEnum.values()) {
                if (value == matchType.value) {
                    return matchType;
                }
            }
            return null;
        }
    }

    public List<String> whiteList;
    public int matchType; // 1：完全匹配；2：结束匹配 ; 3:开始匹配
}
