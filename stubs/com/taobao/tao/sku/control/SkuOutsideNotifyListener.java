// Stand-in for the detail SDK's sku panel listener (com.taobao.tao.sku.control): what the panel
// tells its host; the cart's listener takes nothing. Called members only.
package com.taobao.tao.sku.control;

public abstract class SkuOutsideNotifyListener {
}
