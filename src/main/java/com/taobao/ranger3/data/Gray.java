/*
 * ExperData subtype that adds no fields or behavior of its own.
 */
package com.taobao.ranger3.data;

import com.taobao.ranger3.biz.IDataObject;

public class Gray extends ExperData implements IDataObject {
}
