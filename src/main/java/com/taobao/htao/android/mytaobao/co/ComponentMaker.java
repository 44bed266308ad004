/*
 * Turns one JSON entry into a Component subclass chosen by its "type" string. Type.fromDesc maps
 * the string to an enum constant, and the switch calls the matching constructor. UNKNOWN, and any
 * constant without a case here, gives null, so callers must handle a null result.
 */
package com.taobao.htao.android.mytaobao.co;

import com.taobao.htao.android.mytaobao.co.biz.CollectionComponent;
import com.taobao.htao.android.mytaobao.co.biz.ForwardingComponent;
import com.taobao.htao.android.mytaobao.co.biz.MGMComponent;
import com.taobao.htao.android.mytaobao.co.biz.OrderComponent;
import com.taobao.htao.android.mytaobao.co.biz.UserInfoComponent;

import org.json.JSONObject;

public class ComponentMaker {
    public static Component make(JSONObject object) {
        Component component = null;
        // A missing "type" key yields an empty string, which is not in the lookup map and so
        // becomes UNKNOWN and then null.
        Type t = Type.fromDesc(object.optString("type"));
        switch (t) {
            case LABEL:
                component = new LabelComponent(object);
                break;
            case DIVIDER:
                component = new DividerComponent(object);
                break;
            case COLLECTION:
                component = new CollectionComponent(object);
                break;
            case ORDER:
                component = new OrderComponent(object);
                break;
            case USERINFO:
                component = new UserInfoComponent(object);
                break;
            case FORWARDING:
                component = new ForwardingComponent(object);
                break;
            case MGM:
                component = new MGMComponent(object);
                break;
            default:
                break;
        }
        return component;
    }
}
