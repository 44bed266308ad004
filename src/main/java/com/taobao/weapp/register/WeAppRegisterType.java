package com.taobao.weapp.register;

/**
 * A built-in registration (an event, action, expression or component type): its name, the key it
 * answers to and the registered item.
 */
public interface WeAppRegisterType<T> {

    String getName();

    boolean isEqualTo(String typeName);

    T getType();
}
