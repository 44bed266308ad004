/*
 * Stand-in for the Ultron SDK's data model component (com.taobao.android.ultron.common.model.IDMComponent):
 * one component of an Ultron page, which the view framework shows by its type.
 */
package com.taobao.android.ultron.common.model;

public interface IDMComponent {

    String getType();
}
