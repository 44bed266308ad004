/*
 * Acts as a lazily created, process-wide registry that finds view managers by node name or by view
 * class. It also builds and caches, for each manager class, a map from property name to setter,
 * created by reflection from annotated public methods. The private constructor registers all
 * built-in managers, so they are available from the first getInstance call. A method annotated
 * WVCProperty yields one setter, and a method annotated WVCPropertyGroup yields one setter per
 * listed name, each carrying that name's index.
 */
package android.taobao.windvane.wvc.viewmanager;

import android.taobao.windvane.wvc.view.WVCFrameLayout;
import android.taobao.windvane.wvc.view.WVCImageView;
import android.taobao.windvane.wvc.view.WVCTextView;
import android.taobao.windvane.wvc.view.framework.WVCRootView;
import android.taobao.windvane.wvc.view.sideBar.WVCSideBar;
import android.taobao.windvane.wvc.view.slider.WVCSliderView;
import android.taobao.windvane.wvc.view.slider.WVStatusView;
import android.taobao.windvane.wvc.view.tablebar.WVCTableBar;
import android.taobao.windvane.wvc.view.tableview.WVCListView;
import android.taobao.windvane.wvc.viewmanager.prop.WVCProperty;
import android.taobao.windvane.wvc.viewmanager.prop.WVCPropertyGroup;
import android.taobao.windvane.wvc.viewmanager.prop.WVCPropertySetter;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 保存ViewManager
 */
public class WVCInstanceManager {
    private static WVCInstanceManager instance;
    /**
     * The key is the manager's getName(), so registering a second manager with the same name
     * replaces the first.
     */
    private final Map<String, WVCViewManager> nameToViewManager = new HashMap<>();
    /**
     * HashMap lookup matches the exact class only, so a subclass of a registered view class finds
     * no manager.
     */
    private final Map<Class<? extends View>, WVCViewManager> viewToViewManager = new HashMap<>();
    /**
     * This is the cache for getOrCreatePropSetter, keyed by manager class.
     */
    private final Map<Class<? extends WVCViewManager>, Map<String, WVCPropertySetter>> classToMap = new HashMap<>();

    private WVCInstanceManager() {
        registryDefaultViewManagers();
    }

    /**
     * The method is synchronized so concurrent first calls cannot create two instances.
     */
    public synchronized static WVCInstanceManager getInstance() {
        if (instance == null) {
            instance = new WVCInstanceManager();
        }
        return instance;
    }

    /**
     * The setter class must declare a constructor taking (int, Method). Any reflection failure
     * prints a stack trace and returns null, and callers store that null in the map as they would
     * a real setter.
     */
    private static WVCPropertySetter createPropSetter(Class<? extends WVCPropertySetter> type, Method method, int index) {
        try {
            Constructor<? extends WVCPropertySetter> constructor = type.getDeclaredConstructor(int.class, Method.class);
            return constructor.newInstance(index, method);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static WVCPropertySetter createPropSetter(Class<? extends WVCPropertySetter> type, Method method) {
        // An index of -1 marks a setter that is not part of a property group.
        return createPropSetter(type, method, -1);
    }

    private void registryDefaultViewManagers() {
        registry(new WVCRootViewManager(), WVCRootView.class);
        registry(new WVCFrameLayoutManager(), WVCFrameLayout.class);
        registry(new WVCImageViewManager(), WVCImageView.class);
        registry(new WVCTextViewManager(), WVCTextView.class);
        registry(new WVCListViewManager(), WVCListView.class);
        registry(new WVCSliderViewManager(), WVCSliderView.class);
        registry(new WVStatusViewManager(), WVStatusView.class);
        //分段控件
        registry(new WVCTableBarManager(), WVCTableBar.class);
        //边栏
        registry(new WVCSideBarManager(), WVCSideBar.class);
    }

    public final void registry(WVCViewManager viewManager, Class<? extends View> viewClass) {
        nameToViewManager.put(viewManager.getName(), viewManager);
        viewToViewManager.put(viewClass, viewManager);
    }

    public WVCViewManager getViewManagerByName(String name) {
        return nameToViewManager.get(name);
    }

    public WVCViewManager getViewManagerByViewClass(Class<? extends View> viewClass) {
        return viewToViewManager.get(viewClass);
    }

    /**
     * This relies on the root manager registering under the name "Root" and returning a
     * WVCRootViewManager for that name.
     */
    public WVCRootViewManager getWCVRootViewManager() {
        return (WVCRootViewManager) getViewManagerByName("Root");
    }

    /**
     * The map is built once per manager class and then reused. getMethods includes inherited
     * public methods, so annotated setters in superclasses are found too.
     */
    public Map<String, WVCPropertySetter> getOrCreatePropSetter(Class<? extends WVCViewManager> viewManager) {
        Map<String, WVCPropertySetter> map = classToMap.get(viewManager);
        if (map == null) {
            map = new HashMap<>();
            for (Method method : viewManager.getMethods()) {
                WVCProperty property = method.getAnnotation(WVCProperty.class);
                WVCPropertyGroup propertyGroup = method.getAnnotation(WVCPropertyGroup.class);
                WVCPropertySetter propertySetter;
                // When a method carries both annotations, WVCProperty takes precedence and the
                // group annotation is ignored.
                if (property != null) {
                    propertySetter = createPropSetter(property.type(), method);
                    map.put(property.name(), propertySetter);
                } else if (propertyGroup != null) {
                    // A group listing three names yields three setters with indexes 0, 1 and 2
                    // that all share the same method.
                    for (int i = 0; i < propertyGroup.name().length; i++) {
                        propertySetter = createPropSetter(propertyGroup.type(), method, i);
                        map.put(propertyGroup.name()[i], propertySetter);
                    }
                }
            }
            // The map is cached even when empty, so a class with no annotated methods is scanned
            // only once.
            classToMap.put(viewManager, map);
        }
        return map;
    }
}
