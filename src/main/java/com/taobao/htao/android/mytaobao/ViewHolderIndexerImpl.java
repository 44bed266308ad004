/*
 * Keeps a single shared two-way registry between Component subclasses and integer view types, with
 * each type paired with a factory that builds its view holder. add hands out or reuses a number
 * for a class. type and lookUp translate between class and number through mTypes and
 * mReverseTypes. create follows number to class to factory to a new holder.
 */
package com.taobao.htao.android.mytaobao;

import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;

import com.taobao.htao.android.mytaobao.co.Component;
import com.taobao.htao.android.mytaobao.holder.AbsViewHolder;

import java.util.HashMap;
import java.util.Map;

public enum ViewHolderIndexerImpl implements IViewHolderIndexer {
    INSTANCE;

    protected int mCounter = 0;
    protected Map<Class<? extends Component>, Pair<IViewHolderFactory<? extends View, ? extends Component, ? extends AbsViewHolder<? extends View, ? extends Component>>, Integer>> mTypes = new HashMap<>();
    protected SparseArray<Class<? extends Component>> mReverseTypes = new SparseArray<>();

    @Override
    @SuppressWarnings("unchecked")
    public final synchronized int add(Class<? extends Component> cls, IViewHolderFactory<? extends View, ? extends Component, ? extends AbsViewHolder<? extends View, ? extends Component>> factory) {
        int indexer = -1;
        // Registering a class again keeps its earlier number and only replaces the factory.
        if (mTypes.containsKey(cls)) {
            indexer = mTypes.get(cls).second;
        } else {
            // Post-increment gives the first new class 0 and the next 1; the counter never goes
            // down, so numbers freed by remove are not handed out again.
            indexer = mCounter ++;
        }
        mTypes.put(cls, new Pair(factory, indexer));

        mReverseTypes.put(indexer, cls);
        return indexer;
    }

    @Override
    public void remove(Class<? extends Component> cls) {
        // Dropping both entries makes type return -1 and lookUp return null for this class, while
        // mCounter keeps its value.
        if (mTypes.containsKey(cls)) {
            Pair<IViewHolderFactory<? extends View, ? extends Component, ? extends AbsViewHolder<? extends View, ? extends Component>>, Integer> removed = mTypes.remove(cls);
            if (null != removed) {
                if (mReverseTypes.indexOfKey(removed.second) >= 0) {
                    mReverseTypes.remove(removed.second);
                }
            }
        }
    }

    @Override
    public int size() {
        return mCounter + 1; // one extra slot beyond the highest type ever handed out
    }

    @Override
    public int type(Class<? extends Component> cls) {
        return mTypes.containsKey(cls) ? mTypes.get(cls).second: -1;
    }

    @Override
    public Class<? extends Component> lookUp(int type) {
        return mReverseTypes.indexOfKey(type) >= 0? mReverseTypes.get(type) : null;
    }

    @Override
    public AbsViewHolder<? extends View, ? extends Component> create(Context context, int type) {
        AbsViewHolder<? extends View, ? extends Component> ret = null;
        // An unknown number gives a null class, which the HashMap check then rejects, so create
        // returns null; it also returns null when the stored factory is null.
        Class<? extends Component> cls = lookUp(type);

        if (mTypes.containsKey(cls)) {
            IViewHolderFactory<? extends View, ? extends Component, ? extends AbsViewHolder<? extends View, ? extends Component>> factory = mTypes.get(cls).first;
            if (null != factory) {
                ret = factory.create(context);
            }
        }

        return ret;
    }
}
