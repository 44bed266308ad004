/*
 * Container component backed by a WeBasicLinearLayout and styled from the style manager. initView
 * builds the view and switches lazy loading off unless the orientation is vertical. bindingCSS
 * runs the base styling first, then applies orientation, gravity, border, padding and shadow to
 * the same view. getRealView and removeView treat that view as a ViewGroup for managing children.
 */
package com.taobao.weapp.component.defaults;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.component.WeAppContainer;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.utils.ResourceUtils;
import com.taobao.weapp.utils.StringUtils;
import com.taobao.weapp.view.WeBasicLinearLayout;

import java.util.Map;

/**
 * LinearLayout.
 *
 */
public class WeAppLinearLayout extends WeAppContainer{
    /**
     * constructor.
     * @param context
     * @param configurableViewDO
     * @param parentView
     * @param engine
     * @param initData
     */
    public WeAppLinearLayout(Activity context, WeAppComponentDO configurableViewDO, View parentView, WeAppEngine engine, Map<String, Object> initData) {
    	super(context, configurableViewDO, parentView, engine, initData);
    }
    
    protected void initView(){
        view = new WeBasicLinearLayout(context);
        if(configurableViewDO != null && mStyleManager != null){
            // This writes to the shared descriptor: lazy loading stays enabled only for vertical
            // layouts, so any other orientation clears isLazyLoadOpen.
            if(mStyleManager.getRealOrientation() != LinearLayout.VERTICAL) {
                configurableViewDO.isLazyLoadOpen = false;
            }
        }  
    }
    
    protected void bindingCSS(){
    	super.bindingCSS();
    	if(view != null && view instanceof LinearLayout){
    	    if(configurableViewDO != null && mStyleManager != null){
	    		WeBasicLinearLayout ll = (WeBasicLinearLayout)view;
	    		ll.setOrientation(mStyleManager.getRealOrientation());
	    		// Gravity is applied only when the raw value is positive; zero or a negative value
	    		// leaves the view's current gravity.
	    		if (mStyleManager.getGravity() > 0) {
	    		    ll.setGravity(mStyleManager.getRealGravity());
	    		}
	            if(mStyleManager.getBorderWidth() > 0){
	                if(!StringUtils.isEmpty(mStyleManager.getBorderColor())) {
	                    int color = ResourceUtils.getColor(mStyleManager.getBorderColor());
	                    // Integer.MIN_VALUE is the value this code treats as an unusable color, so
	                    // in that case the border color is left unchanged.
	                    if(color != Integer.MIN_VALUE) {
	                        ll.setBorderColor(color);
	                    }
                    }
	                // The border width is converted with getSize and then 2 is added. Each side
	                // whose style padding is zero gets this size, any other side gets its own
	                // converted padding, and the drawn border width is set to the same size.
	                int paddingSize = getSize(mStyleManager.getBorderWidth()) + 2;
	                ll.setPadding(mStyleManager.getPaddingLeft()  == 0 ?paddingSize :getSize(mStyleManager.getPaddingLeft())
                        , mStyleManager.getPaddingTop()   == 0 ?paddingSize :getSize(mStyleManager.getPaddingTop())
                        , mStyleManager.getPaddingRight() == 0 ?paddingSize :getSize(mStyleManager.getPaddingRight())
                        , mStyleManager.getPaddingBottom()== 0 ?paddingSize :getSize(mStyleManager.getPaddingBottom()));
	                ll.setBorderWidth(paddingSize);
	            }
                // The shadow is handled apart from the border, so it applies even with no border.
                // The y offset is set whenever a color string exists, even when that color could
                // not be parsed.
                if(!StringUtils.isEmpty(mStyleManager.getShadowColor())) {
                    int color = ResourceUtils.getColor(mStyleManager.getShadowColor());
                    if(color != Integer.MIN_VALUE) {
                        ll.setShadowColor(color);
                    }
                    int yOffset = getSize(mStyleManager.getShadowOffsetY());
                    ll.setShadowOffsetY(yOffset);
                }
         	}  		
    	}	
    }

    
    public ViewGroup getRealView(){
    	return (ViewGroup)view;
    }
    
    /**
     * Removes the child only from this component's own layout view; a null child or a null layout
     * is ignored.
     */
    @Override
    public void removeView(View view) {
    	ViewGroup layout = (ViewGroup)this.view;
    	if(view != null && layout != null){
    		layout.removeView(view);
    	}
    }

}
