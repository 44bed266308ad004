/*
 * Wraps one reflected view-manager method and calls it with a value that each subclass parses from
 * the raw string in extractProp. A setter built with NO_GROUP calls the method as (view, value).
 * Any other index calls it as (view, index, value), so one method can serve a group of related
 * property names.
 */
package android.taobao.windvane.wvc.viewmanager.prop;

import android.taobao.windvane.wvc.viewmanager.WVCViewManager;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class WVCPropertySetter {
    public static final int NO_GROUP = -1;

    /**
     * The argument arrays are static, so all setters share them; each call fills one array,
     * invokes the method, then nulls its slots so no view or value stays referenced.
     */
    private static final Object[] VIEW_MGR_ARGS = new Object[2];

    private static final Object[] VIEW_MGR_GROUP_ARGS = new Object[3];

    private Method setter;
    private int index;

    public WVCPropertySetter(int index, Method setter) {
        this.index = index;
        this.setter = setter;
    }

    public void updateView(WVCViewManager viewManager, View viewToUpdate, String value) {
        try {
            if (index == NO_GROUP) {
                VIEW_MGR_ARGS[0] = viewToUpdate;
                VIEW_MGR_ARGS[1] = extractProp(value);
                setter.invoke(viewManager, VIEW_MGR_ARGS);
                VIEW_MGR_ARGS[0] = null;
                VIEW_MGR_ARGS[1] = null;
            } else {
                VIEW_MGR_GROUP_ARGS[0] = viewToUpdate;
                VIEW_MGR_GROUP_ARGS[1] = index;
                VIEW_MGR_GROUP_ARGS[2] = extractProp(value);
                setter.invoke(viewManager, VIEW_MGR_GROUP_ARGS);
                VIEW_MGR_GROUP_ARGS[0] = null;
                VIEW_MGR_GROUP_ARGS[1] = null;
                VIEW_MGR_GROUP_ARGS[2] = null;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    protected abstract Object extractProp(String value);
}
