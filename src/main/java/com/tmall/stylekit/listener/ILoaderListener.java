/*
 * Empty callback type; HackResourceManager.load accepts one as its second argument.
 */
package com.tmall.stylekit.listener;

public interface ILoaderListener {
}
