/*
 * Declares no fields or methods, so it carries no data of its own.
 */
package com.taobao.htao.android.bundle.home.model.tenproduct;

public class MtopTaobaoTejiaFantomasItemsResponseData {
}
