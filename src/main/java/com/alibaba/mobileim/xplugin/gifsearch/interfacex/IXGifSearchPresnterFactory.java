/*
 * Declares the factory that builds an IXGifSearchPresnter for a given Android Context.
 */
package com.alibaba.mobileim.xplugin.gifsearch.interfacex;

import android.content.Context;

import com.alibaba.util.IKeepClassForProguard;

public interface IXGifSearchPresnterFactory extends IKeepClassForProguard {

	/**
	 * 创建IXGifSearchPresnter
	 * 
	 * @return
	 */
	public abstract IXGifSearchPresnter createGifSearchPresnter(Context context);

}
