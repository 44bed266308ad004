package com.alibaba.ariver.commonability.map.sdk.api;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;

/**
 * A map SDK's map view behind the map component (T: the SDK's view type): its map, the activity's lifecycle
 * calls, the views laid over it, and the view itself.
 */
public interface MapView2<T> {
    AMap2 getAMap();

    MapSDKContext.MapSDK getMapSDK();

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onSaveInstanceState(Bundle outState);

    void onDestroy();

    int getChildCount();

    View getChildAt(int index);

    void addView(View view, ViewGroup.LayoutParams params);

    void removeView(View view);

    View getView();

    void setVectorMapEnabled(boolean enabled);
}
