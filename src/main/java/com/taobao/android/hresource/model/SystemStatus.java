/*
 * Empty model class used as the fastjson target when parsing status strings.
 */
package com.taobao.android.hresource.model;

public class SystemStatus {
}
