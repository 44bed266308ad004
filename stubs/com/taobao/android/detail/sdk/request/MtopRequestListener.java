// Stand-in for the detail SDK's request listener (com.taobao.android.detail.sdk.request): the
// receiver of one request's answer, of the type given. Called members only (none).
package com.taobao.android.detail.sdk.request;

public interface MtopRequestListener<T> {
}
