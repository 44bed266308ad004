/*
 * Plugin factory that is also its own dealer, so createPhotoDealer returns this same instance for
 * any context. callPhotoDealProcess starts PhotoDealActivity with the caller's bundle as extras.
 * The edited result then comes back to the calling activity under DEAL_PIC_REQUEST_CODE.
 */
package com.alibaba.mobileim.kit.photodeal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.mobileim.xplugin.photodeal.interfacex.IXPhotoDealPluginKitFactory;
import com.alibaba.mobileim.xplugin.photodeal.interfacex.IXPhotoDealer;

/**
 * 图片编辑插件入口（PluginNameEnum.PhotoDealerPluginKitFactory 按类名创建）：打开 PhotoDealActivity，结果按 DEAL_PIC_REQUEST_CODE 返回
 */
public class PhotoDealPluginFactoryImpl implements IXPhotoDealPluginKitFactory, IXPhotoDealer {

	@Override
	public IXPhotoDealer createPhotoDealer(Context context) {
		return this;
	}

	@Override
	public void callPhotoDealProcess(Activity context, Bundle bundle) {
		Intent intent = new Intent(context, PhotoDealActivity.class);
		// Every key in the caller's bundle is passed through, so the activity reads its input from
		// these extras.
		intent.putExtras(bundle);
		context.startActivityForResult(intent, DEAL_PIC_REQUEST_CODE);
	}
}
