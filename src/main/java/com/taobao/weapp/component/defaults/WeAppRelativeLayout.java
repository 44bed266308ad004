/*
 * Container component backed by a WeBasicRelativeLayout. initView creates the view, and
 * bindingCSS, after the base styling, draws a border and sets padding when the style gives a
 * positive border width.
 */
package com.taobao.weapp.component.defaults;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.component.WeAppContainer;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.utils.ResourceUtils;
import com.taobao.weapp.utils.StringUtils;
import com.taobao.weapp.view.WeBasicRelativeLayout;

import java.util.Map;

/**
 * RelativeLayout.
 *
 */
public class WeAppRelativeLayout extends WeAppContainer{
    /**
     * constructor.
     * @param context
     * @param configurableViewDO
     * @param parentView
     * @param engine
     * @param initData
     */
    public WeAppRelativeLayout(Activity context, WeAppComponentDO configurableViewDO, View parentView, WeAppEngine engine, Map<String, Object> initData) {
    	super(context, configurableViewDO, parentView, engine, initData);
    }
    
    protected void initView(){
        view = new WeBasicRelativeLayout(context);    	
    }
    
    protected void bindingCSS(){
    	super.bindingCSS();
        if(view != null && view instanceof  RelativeLayout){
    	    if(configurableViewDO != null && mStyleManager != null){
	    		WeBasicRelativeLayout ll = (WeBasicRelativeLayout)view;
	            // None of this runs for a zero or negative border width, so the padding then stays
	            // as the earlier styling left it.
	            if(mStyleManager.getBorderWidth() > 0){
	                if(!StringUtils.isEmpty(mStyleManager.getBorderColor())) {
	                    int color = ResourceUtils.getColor(mStyleManager.getBorderColor());
	                    // Integer.MIN_VALUE marks a color string that could not be used, and the
	                    // border color is then left unchanged.
	                    if(color != Integer.MIN_VALUE) {
	                        ll.setBorderColor(color);
	                    }
                    }
	                // One is added to the border width before conversion, so a width of 2 converts
	                // 3 units. Sides with zero style padding get this size, the other sides get
	                // their own converted padding, and the border width is set to the same size.
	                int paddingSize = getSize(mStyleManager.getBorderWidth() + 1);
	                ll.setPadding(mStyleManager.getPaddingLeft()  == 0 ?paddingSize :getSize(mStyleManager.getPaddingLeft())
                        , mStyleManager.getPaddingTop()   == 0 ?paddingSize :getSize(mStyleManager.getPaddingTop())
                        , mStyleManager.getPaddingRight() == 0 ?paddingSize :getSize(mStyleManager.getPaddingRight())
                        , mStyleManager.getPaddingBottom()== 0 ?paddingSize :getSize(mStyleManager.getPaddingBottom()));
	                ll.setBorderWidth(paddingSize);
	            }	
         	}  		
    	}	
    }

}
