/*
 * Empty marker interface implemented by AbstractLifeCycle; declares no methods.
 */
package com.alibaba.intl.usergrowth.uga;

public interface LifeCycle {

}
