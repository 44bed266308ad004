/*
 * Callback that receives a published event of type T through inform.
 */
package com.taobao.android.magic.event;

public interface Subscriber<T extends Event> {

    void inform(T event);
}
