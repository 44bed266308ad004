/*
 * Stand-in for the Ultron SDK's data context (com.taobao.android.ultron.datamodel.IDMContext): the
 * components of one page as the last answer gave them, in the order they are shown.
 */
package com.taobao.android.ultron.datamodel;

import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.List;

public interface IDMContext {

    List<IDMComponent> getComponents();

    void setComponents(List<IDMComponent> components);
}
