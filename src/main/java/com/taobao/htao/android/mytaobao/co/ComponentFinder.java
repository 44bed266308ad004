/*
 * Picks typed components out of a parsed component list. Each named finder passes its class to
 * findSpecificComponent, which returns the first match or null.
 */
package com.taobao.htao.android.mytaobao.co;

import com.taobao.htao.android.mytaobao.co.biz.CollectionComponent;
import com.taobao.htao.android.mytaobao.co.biz.MGMComponent;
import com.taobao.htao.android.mytaobao.co.biz.OrderComponent;
import com.taobao.htao.android.mytaobao.co.biz.UserInfoComponent;

import java.util.List;

public class ComponentFinder {
    public static UserInfoComponent findUserInfoComponent(List<Component> components) {
        return findSpecificComponent(components, UserInfoComponent.class);
    }

    public static CollectionComponent findCollectionComponent(List<Component> components) {
        return findSpecificComponent(components, CollectionComponent.class);
    }

    public static OrderComponent findOrderComponent(List<Component> components) {
        return findSpecificComponent(components, OrderComponent.class);
    }

    public static MGMComponent findMGMComponent(List<Component> components) {
        return findSpecificComponent(components, MGMComponent.class);
    }

    /**
     * Matches by runtime class, so an element of cls or any subclass counts; the first match in
     * list order wins.
     */
    public static <T extends Component> T findSpecificComponent(List<Component> components, Class<T> cls) {
        // A null list, an empty list or no match all give null.
        if (components != null) {
            Component tmp = null;
            // A null element throws on getClass(); the catch turns that into a null result instead
            // of an exception.
            try {
                for (Component component : components) {
                    tmp = component;
                    if (cls.isAssignableFrom(tmp.getClass())) {
                        return (cls.cast(tmp));
                    }
                }
                return null;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
