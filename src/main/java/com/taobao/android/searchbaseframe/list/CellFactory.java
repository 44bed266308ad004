package com.taobao.android.searchbaseframe.list;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The list cells of a core: for each cell bean class, the creator of its cell in each list style.
 */
public class CellFactory {
    private final Map<Class<?>, Map<ListStyle, CellWidgetCreator>> mCreators = new HashMap<>();

    public void register(@NonNull Class<?> beanClass, @NonNull ListStyle style, @NonNull CellWidgetCreator creator) {
        Map<ListStyle, CellWidgetCreator> byStyle = mCreators.get(beanClass);
        if (byStyle == null) {
            byStyle = new HashMap<>();
            mCreators.put(beanClass, byStyle);
        }
        byStyle.put(style, creator);
    }

    /** The cell of a bean of that class in that style, or null when none is registered. */
    @Nullable
    public WidgetViewHolder create(@NonNull Class<?> beanClass, @NonNull CellWidgetParamsPack pack) {
        Map<ListStyle, CellWidgetCreator> byStyle = mCreators.get(beanClass);
        CellWidgetCreator creator = byStyle == null ? null : byStyle.get(pack.listStyle);
        return creator == null ? null : creator.create(pack);
    }

    public interface CellWidgetCreator {
        @NonNull
        WidgetViewHolder create(@NonNull CellWidgetParamsPack paramsPack);
    }

    /** What a cell is made with: its activity, list, container, style, bound width and model. */
    public static class CellWidgetParamsPack {
        public final Activity activity;
        public final IWidgetHolder parent;
        public final ViewGroup viewGroup;
        public final ListStyle listStyle;
        public final int boundWidth;
        public final Object modelAdapter;

        public CellWidgetParamsPack(Activity activity, IWidgetHolder parent, ViewGroup viewGroup,
                                    ListStyle listStyle, int boundWidth, Object modelAdapter) {
            this.activity = activity;
            this.parent = parent;
            this.viewGroup = viewGroup;
            this.listStyle = listStyle;
            this.boundWidth = boundWidth;
            this.modelAdapter = modelAdapter;
        }
    }
}
