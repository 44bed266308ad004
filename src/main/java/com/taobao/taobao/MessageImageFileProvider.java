/*
 * An empty subclass of the support library FileProvider; all behaviour comes from FileProvider
 * itself.
 */
package com.taobao.taobao;

import android.support.v4.content.FileProvider;

public class MessageImageFileProvider extends FileProvider {
}
