/*
 * Empty implementation of the DinamicX template preview callback interface.
 */
package com.taobao.taolivehome.dinamicx.sdk;

import com.taobao.android.preview.DXTemplatePreviewActivity;

public class DXPreviewInterfaceImpl implements DXTemplatePreviewActivity.DXPreviewInterface {
}
