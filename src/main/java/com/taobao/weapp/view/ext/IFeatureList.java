/*
 * Keeps AbsFeature objects for a view of type T: features are added, then found and removed by
 * class or cleared together; init takes the view constructor's arguments.
 */
package com.taobao.weapp.view.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import com.taobao.uikit.feature.features.AbsFeature;

public interface IFeatureList<T extends View> {
    
    void init(Context context, AttributeSet attrs, int defStyle);
    
    boolean addFeature(AbsFeature<? super T> feature);
    
    AbsFeature<? super T>  findFeature(Class<? extends AbsFeature<? super T>> featureClz);
    
    boolean removeFeature(Class<? extends AbsFeature<? super T>> featureClz);
    
    void clearFeatures();
}
