/*
 * Holds a list of goods items for a custom goods view and tells registered observers when the list
 * changes, while subclasses supply getView to build each item's view. getCount and getItem read
 * the list directly, so it must be set and non-null. The constructor keeps the given list and
 * component map as they are passed in, and the component map also drives getAutoPlayFlag.
 */
package com.taobao.weapp.nativecomponent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.nativecomponentgoods.data.GoodsItem;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseAdapter {

    /**
     * A set, so registering the same observer twice still gives one callback per
     * notifyDataSetChanged.
     */
    private Set<DataObserver> mObservers = new HashSet<DataObserver>();
    protected List<GoodsItem> mData;
    protected LayoutInflater mInflater;
    protected Context mContext;
    protected WeAppComponent mWeAppComponent;
    protected Map<String, Object> mComponentData;
    public CopyOnWriteArrayList<UserTrack> mUserTracks;

    public void reLoadImage(boolean fromUser){

    }

    public BaseAdapter(LayoutInflater layoutInflater, List<GoodsItem> data, Context context,
                       WeAppComponent weAppComponent, Map<String, Object> _componentData) {
        mData = data;
        mInflater = layoutInflater;
        mContext = context;
        mWeAppComponent = weAppComponent;
        mComponentData = _componentData;
    }

    /**
     * 列表中item的个数
     * @return
     */
    public int getCount() {
        return mData.size();
    }

    /**
     * 获得列表中对应Position位置的数据
     * @param position
     * @return
     */
    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     *
     * 数据变化时通知观察者
     *
     */
    public void notifyDataSetChanged(){
        // Callback order follows HashSet iteration, not registration order.
        for (DataObserver observer : mObservers) {
            observer.onDataChanged();
        }
    }

    public void registerDataObserver(DataObserver observer){
        if(null != observer){
            mObservers.add(observer);
        }
    }

    public void unregisterDataObserver(DataObserver observer){
        if(null != observer){
            mObservers.remove(observer);
        }
    }

    //是否自动轮播
    public boolean getAutoPlayFlag() {
        boolean autoplay = false;
        try {
            // String.valueOf turns a missing key into the text null, which Boolean.valueOf reads
            // as false, so only a case-insensitive "true" (string or Boolean) gives true; a null
            // map throws inside the try and also falls back to false.
            autoplay = Boolean.valueOf(String.valueOf(mComponentData.get("autoPlay")));
        } catch (Exception e) {
            // ignore
        }
        return autoplay;
    }

    /**
     * 这里需要设置具体item的样式
     * 告诉activity如何显示数据
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    public abstract View getView(int position, View convertView, ViewGroup parent);


    public interface DataObserver {

        void onDataChanged();

    }


    /**
     * Pairs tracking parameters with the view they belong to; as an inner class, each instance
     * also holds its adapter.
     */
    public class UserTrack {

        public Map<String, Serializable> pm;

        public View view;

        public UserTrack(Map<String, Serializable> pm, View view) {
            this.pm = pm;
            this.view = view;
        }

    }

}
