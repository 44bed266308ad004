/*
 * Lifecycle contract for a view container: build its view, set or remove child views, then resume,
 * pause and destroy.
 */
package com.taobao.taolive.uikit.common;

import android.view.View;

import java.util.ArrayList;

public interface ICardContainer {
    public void makeView();
    
    public void setChildViews(ArrayList<View> childViews);
    
    public void removeChildViews();
    
    public void resume();
    
    public void pause();
    
    public void destroy();
}
