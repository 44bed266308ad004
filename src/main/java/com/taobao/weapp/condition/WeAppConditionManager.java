package com.taobao.weapp.condition;

import android.text.TextUtils;

import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppConditionDO;
import com.taobao.weapp.data.dataobject.WeAppEventDO;
import com.taobao.weapp.event.WeAppEvent;
import com.taobao.weapp.event.WeAppEventFactory;
import com.taobao.weapp.expression.WeAppExpressionManager;

/**
 * Evaluates the conditions of a page description. A condition either joins its left and right
 * sub-conditions with its type ("and", "or") or compares its left and right values, read through
 * the component's data pool, with the expression of its type ("==", ">", ...).
 */
public class WeAppConditionManager {

    /**
     * Evaluates the condition, keeps the result in it and, when it holds, applies its data and
     * style bindings to the component and triggers its events.
     */
    public static boolean executor(WeAppConditionDO condition, WeAppComponent component) {
        boolean result = executorBooleanException(condition, component);
        if (condition == null || component == null) {
            return result;
        }
        condition.setExecteFlag(result);
        if (result && component.configurableViewDO != null) {
            if (condition.dataBinding != null) {
                component.configurableViewDO.dataBinding.putAll(condition.dataBinding);
            }
            if (condition.styleBinding != null) {
                component.configurableViewDO.styleBinding.putAll(condition.styleBinding);
            }
            if (condition.events != null) {
                for (WeAppEventDO eventDO : condition.events) {
                    WeAppEvent event = eventDO == null ? null : WeAppEventFactory.getEvent(eventDO.type);
                    if (event != null) {
                        event.onTriger(component, eventDO);
                    }
                }
            }
        }
        return result;
    }

    /** Whether the condition holds for the component; a missing condition holds. */
    public static boolean executorBooleanException(WeAppConditionDO condition, WeAppComponent component) {
        if (condition == null) {
            return true;
        }
        if (condition.leftCondition != null || condition.rightCondition != null) {
            Boolean left = condition.leftCondition == null ? null
                    : executorBooleanException(condition.leftCondition, component);
            Boolean right = condition.rightCondition == null ? null
                    : executorBooleanException(condition.rightCondition, component);
            return WeAppExpressionManager.executorBooleanExpression(condition.type, left, right);
        }
        Object left = condition.left;
        Object right = condition.right;
        if (component != null && component.getDataManager() != null) {
            if (!TextUtils.isEmpty(condition.left)) {
                left = component.getDataManager().getObjectFromDataPool(condition.left);
            }
            if (!TextUtils.isEmpty(condition.right)) {
                right = component.getDataManager().getObjectFromDataPool(condition.right);
            }
        }
        return WeAppExpressionManager.executorBooleanExpression(condition.type, left, right);
    }
}
