/*
 * Wraps another ICellHolderIndex so that cells can be drawn from dynamic templates instead of
 * native holders. The constructor registers the dynamic views, parsers and handlers and sets the
 * template cache strategy. bindDynamicTemplates must then supply a DynamicComponent before any
 * cell counts as dynamic. For each cell, getCellType and createView ask useDynamicTemplate whether
 * its template may be used. If it may, they return a dynamic type number from 1000 up and a
 * DynamicHolder; otherwise they defer to the wrapped index. A holder that fails to build switches
 * its template off, so later lookups fall back to native.
 */
package com.taobao.android.order.kit.render;

import android.content.Context;
import android.util.Log;

import com.taobao.android.dinamic.tempate.DTemplateManager;
import com.taobao.android.order.kit.component.biz.DynamicHolder;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.dynamic.DynamicHandlerHelper;
import com.taobao.android.order.kit.dynamic.DynamicParserHelper;
import com.taobao.android.order.kit.dynamic.DynamicViewHelper;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.biz.DynamicComponent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DynamicCellHolderIndex implements ICellHolderIndex {
    private static final String TAG = DynamicCellHolderIndex.class.getSimpleName();
    /**
     * Static, so a template name listed here is refused by every instance.
     */
    private static Map<String, Boolean> sDynamicErrorTemplates = new HashMap<>();// 错误动态模板
    private ICellHolderIndex mIndex;
    /**
     * Stays null until bindDynamicTemplates runs; while null, no cell is treated as dynamic.
     */
    private DynamicComponent mDynamicComponent;//这个是说明适用动态模板
    /**
     * Dynamic view types count up from here, one per dynamic key and template. This keeps them
     * apart from native types while the wrapped index hands out fewer than 1000.
     */
    private int dynamic_view_type_start = 1000;
    /**
     * Template names taken from the bound component; getCellType checks only whether a name is
     * present.
     */
    private Map<String, Integer> mDynamicTypes = new HashMap<>();
    /**
     * Dynamic view types already handed out, keyed by the dynamic key and template name joined
     * with "|".
     */
    private Map<String, Integer> mDynamicViewTypes = new HashMap<>();


    public interface CellHolderListener {
        void onRefreshAdapter();
    }

    private CellHolderListener mListener;

    public DynamicCellHolderIndex(ICellHolderIndex index) {
        mIndex = index;
        DynamicViewHelper.registerView();
        DynamicParserHelper.registerParser();
        DynamicHandlerHelper.registerHandler();
        DTemplateManager templateManager = DTemplateManager.templateManagerWithModule("tradeManager");
        templateManager.setCacheStrategy(DTemplateManager.CacheStrategy.STRATEGY_ALLOW_VERSION_DEGRADE);
    }

    @Override
    public int size() {
        // With no wrapped index the count is 0; otherwise a fixed 3000 is reported, and dynamic
        // numbers from 1000 up stay below it for the first 2000 key and template pairs.
        if (mIndex == null)
            return 0;

        mIndex.size();
        mDynamicTypes.size();
        // 固定的view type数量上限
        return 3000;
    }

    @Override
    public int type(String type) {

        // Plain key lookups go straight to the wrapped index; dynamic numbers come only from
        // getCellType.
        return mIndex == null ? 0 : mIndex.type(type);
    }

    @Override
    public int getCellType(OrderCell cell) {

        if (mIndex == null) {
            return 0;
        }
        String key = cell.getDynamicCellTypeString();
        DynamicComponent.TemplateData templateData = cell.getDynamicTemplateData();
        // A cell without a dynamic key or template data keeps its native type.
        if (key == null || templateData == null) {
            return mIndex.type(cell.getCellTypeString());
        }
        if (!useDynamicTemplate(templateData)) {
            return mIndex.type(cell.getCellTypeString());
        }
        // Only templates registered by bindDynamicTemplates get a dynamic number.
        Integer index = mDynamicTypes.get(templateData.name);
        if (index == null) {
            //这里还有一个fallback 到native cellholder的过程
            return mIndex.type(cell.getCellTypeString());

        } else {
            // Cells sharing a dynamic key and template share one type, so repeated lookups are stable.
            String typeKey = key + "|" + templateData.name;
            Integer viewType = mDynamicViewTypes.get(typeKey);
            if (viewType == null) {
                // For example, the first pair "k|t" gets 1000 and the next new pair gets 1001,
                // while asking again for "k|t" returns 1000.
                viewType = dynamic_view_type_start++;
                mDynamicViewTypes.put(typeKey, viewType);
            }
            return viewType;
        }

    }

    @Override
    public AbsHolder<? extends OrderCell> createView(OrderCell orderCell, Context context) {
        if (mIndex == null) {
            return null;
        }
        // Here the template is looked up through the bound component, not taken from the cell as
        // getCellType does.
        if (mDynamicComponent != null) {
            DynamicComponent.TemplateData templateData = mDynamicComponent.getTemplateData(orderCell);
            if (useDynamicTemplate(templateData)) {
                String key = orderCell.getDynamicCellTypeString();
                // The dynamic key selects a specialised holder factory, with a plain DynamicHolder
                // for any other key.
                DynamicHolder dynamicHolder = DynamicHolderFactory.newDynamicHolder(key, context, templateData);
                dynamicHolder.setOnDynamicLoadErrorListener(mDynamicErrorListener);
                return dynamicHolder;
            }
        }
        return mIndex.createView(orderCell, context);
    }

    @Override
    public synchronized AbsHolder<OrderCell> createView(int type, Context context) {
        return null;
    }

    public void bindDynamicTemplates(DynamicComponent component) {
        // Only the first non-null component is bound; later calls change nothing.
        if (component != null && mDynamicComponent == null) {
            mDynamicComponent = component;
            Map<String, DynamicComponent.TemplateData> templates = component.getTemplates();
            if (templates != null) {
                Set<Map.Entry<String, DynamicComponent.TemplateData>> set = templates.entrySet();
                Iterator<Map.Entry<String, DynamicComponent.TemplateData>> entry = set.iterator();
                while (entry.hasNext()) {
                    Map.Entry<String, DynamicComponent.TemplateData> item = entry.next();
                    DynamicComponent.TemplateData templateData = item.getValue();

                    Integer value = mDynamicTypes.get(templateData.name);
                    if (value == null) {
                        // The stored value is whatever size() returns at this point; names already
                        // present keep their value.
                        mDynamicTypes.put(templateData.name, size());
                    }
                }
            }
        }

    }


    private boolean useDynamicTemplate(DynamicComponent.TemplateData templateData) {

        // A missing component, template or name, or a cleared useSwitch, means native rendering;
        // this empty branch falls through to false.
        if (mDynamicComponent == null || templateData == null
                || templateData.name == null || !templateData.useSwitch) {

        } else if (!templateData.canWorkable) {
            Log.e(TAG, "useDynamicTemplate 模板不存在，不可使用该模板： " + templateData.name);
        } else if (sDynamicErrorTemplates.containsKey(templateData.name)) {
            Log.e(TAG, "useDynamicTemplate 模板已损坏，降级该模板：" + templateData.name);

        } else {
            return true;
        }
        return false;
    }

    DynamicHolder.OnDynamicLoadErrorListener mDynamicErrorListener = new DynamicHolder.OnDynamicLoadErrorListener() {

        @Override
        public void onDynamicCreateError(DynamicHolder dynamicHolder) {
            DynamicComponent.TemplateData templateData = dynamicHolder.getTemplate();
            // Clearing useSwitch makes useDynamicTemplate refuse this template object from now on.
            templateData.useSwitch = false;
            Log.e(TAG, "onDynamicCreateError 模板创建失败，降级该模板：" + templateData.name);
            // The listener, if one is set, is asked to refresh so that cells already typed as
            // dynamic are looked up again.
            if (mListener != null) {
                mListener.onRefreshAdapter();// 通知界面刷新
            }
        }

    };

}
