package com.taobao.orange;

/**
 * A listener that OrangeConfig tells when the config of a namespace it registered for changes.
 */
public interface OBaseListener {
}
