package com.taobao.weapp.protocol;

import com.taobao.weapp.data.dataobject.WeAppComponentDO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * paging view,请求paing view 协议
 */
public class WeAppPagingViewProtocol implements Serializable {

    /**
     * The publicRefs object
     */
    public Map<String, String> publicRefs;

    /**
     * The innerRefs object
     */
    public Map<String, String> innerRefs;

    /**
     * The pageview object
     */
    public ArrayList<WeAppComponentDO> pageViews;

    /**
     * The paging flag
     */
    public boolean hasNextPage = true;


    /**
     * the next page start index
     */
    public int nextPageStartIndex;

    /**
     * Keep this value unchanged so that instances serialized earlier still deserialize.
     */
    private static final long serialVersionUID = 279476944761757928L;
}
