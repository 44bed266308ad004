/*
 * Marker interface for image handling, adding no members beyond Definition.
 */
package com.taobao.tao.purchase.definition;

import com.taobao.tao.purchase.inject.Definition;

public interface ImageManager extends Definition {
}
