/*
 * Issues the network requests behind the in-shop suggestion panel and hands each result to a
 * delegate. fetchAssocData asks for keyword associations and fetchHotWordData asks for hot words,
 * each through SearchRxMtopTool with its own request and converter. Each kind keeps one
 * Disposable, so a new fetch cancels the previous fetch of the same kind while the other kind
 * carries on independently. Results are switched to the Android main thread before they reach the
 * delegate.
 */
package com.taobao.search.inshopsearch.suggest;

import android.support.annotation.Nullable;

import com.taobao.search.common.util.SearchLog;
import com.taobao.search.inshopsearch.bean.InShopSuggestBean;
import com.taobao.search.rx.base.SearchBaseErrorConsumer;
import com.taobao.search.rx.network.business.converter.InShopHotwordConverter;
import com.taobao.search.rx.network.business.converter.InShopSuggestConverter;
import com.taobao.search.rx.network.business.request.InShopHotwordRequest;
import com.taobao.search.rx.network.business.request.InShopSuggestRequest;
import com.taobao.search.rx.network.mtop.SearchRxMtopTool;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class InShopSuggestDataModel {

    private static final String LOG_TAG = InShopSuggestDataModel.class.getSimpleName();

    public interface InShopSuggestModelDelegate{
        void onAssocRequestFinish(ArrayList<InShopSuggestBean> dataList);
        void onHotWordRequestFinish(ArrayList<InShopSuggestBean> dataList);
    }

    /**
     * Handle to the association request in flight; null until the first fetchAssocData.
     */
    @Nullable
    private Disposable mSuggestSubscription;

    @Nullable
    private Disposable mHotwordSubscription;

    private InShopSuggestModelDelegate mInShopSuggestModelDelegate;

    public InShopSuggestDataModel(InShopSuggestModelDelegate inShopSuggestModelDelegate) {
        mInShopSuggestModelDelegate = inShopSuggestModelDelegate;
    }

    public void fetchAssocData(String keyword, String sellerId, String shopId){
        // Disposing the earlier request means its result, for example for a keyword the user has
        // already typed past, never reaches the delegate and cannot overwrite newer suggestions.
        if(null != mSuggestSubscription && !mSuggestSubscription.isDisposed()){
            mSuggestSubscription.dispose();
        }

        // observeOn moves delivery to the main thread because the delegate updates views. Failures
        // go to SearchBaseErrorConsumer instead, and the delegate is not called for them.
        mSuggestSubscription =  new SearchRxMtopTool.Builder<ArrayList<InShopSuggestBean>>()
                .setRequest(new InShopSuggestRequest(keyword,sellerId,shopId))
                .setConverter(new InShopSuggestConverter())
                .build()
                .requestBean()
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe(
                        new Consumer<ArrayList<InShopSuggestBean>>() {
                            @Override
                            public void accept(ArrayList<InShopSuggestBean> dataList) throws Exception {
                                SearchLog.Logd(LOG_TAG,"suggest callback thread:"+Thread.currentThread().toString());
                                mInShopSuggestModelDelegate.onAssocRequestFinish(dataList);
                            }
                        },new SearchBaseErrorConsumer("inshop_suggest")
                );
    }

    public void fetchHotWordData(String sellerId,String shopId){
        // Same replace-on-refetch rule as the association request, tracked in a separate field so
        // hot word and association fetches never cancel each other.
        if(null != mHotwordSubscription && !mHotwordSubscription.isDisposed()){
            mHotwordSubscription.dispose();
        }

        mHotwordSubscription =  new SearchRxMtopTool.Builder<ArrayList<InShopSuggestBean>>()
                .setRequest(new InShopHotwordRequest(sellerId,shopId))
                .setConverter(new InShopHotwordConverter())
                .build()
                .requestBean()
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe(
                        new Consumer<ArrayList<InShopSuggestBean>>() {
                            @Override
                            public void accept(ArrayList<InShopSuggestBean> dataList) throws Exception {
                                // As with associations, this callback runs on the main thread, so
                                // the delegate can render the grid directly.
                                SearchLog.Logd(LOG_TAG,"hotword callback thread:"+Thread.currentThread().toString());
                                mInShopSuggestModelDelegate.onHotWordRequestFinish(dataList);
                            }
                        },new SearchBaseErrorConsumer("inshop_hotword")
                );
    }
}
