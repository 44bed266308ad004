/*
 * Empty class that declares no fields or methods.
 */
package com.alibaba.android.ultron.vfw.template;

public class TemplateDownloadResult {

}
