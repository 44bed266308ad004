/*
 * Button component whose text comes from data and whose look comes from style settings. initView
 * builds a WeBasicButton with the style's typeface. bindingCSS then applies text color, gravity,
 * end ellipsis, boldness, line count and size, and bindingData sets the text.
 */
package com.taobao.weapp.component.defaults;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.utils.ResourceUtils;
import com.taobao.weapp.utils.StringUtils;
import com.taobao.weapp.view.WeBasicButton;

import java.util.Map;

public class WeAppButton extends WeAppComponent{

	public WeAppButton(Activity context, WeAppComponentDO configurableViewDO,
			View parentView, WeAppEngine engin,Map<String, Object> initData) {
		super(context, configurableViewDO, parentView, engin,initData);
	}
	
	@Override
	protected void bindingCSS() {
		super.bindingCSS();
		if(view!=null && view instanceof Button && configurableViewDO != null && mStyleManager!=null){
				Button temp = (Button) view;
				int textColor = ResourceUtils.getColor(mStyleManager.getTextColor());
				// Integer.MIN_VALUE means the color could not be resolved, so the button keeps its
				// default text color.
				if(textColor != Integer.MIN_VALUE){
					temp.setTextColor(textColor);
				}
				// A gravity of zero or less counts as unset; otherwise the style's mapped gravity
				// value is applied.
				if(mStyleManager.getGravity()>0){
					temp.setGravity(mStyleManager.getRealGravity());
				}
				temp.setEllipsize(TextUtils.TruncateAt.END);
				if (mStyleManager.isFontBold()) {
					temp.getPaint().setFakeBoldText(true);
				}
				// The line count is always applied, and a count of 1 also turns on single-line
				// mode.
				temp.setLines(mStyleManager.getLines());
				if (mStyleManager.getLines()==1) {
					temp.setSingleLine(true);
				}
				// Text size changes only for a positive font size; zero or less leaves the
				// button's default size.
				if(mStyleManager.getFontSize()>0){
					temp.setTextSize(getTextSize());
				}
		}
	}

	@Override
	protected void initView() {
		view = new WeBasicButton(context, mStyleManager.getTypeface());
	}
	
	@Override
	protected void bindingData() {
		super.bindingData();
		if(view!=null && view instanceof Button){
			String value;
			String valueExpressionResult = mDataManager.getExpressionValue();
			// A non-empty expression result wins. An empty or null result falls back to the plain
			// data binding value.
			if(!StringUtils.isEmpty(valueExpressionResult)){
				value = valueExpressionResult;
			}else{
				value = mDataManager.getValueFromDataBinding();
			}
			Button temp = (Button) view;
			temp.setText(value);
		}
	}
	
}
