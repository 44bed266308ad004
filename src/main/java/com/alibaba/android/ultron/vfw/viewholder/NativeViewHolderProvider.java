/*
 * Keeps a two-way registry between component type strings and sequential integer view types, and
 * uses it to serve RecyclerView adapter calls. The register method assigns the numbers;
 * getItemViewType looks up a component's type, createViewHolder turns the view type back into a
 * type string and asks that type's creator for a native holder, and bindData forwards the
 * component to it. An unregistered type yields -1 and a zero-height placeholder holder that has no
 * inner holder, so binding it does nothing. Types must be registered before their components are
 * laid out.
 */
package com.alibaba.android.ultron.vfw.viewholder;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.ultron.vfw.core.ViewEngine;
import com.alibaba.android.ultron.vfw.util.ViewUtil;
import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * 原生实现的ViewHolder提供类, 会负责对模块组件进行解析, 生成相应的viewType, 同时对模块进行ViewHolder绑定
 */

public class NativeViewHolderProvider implements IViewHolderProvider {

    /**
     * 当前已注册的视图类型数量
     */
    private int mViewTypeCount = 0;

    /**
     * 建立类型到viewType的映射
     */
    private Map<String, Pair<IViewHolderCreator, Integer>> mType2ViewType = new HashMap<>();
    /**
     * 建立viewType到类型的映射
     */
    private Map<Integer, String> mViewType2Type = new HashMap<>();

    private ViewEngine mEngine;

    public NativeViewHolderProvider(ViewEngine engine) {
        mEngine = engine;
    }

    /**
     * Registering an existing type again keeps its first view type and its first creator, because
     * the stored pair is not replaced. For example, registering a, b, then a again gives a=0 and
     * b=1, and the count stays at 2.
     */
    public void register(String type, IViewHolderCreator creator) {
        int viewType;
        if (!mType2ViewType.containsKey(type)) {
            viewType = mViewTypeCount++;
            mType2ViewType.put(type, new Pair<IViewHolderCreator, Integer>(creator, viewType));
        } else {
            viewType = mType2ViewType.get(type).second;
        }
        mViewType2Type.put(viewType,type);
    }

    @Override
    public int getItemViewType(IDMComponent component) {
        // 如果当前类型并不在处理之中, 不需要感知这一事件
        return mType2ViewType.containsKey(component.getType()) ? mType2ViewType.get(component.getType()).second : -1;
    }

    @Override
    public RecyclerViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // A view type of -1, or any unregistered number, maps to null here and leads to the
        // placeholder branch below.
        String type = mViewType2Type.get(viewType);
        return createViewHolderInternal(parent, type);
    }

    private RecyclerViewHolder createViewHolderInternal(ViewGroup parent, String tag) {
        RecyclerViewHolder realHolder;
        // 如果当前类型并不在处理之中, 进行降级
        if (tag == null) {
            View view = ViewUtil.createZeroHeightView(mEngine.getContext());
            realHolder = new RecyclerViewHolder(view, null);
        } else {
            IViewHolderCreator creator = mType2ViewType.get(tag).first;
            AbsViewHolder nativeViewHolder = creator.create(mEngine);
            // The view must be created first, because the root view is read on the next line.
            nativeViewHolder.createView(parent);
            View rootView = nativeViewHolder.getRootView();
            realHolder = new RecyclerViewHolder(rootView, nativeViewHolder);
        }
        return realHolder;
    }

    @Override
    public void bindData(RecyclerViewHolder viewHolder, IDMComponent component) {
        AbsViewHolder nativeViewHolder = viewHolder.getInnerViewHolder();
        // Placeholder holders carry no inner holder.
        if (nativeViewHolder != null) {
            nativeViewHolder.bindData(component);
        }
    }

    @Override
    public void destroy() {
    }
}
