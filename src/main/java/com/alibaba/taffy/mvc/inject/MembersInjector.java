/*
 * Contract for filling an object's members. DefaultInjector chains several implementations in
 * sequence.
 */
package com.alibaba.taffy.mvc.inject;

public interface MembersInjector {

    /**
     * 注入对象成员
     *
     * @param instance
     */
    void injectMembers(Object instance);
}
