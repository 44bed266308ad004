/*
 * Defines an empty model class that has no fields or behavior.
 */
package com.alibaba.android.bindingx.plugin.android.model;

public class BindingXSpec {
}
