/*
 * Registers holder factories under cell type strings and gives each key a view type number,
 * counting from 0 in the order keys are first added. getCellType and type turn a cell into that
 * number. The createView overloads build a holder from a cell or from a number, and fall back to
 * an EmptyViewHolder, which size counts as one extra type. The enum's single instance holds all
 * state, and every method but type locks on it.
 */
package com.taobao.android.order.kit.render;

import android.content.Context;
import android.util.Pair;

import com.taobao.android.order.kit.component.basic.EmptyViewHolder;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.monitor.AppMonitorHelper;
import com.taobao.order.cell.OrderCell;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * cell type与holder索引关系，通过这个类把类型和holder对应起来
 * <p/>
 */
public enum CellHolderIndexImp implements ICellHolderIndex {
    INSTANCE;

    /**
     * Next type number to hand out; it only grows, except when clear resets it to 0.
     */
    private int counter = 0;
    private Map<String, Pair<ICellHolderFactory, Integer>> types;
    private Map<Class, String> tags;

    private CellHolderIndexImp() {
        types = new HashMap<>();
        tags = new HashMap<>();
    }

    public final synchronized void add(String key, ICellHolderFactory factory) {
        // A key seen before keeps its number while its factory is replaced, so add("a",f1),
        // add("b",f2), add("a",f3) leaves a=0, b=1 and counter at 2.
        int type = types.containsKey(key)? types.get(key).second : counter++;
        types.put(key, new Pair<ICellHolderFactory, Integer>(factory, type));
    }

    public final synchronized void addTag(Class cls, String tag) {
        if(cls != null)
            tags.put(cls, tag);
    }

    public synchronized String getTag(Class cls) {
        return cls == null? null : tags.get(cls);
    }

    @Override
    public synchronized int size() {
        // + 1 补充了一个内置类型，空的CellHolder
        return types.size() + 1;
    }

    @Override
    public synchronized int getCellType(OrderCell cell) {
        String identifier = cell.getCellTypeString();
        return type(identifier);
    }

    @Override
    public int type(String key) {
        // Unregistered keys give INVALID (-1), a number no factory owns.
        return this.types.containsKey(key) ? this.types.get(key).second : ICellHolderIndex.INVALID;
    }

    public synchronized void clear() {
        // Resetting the counter with the map lets numbering restart at 0; class tags are kept.
        counter = 0;
        types.clear();
    }

    @Override
    public synchronized AbsHolder<OrderCell> createView(OrderCell orderCell, Context context) {
        String identifier = orderCell.getCellTypeString();
        AbsHolder<OrderCell> holder;
        if (types.containsKey(identifier)) {
            holder = (AbsHolder<OrderCell>) types.get(identifier).first.create(context);
        } else {
            // An unknown identifier is reported through AppMonitorHelper and drawn as an empty
            // holder instead of failing.
            String specs = "native can not handle cell type : " + identifier;
            AppMonitorHelper.alarmCommitFail("TDMComponentError", "native", specs, "7000", specs);
            holder = new EmptyViewHolder(context);
        }
        return holder;
    }

    @Override
    public synchronized AbsHolder<OrderCell> createView(int type, Context context) {
        AbsHolder<OrderCell> holder;
        // Scans every registration for the one owning this number; INVALID or a number never
        // handed out falls through to the empty holder.
        for (String key : types.keySet()) {
            if (type == types.get(key).second) {
                holder = (AbsHolder<OrderCell>) types.get(key).first.create(context);
                return holder;
            }
        }
        holder = new EmptyViewHolder(context);
        return holder;
    }


}
