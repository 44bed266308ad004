/*
 * Assigns integer view types to item classes and keeps, for each class, the factory that builds
 * its view holder, so an adapter can go from a data class to a view type and from a view type back
 * to a new holder. DefaultImpl keeps two maps in step: class to a (factory, viewType) pair, and
 * viewType back to class. add hands out numbers from a counter that starts at the constructor's
 * value and only grows. create resolves a viewType to its class through lookUp, then calls that
 * class's factory.
 */
package com.alibaba.android.cart.kit.core;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * 索引《ViewHolder类型，ViewType》
 *
 */
public interface IViewHolderIndexer {

    /**
     * Returned by type when the class has no registered view type.
     */
    int INVALID = -1;

    /**
     * 增加对应的映射
     *
     * @param clazz   类型 class
     * @param creator 创建者
     * @return 返回对应的 viewType , 如果之前注册过，则返回相同的 viewType, 否则分配一个新的
     */
    int add(Class<? extends Object> clazz,
            IViewHolderFactory<? extends View, ? extends Object, ? extends AbsCartViewHolder<? extends View, ? extends Object>> creator);

    /**
     * 移除对应的创建者映射
     */
    void remove(Class<? extends Object> clazz);

    /**
     * 有多少个元素
     */
    int size();

    /**
     * 查找元素的类型, 如果不存在，则返回 INVALID
     */
    int type(Class<? extends Object> clazz);

    /**
     * 反查 type 对应的类型
     *
     * @param viewType viewType, 如果不存在，则返回null
     */
    Class<? extends Object> lookUp(int viewType);

    // 根据 viewType 创建一个ViewHolder的过程
    AbsCartViewHolder<? extends View, ? extends Object> create(
            int viewType,
            AbsCartEngine<?, ? extends ICartAdapterView<?>> engine,
            ViewGroup parent);

    class DefaultImpl implements IViewHolderIndexer {

        /**
         * Next viewType to hand out; it starts at the constructor argument and grows by one for
         * each new class. It is never lowered, so the number of a removed type is not handed out
         * again.
         */
        protected int mCounter = 0;
        protected Map<Class<? extends Object>, Pair<IViewHolderFactory<? extends View, ? extends Object, ? extends AbsCartViewHolder<? extends View, ? extends Object>>, Integer>> mTypes = new HashMap<>();
        /**
         * Reverse of mTypes, kept in step by add and remove so lookUp can answer from a viewType
         * alone.
         */
        protected Map<Integer, Class<? extends Object>> mReverseTypes = new HashMap<>();

        /**
         * @param startNumber 起始计数
         */
        public DefaultImpl(int startNumber) {
            this.mCounter = startNumber;
        }

        @Override
        @SuppressWarnings("unchecked")
        public final synchronized int add(Class<? extends Object> clazz, IViewHolderFactory<? extends View, ? extends Object, ? extends AbsCartViewHolder<? extends View, ? extends Object>> creator) {
            /**
             * 先寻找这个 clazz 是否已包含在这个实例中
             * 1. 如果存在，则直接使用之前的 viewType
             * 2. 如果不存在，则分配一个新的 viewType
             */
            int viewType;
            // A class already present keeps its viewType, but its factory is replaced by the put
            // below. For example, with start 5: add(A) gives 5, add(B) gives 6, and add(A) again
            // gives 5 while the counter stays at 7. After remove(A), a new add(A) gets 7.
            if (mTypes.containsKey(clazz)) {
                viewType = mTypes.get(clazz).second;
            } else {
                viewType = mCounter;
                mCounter += 1;
            }
            /**
             * 更新类型映射
             */
            mTypes.put(clazz, new Pair<IViewHolderFactory<? extends View, ? extends Object, ? extends AbsCartViewHolder<? extends View, ? extends Object>>, Integer>(creator, viewType));
            /**
             * 同时更新反向映射
             */
            mReverseTypes.put(viewType, clazz);
            /**
             * 返回 viewType
             */
            return viewType;
        }

        @Override
        public void remove(Class<? extends Object> clazz) {
            // Drops both directions of the mapping; a class that was never added leaves both maps
            // untouched. mCounter is not lowered, so the removed number stays used.
            if (mTypes.containsKey(clazz)) {
                Pair<IViewHolderFactory<? extends View, ? extends Object, ? extends AbsCartViewHolder<? extends View, ? extends Object>>, Integer> target = this.mTypes.remove(clazz);
                if (target != null && mReverseTypes.containsKey(target.second)) {
                    mReverseTypes.remove(target.second);
                }
            }
        }

        @Override
        public synchronized int size() {
            // Reports one more than the highest viewType ever handed out, so a class added after
            // others were removed still gets a viewType below the count.
            return this.mCounter + 1;
        }

        @Override
        public synchronized int type(Class<? extends Object> clazz) {
            return this.mTypes.containsKey(clazz) ?
                    this.mTypes.get(clazz).second
                    : IViewHolderIndexer.INVALID;
        }

        @Override
        public Class<? extends Object> lookUp(int viewType) {
            return this.mReverseTypes.containsKey(viewType) ?
                    this.mReverseTypes.get(viewType)
                    : null;
        }

        @SuppressWarnings("unchecked")
        @Override
        public AbsCartViewHolder<? extends View, ? extends Object> create(
                int viewType,
                AbsCartEngine<?, ? extends ICartAdapterView<?>> engine, ViewGroup parent) {
            AbsCartViewHolder<? extends View, ? extends Object> target = null;

            // An unknown viewType gives a null class here, which then fails the containsKey check,
            // so the result is null. The result is also null when the stored factory is null.
            // Otherwise the factory receives the engine and the engine's context.
            Class<? extends Object> clazz = this.lookUp(viewType);

            if (this.mTypes.containsKey(clazz)) {
                IViewHolderFactory<? extends View, ? extends Object, ? extends AbsCartViewHolder<? extends View, ? extends Object>> factory
                        = this.mTypes.get(clazz).first;
                if (factory != null) {
                    target = factory.create(engine.getContext(), engine);
                }
            }
            return target;
        }
    }
}
