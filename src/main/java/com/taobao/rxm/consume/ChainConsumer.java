/*
 * Declares an empty generic interface typed by output, next output and context.
 */
package com.taobao.rxm.consume;

public interface ChainConsumer<OUT, NEXT_OUT, CONTEXT> {
}
