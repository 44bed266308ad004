/*
 * Declares a preparator that takes no input and yields subscriber lists keyed by event id, and
 * lets callers register more subscribers per id.
 */
package com.alibaba.android.cart.kit.preparator;

import android.util.SparseArray;

import com.alibaba.android.cart.kit.core.AbsCartSubscriber;
import com.alibaba.android.cart.kit.core.IPreparator;

import java.util.List;

public interface IEventPreparator extends IPreparator<SparseArray<List<AbsCartSubscriber>>, Void> {
    void addSubscriber(int eventId, AbsCartSubscriber subscriber);
}
