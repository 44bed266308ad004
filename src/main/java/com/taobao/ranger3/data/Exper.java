/*
 * Plain experiment record: id, display name and version number.
 */
package com.taobao.ranger3.data;

import com.taobao.ranger3.biz.IDataObject;

public class Exper implements IDataObject {
    public Long expId;
    public String name;
    public long version;
}
