package com.taobao.search.jarvis.bean;

/**
 * A dynamic (template) card that the on-device model puts into the list after a goods cell. The
 * goods cells only hold it; this app has no template engine to fill it.
 */
public class DynamicCardBean {
}
