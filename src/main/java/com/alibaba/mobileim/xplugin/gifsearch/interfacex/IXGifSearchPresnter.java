/*
 * Declares the contract for a gif sticker search presenter. A set-up method receives the account
 * and an IGifSearchLisenter, which takes clicked gif messages and hide requests. The other methods
 * search by keyword or gif text, show or hide the search view, inflate its layout, and set or read
 * a network-search flag.
 */
package com.alibaba.mobileim.xplugin.gifsearch.interfacex;

import android.content.Context;
import android.view.View;

import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.xplugin.gifsearch.listener.IGifSearchLisenter;
import com.alibaba.util.IKeepClassForProguard;

/**
 * Callers get instances from IXGifSearchPresnterFactory, which builds one per Context. Each search
 * call takes that Context together with the raw search text.
 */
public interface IXGifSearchPresnter extends IKeepClassForProguard {

	/**
	 * 初始化gif表情搜索关键字，设置监听器
	 */
	public abstract void initExpressionSearchKey(Account mAccount,IGifSearchLisenter listener);

	/**
	 * 判断是否包含关键词
	 * 
	 */
	public abstract boolean containKeyword(String s);

	/**
	 * 搜索关键词
	 * 
	 * @param context
	 * @param searchText
	 */
	public abstract void searchKeyword(Context context, String searchText);

	/**
	 * 搜索gif
	 * 
	 * @param context
	 * @param searchText
	 */
	public abstract void searchGif(Context context, String searchText);

	/**
	 * 显示gif列表
	 * 
	 * @param show
	 */
	public abstract void showDefaultGifSearchView(Context context,
			boolean show);

	/**
	 * 设置是否正在搜索网络gif
	 * 
	 * @param isSearchingNetGif
	 */
	public abstract void startSearchGifs(boolean isSearchingNetGif);

	/**
	 * 返回是否正在搜索网络gif
	 * 
	 * @return
	 */
	public abstract boolean isSearchNetGif();

	/**
	 * 隐藏gif表情搜索view
	 */
	public abstract void hideGifSearchView();

	/**
	 * 返回gif表情View
	 * 
	 * @return
	 */
	public abstract View inflateGifSearchLayout();
}
