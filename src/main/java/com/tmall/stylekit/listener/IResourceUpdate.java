package com.tmall.stylekit.listener;

/**
 * Empty observer type; HackResourceManager holds these in its skin observer list.
 */
public interface IResourceUpdate {
}
