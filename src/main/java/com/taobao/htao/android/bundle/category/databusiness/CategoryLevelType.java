/*
 * Tells findChildListById which level the parent category sits on.
 */
package com.taobao.htao.android.bundle.category.databusiness;

/**
 * CategoryLevelType
 */
public enum CategoryLevelType {
    LEVEL_ROOT, LEVEL_SECOND, LEVEL_THIRD;
}
