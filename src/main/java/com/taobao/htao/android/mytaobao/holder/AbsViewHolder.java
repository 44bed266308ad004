/*
 * Base view holder that inflates a root view once, caches it, and binds a typed data component to
 * it. createView inflates only when no root view exists yet, but it runs onViewCreated on every
 * call. bind checks the data's runtime class against mDataClass, stores position and listener,
 * then calls onBind. unbind resets the position and drops the listener before calling onUnbind.
 * Subclasses supply the three abstract hooks.
 */
package com.taobao.htao.android.mytaobao.holder;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.htao.android.mytaobao.co.Component;
import com.taobao.htao.android.mytaobao.util.Preconditions;

public abstract class AbsViewHolder<VIEW_TYPE extends View, DATA_TYPE extends Component> {

    protected ActionListener mListener;

    protected int mPos;
    protected DATA_TYPE mData;

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected Resources mResources;
    protected VIEW_TYPE mRootView;
    /**
     * Runtime class that bind checks data against, because DATA_TYPE is erased at runtime.
     */
    protected Class<? extends DATA_TYPE> mDataClass;

    public AbsViewHolder(@NonNull Context context, Class<? extends DATA_TYPE> dataClass) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mResources = context.getResources();
        mDataClass = dataClass;
    }

    /**
     * onViewCreated runs again when the cached view is returned, so subclasses must tolerate
     * repeated child lookups.
     */
    public final VIEW_TYPE createView(@Nullable ViewGroup parent) {
        if (mRootView == null) {
            mRootView = onCreateView(parent);
        }
        onViewCreated(mRootView);
        return mRootView;
    }

    public final void bind(@NonNull Object data, int pos, ActionListener listener) {
        Preconditions.checkNotNull(data, "Data must not be null!");
        // isAssignableFrom also accepts subclasses of mDataClass; any other type fails fast
        // instead of reaching onBind.
        if (mDataClass.isAssignableFrom(data.getClass())) {
            mData = mDataClass.cast(data);
        } else {
            throw new RuntimeException("Data must not be other types instead of " + mDataClass.getName());
        }
        mPos = pos;
        mListener = listener;
        onBind(mData);
    }

    public final void unbind() {
        // -1 marks the holder as having no position until the next bind.
        mPos = -1;
        mListener = null;
        onUnbind();
    }

    protected void onUnbind() {

    }

    public final DATA_TYPE getData() {
        return mData;
    }

    public final VIEW_TYPE getView() {
        return mRootView;
    }

    protected abstract VIEW_TYPE onCreateView(@Nullable ViewGroup parent);

    protected abstract void onViewCreated(@NonNull VIEW_TYPE view);

    protected abstract void onBind(DATA_TYPE data);
}
