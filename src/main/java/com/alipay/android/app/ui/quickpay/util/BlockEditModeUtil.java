/*
 * Tracks how the user reorders a list of items as a permutation of their original positions, held
 * in one shared instance. startEditMode resets the array to identity order, switchItem records
 * each move, and isSubmitValueChange and getSubmitValue report the result. findElementByName is a
 * separate lookup over a component's element list.
 */
package com.alipay.android.app.ui.quickpay.util;

import android.text.TextUtils;

import com.alipay.android.app.ui.quickpay.uielement.BaseComponent;
import com.alipay.android.app.ui.quickpay.uielement.BaseElement;
import com.alipay.android.app.ui.quickpay.uielement.IUIElement;

import java.util.Iterator;
import java.util.List;

/**
 * List排序（换位）数据控制类
 *
 */
public class BlockEditModeUtil{

	private static BlockEditModeUtil util = null; 
	/** List中元素初始顺序标识 */
	private int channels[];
	
	/**
	 * 单例方法
	 * @return BlockEditModeUtil置换控制类的实例化对象
	 */
	public static BlockEditModeUtil getInstance(){
		if(util == null){
			util = new BlockEditModeUtil();
		}
		return util;
	}
	
	/**
	 * 开始置换模式
	 * @param channelCount 置换元素的个数
	 */
	public void startEditMode(int channelCount){
		// A count of zero leaves the previous array, if any, in place.
		if(channelCount != 0){
			channels = new int[channelCount];
			for(int i=0; i<channels.length; i++){
				channels[i] = i;
			}
		}
	}
	
	
	/**
	* @fun : isSubmitValueChange
	* @desc : 判断是否有换位的行为。有：true；无：false。
	*/
	public boolean isSubmitValueChange(){
		boolean hasSwitchChannel = false;
		if(channels != null){
			int count = channels.length;
			for(int i=0; i<count; i++){
				if(channels[i] != i){
					hasSwitchChannel = true;
					break;
				}
			}
		}
		return hasSwitchChannel;
	}

	/**
	 * 把from位置的元素与to位置的元素进行替换
	 * @param from 要置换的第一个元素
	 * @param to 要置换的第二个元素
	 */
	public void switchItem(int from, int to){
		if(from == to){
			return;
		}
		int tmp;
		// This moves rather than swaps: from [0,1,2,3], switchItem(0,2) shifts positions 1 and 2
		// left and yields [1,2,0,3]. startEditMode must have run first with a large enough count.
		if(from < to){
			tmp = channels[from];
			for(int i=from; i<to; i++){
				channels[i] = channels[i+1];
			}
			channels[to] = tmp;
		}else{
			tmp = channels[from];
			for(int i=from; i>to; i--){
				channels[i] = channels[i-1];
			}
			channels[to] = tmp;
		}
	}
	
	/***
	 * @fun : getSubmitValue
	 * @desc : 获取提交给服务器的值。
	 */
	public String getSubmitValue(){
		// Joins the original indices with single spaces, e.g. "1 2 0 3"; gives an empty string
		// before any edit mode has started.
		String submitValue = "";
		if(channels != null){
			int count = channels.length;
			for(int i=0; i<count; i++){
				if(i != 0){
					submitValue = submitValue + " ";
				}
				submitValue = submitValue + channels[i];
			}
		}
		return submitValue;
	}
	
	/***
	* @fun : findElementByName
	* @desc : 在组件的元素列表中按名称查找元素。
	*/
	public BaseElement<?> findElementByName(BaseComponent component, String name){
		// 直接查找当前容器列表所包含的
		List<IUIElement> list = component.getElementList();
		
		BaseElement<?> element = null;
		if(list != null){
			for(IUIElement ele :list){
				// Returns the first BaseElement whose name equals the given one, or null.
				if(ele instanceof BaseElement){
					String eleName = ele.getName();
					if (TextUtils.equals(eleName, name)) {
						element = (BaseElement<?>) ele;
						break;
					}
				}
			}
		}

		return element;
	}

}
