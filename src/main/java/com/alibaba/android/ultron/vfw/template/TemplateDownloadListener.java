/*
 * Empty interface that travels with download requests and declares no callbacks.
 */
package com.alibaba.android.ultron.vfw.template;

public interface TemplateDownloadListener {

}
