package com.tmall.stylekit.listener;

/**
 * Empty interface; HackResourceManager implements it without adding required methods.
 */
public interface IResourceLoader {
}
