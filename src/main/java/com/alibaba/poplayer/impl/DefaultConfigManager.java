/*
 * Picks which pop-layer config, if any, answers an event raised from JavaScript, and then adjusts
 * the web view container for the chosen item. findAndCheckConfigItem walks the list in order and
 * returns the first item whose uri equals the event's uri and that passes isValidConfigItem. That
 * check runs its gates in a fixed order: offline package support, required activity, param
 * substring, pop-count limit, then either the appear flag or the time window. It stops at the
 * first gate that fails. onCustomizePopLayerByConfig then applies the close button and rendering
 * settings of the chosen item.
 */
package com.alibaba.poplayer.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.taobao.windvane.packageapp.WVPackageAppRuntime;
import android.view.View;

import com.alibaba.poplayer.AConfigManager;
import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.norm.IConfigItem;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayer.view.PenetrateWebViewContainer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DefaultConfigManager extends AConfigManager<DefaultPoplayerConfigItem> {
	@SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public DefaultConfigManager() {
		super(DefaultPoplayerConfigItem.class);
	}

	@Override
	protected void onCustomizePopLayerByConfig(Activity innerActivity,
			IConfigItem targetConfigItem, PenetrateWebViewContainer wvContainer) {
				
		// Only the default item type is customized; any other IConfigItem leaves the container
		// exactly as it was built.
		if(targetConfigItem instanceof DefaultPoplayerConfigItem){
			DefaultPoplayerConfigItem defaultPoplayerConfigItem = (DefaultPoplayerConfigItem)targetConfigItem;
			//显示关闭按钮
			wvContainer.showCloseButton(defaultPoplayerConfigItem.showCloseBtn);
		    //根据配置确定是否需要关闭硬件加速
			if(!defaultPoplayerConfigItem.enableHardwareAcceleration){
				// Software rendering is set only when acceleration is off; otherwise the web view
				// keeps whatever layer type it already had.
				wvContainer.getWebView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}		
	}

	@Override
	protected IConfigItem findAndCheckConfigItem(PopLayer.Event jsEvent,
			List<DefaultPoplayerConfigItem> configItemSets, Activity currentActivity, PopLayer popLayer) throws ParseException {
		DefaultPoplayerConfigItem poplayerConfigItem = null;
		// The first matching valid item wins, so a later item with the same uri is tried only when
		// the earlier ones fail; an empty list or no qualifying item gives null.
		for(DefaultPoplayerConfigItem itemTemp : configItemSets){
			if(jsEvent.uri.equals(itemTemp.uri)){
				//找到了对应的配置,检测是否满足条件
				if(isValidConfigItem(jsEvent, itemTemp, currentActivity, popLayer)){
					poplayerConfigItem = itemTemp;
					break;
				}				
			}
		}
        return poplayerConfigItem;
	}

	/**
	 * 检测单个配置项是否有效
	 * @throws ParseException
	 */
	private  boolean isValidConfigItem(PopLayer.Event jsEvent, DefaultPoplayerConfigItem configItem, Activity currentActivity, PopLayer popLayer) throws ParseException{
		// Stays false unless every gate below passes; each failing gate logs its own tag and skips
		// the rest.
		boolean result = false;
		//检测能否支持离线包
		if(configItem.mustPackageApp && !WVPackageAppRuntime.canSupportPackageApp(configItem.getUrl())){
			PopLayerLog.Logi("DefaultConfigManager.isValidConfigItem.return.mustPackageApp");
		}
		//检测是否是当前页面
		else if(!checkMustAppearIn(configItem, currentActivity)){
			PopLayerLog.Logi("DefaultConfigManager.isValidConfigItem.return.checkMustAppearInFail");
		}
		//检查jsParam是否满足ParamContains
		else if(!checkParamContains(configItem, jsEvent, popLayer)){
			PopLayerLog.Logi("DefaultConfigManager.isValidConfigItem.return.urlContainsCheckFail");
		}
		//检测是否到达最大计数
		else if(upToLimitPopupCount(configItem, popLayer)){
			PopLayerLog.Logi("DefaultConfigManager.isValidConfigItem.return.upToLimitPopupCount");
		}
		//如果不计算时间，直接返回true
        else if (configItem.appear) {
			result = true;
			PopLayerLog.Logi("DefaultConfigManager.isValidConfigItem.return.true=appear");
		} else {
			//判断当前时间是否在startTime和endTime之间
			Date currentTime = new Date();
			// Parsing happens only on this branch; a time string that does not match the pattern
			// throws ParseException, which aborts the whole search in findAndCheckConfigItem.
			Date startTime = sFormat.parse(configItem.startTime);
			Date endTime = sFormat.parse(configItem.endTime);
			// Both bounds are exclusive, so a current time exactly equal to startTime or endTime
			// fails.
			if (currentTime.after(startTime) && currentTime.before(endTime)) {
			    result = true;
				PopLayerLog.Logi("DefaultConfigManager.isValidConfigItem.return.timeOk");
			} else {
				PopLayerLog.Logi("DefaultConfigManager.isValidConfigItem.return.miracleHappen");
			}
		}
		
		return result;
	}
	
	/**
	 * 检测是否必须在某个页面出现
	 */
	private boolean checkMustAppearIn(DefaultPoplayerConfigItem configItem, Activity currentActivity){
		// A null or empty value allows any activity; otherwise the fully qualified class name must
		// match exactly, so a subclass of the named activity does not match.
		if (configItem.mustAppearIn != null && !"".equals(configItem.mustAppearIn)) {
			return configItem.mustAppearIn.equals(currentActivity.getClass().getName());
		} else {
			//如果不指定,一律返回true
			return true;
		}
	}

	private boolean checkParamContains(DefaultPoplayerConfigItem config, PopLayer.Event jsEvent, PopLayer popLayer){
        String paramContains = config.paramContains;
		//如果没有指定，走后续流程
        if(paramContains == null || "".equals(paramContains)){
            return true;
        }
        //根据给定的paramContain做匹配
        String currentParam = jsEvent.param;
        //这里只支持简单的contains匹配
        boolean contains = currentParam != null &&
                        currentParam.contains(paramContains);
        if(!contains){
            PopLayerLog.Logi("DefaultConfigManager.checkUrlContains.miss.currentParam{%s}.notContains.paramContain{%s}",
                    currentParam, paramContains);
        }
        return contains;
    }

	private boolean upToLimitPopupCount(DefaultPoplayerConfigItem config, PopLayer popLayer){
        // Zero disables the limit; for example, with times 3, a stored count of 3 blocks the item
        // and a count of 2 lets it through.
        if(config.times == 0){
            //默认为0，表示不控制，全部通过
            return false;
        }
        //如果指定了
		int localCount = popLayer.getPopCountsOfUuid(config.uuid, 0);
        PopLayerLog.Logi("DefaultConfigManager.upToLimitPopupCount?localCount=%s&configTimes=%s", localCount, config.times);
		return localCount >= config.times;
	}

}
