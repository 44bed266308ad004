/*
 * Base for every list row model: it keeps the context, its resources and the source data, plus
 * tracking and position fields that callers set. Subclasses give an integer type and a string view
 * type the adapter can switch on, and a registered notifier is told when the model changes.
 */
package com.taobao.tao.recommend.core.viewmodel;

import android.content.Context;
import android.content.res.Resources;

import java.lang.ref.WeakReference;

/**
 * 真正在list中使用的每一个数据的viewmodel的父类
 * 
 * @param <T>
 */
public abstract class RecommendViewModel<T> {
    /**
     * listview中的viewmodel在getview的时候需要感知上下文，所以保存一份
     */
    public Context mContext;
    /**
     * 本view所展示的原始数据
     */
    public T originalData;
    /**
     * 通常情况下在具体的解析时会用到res文件解析图片等其他资源，所以统一提供一个访问接口
     */
    public Resources mResource;

    /**
     * 对于需要进行资源探查的信息，需要给上scm信息
     */
    public String scm;
    /**
     * 对于需要进行资源探查的信息，需要给上pvid信息
     */
    public String pvid;

    /**
     * 对于在listview中出现的item，需要记录下自己对应的定位下标
     */
    public int index;

    /**
     * Held weakly so a model does not keep its notifier alive; once collected, notifyDataChange
     * does nothing.
     */
    private WeakReference<ViewModelNotifier> mViewModelNotifier;

    /**
     * context must be non-null, as its resources are read at once.
     */
    public RecommendViewModel(Context context, T data) {
        this.mContext = context;
        this.mResource = context.getResources();
        this.originalData = data;
    }

    public void registerViewModelNotifier(ViewModelNotifier notifier) {
        // A null notifier keeps any earlier registration.
        if (notifier != null)
            mViewModelNotifier = new WeakReference<ViewModelNotifier>(notifier);
    }

    public void notifyDataChange() {
        ViewModelNotifier notifier = mViewModelNotifier != null ? mViewModelNotifier.get() : null;
        if (notifier != null) {
            notifier.onViewModelChange(this);
        }
    }

    public interface ViewModelNotifier<T extends RecommendViewModel> {

        public void onViewModelChange(T viewModel);

    }

    public abstract int getViewModelType();

    public abstract String getViewType();

}
