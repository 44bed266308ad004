// Stand-in for the detail SDK's item answer (com.taobao.android.detail.sdk.model.node): the
// item's nodes as the sku panel reads them. Called members only (none).
package com.taobao.android.detail.sdk.model.node;

public class NodeBundleWrapper {
}
