/*
 * List data source that fetches each page synchronously through ApiRequestMgr with a per-page
 * cache key. getRemoteData derives the key from the configured ApiProperty or, when none is set,
 * from a per-instance index, and remembers only the index-based keys so clearCache can delete them
 * from ApiCache.
 */
package android.taobao.datalogic;

import android.app.Application;
import android.taobao.apirequest.ApiCache;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.MTOPListConnectorHelper;
import android.taobao.common.dataobject.PageDataObject;
import android.taobao.common.i.DLConnectorHelper;
import android.taobao.util.Parameter;

import java.util.ArrayList;

/**
 * 通用列表数据源类
 * 
 */
public class ListDataSourceImpl extends ListDataSource 
{
    /**
     * 数据逻辑辅助类
     */
    protected MTOPListConnectorHelper helper;

    /**
     * API属性
     */
    protected ApiProperty apiProperty;

    /**
     * Static counter handed out once per constructor call, so two instances without an ApiProperty
     * build different temporary keys and never read each other's cached pages.
     */
    static int tempKeyIndex = 0;     //出于cache数据功能临时key的值在不同DataSource中要有差异，否则cache会重用老数据
    protected int mTempKeyIndex;     //默认用tempKeyIndex  初始化这个

    protected ArrayList<String> tempCacheKey = new ArrayList<String>();      //缓存用临时缓存key列表，只有APi返回为PageDataObject时才添加。

    public ListDataSourceImpl(MTOPListConnectorHelper helper, int catchType, Application context, ApiProperty property) 
    {
        super(helper, catchType, context);
        this.helper = helper;
        this.apiProperty = property;
        this.mTempKeyIndex = tempKeyIndex++;
    }

    public ListDataSourceImpl(MTOPListConnectorHelper helper, Application context, ApiProperty property) 
    {
        super(helper, context);
        this.helper = helper;
        this.apiProperty = property;
        this.mTempKeyIndex = tempKeyIndex++;
    }

    @Override
    protected Object getRemoteData(Parameter temp) 
    {
        helper.setParam(temp);
        String key = null;
        ApiProperty property = new ApiProperty();
        if (temp != null) 
        {
            if (apiProperty != null) 
            {
                // For a page parameter whose toString is P, the key is "<configured key> page:P",
                // or "listTempKey:index=1 page:P" for the instance with index 1; the fallback
                // fixes cache policy 8 and storage policy 2. A null parameter leaves the property
                // without a key.
                key = apiProperty.getCacheKey() + " page:" + temp.toString();
                property.setCacheKey(key);
                property.setCachePolicy(apiProperty.getCachePolicy());
                property.setCacheStoragePolicy(apiProperty.getCacheStoragePolicy());
            } else //默认的临时key,带默认的 8 ,2 策略
            {
                key = "listTempKey:index=" + mTempKeyIndex + " page:" + temp.toString();
                property.setCacheKey(key);
                property.setCachePolicy(8);
                property.setCacheStoragePolicy(2);
            }
        }

        Object result = (Object) ApiRequestMgr.getInstance().syncConnect(helper, property);

        // Only an exact PageDataObject result, not a subclass, records the key, and only for
        // index-based keys.
        if (result != null && result.getClass() == PageDataObject.class) 
        {
            PageDataObject ret = (PageDataObject) result;
            if (ret != null && key != null) //手动cache Key
            {
                if (apiProperty == null) //缓存用临时缓存key,只有APi返回为PageDataObject时才添加
                {
                    tempCacheKey.add(key);
                }
            }
        }
        return result;
    }

    @Override
    public void clearCache() 
    {
        super.clearCache();
        // Deletes each remembered temporary key and empties the list, so a later clearCache does
        // not delete them again.
        for (String key : tempCacheKey) 
        {
            ApiCache.getInstance().deleteCacheData(key, 0);
        }
        tempCacheKey.clear();

    }

    public void setApiProperty(ApiProperty property) 
    {
        this.apiProperty = property;
    }

	@Override
	public DLConnectorHelper getConnectHelper() {
		return this.helper;
	}
}
