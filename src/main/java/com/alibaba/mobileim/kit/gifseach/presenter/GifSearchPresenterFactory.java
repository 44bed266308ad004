/*
 * Plugs the concrete gif search presenter into the plugin's factory interface.
 */
package com.alibaba.mobileim.kit.gifseach.presenter;

import android.content.Context;

import com.alibaba.mobileim.xplugin.gifsearch.interfacex.IXGifSearchPresnter;
import com.alibaba.mobileim.xplugin.gifsearch.interfacex.IXGifSearchPresnterFactory;

public class GifSearchPresenterFactory implements IXGifSearchPresnterFactory {
	
	@Override
	public IXGifSearchPresnter createGifSearchPresnter(Context context) {
		// Each call builds a separate presenter for the given Context; none is cached.
		return new GifSearchPresenter(context);
	}

}
