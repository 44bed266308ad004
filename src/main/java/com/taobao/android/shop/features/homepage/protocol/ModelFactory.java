/*
 * Turns one fetched component into its model object by mapping the component's type string to a
 * ComponentType and picking the matching model class. Every model receives the component data, its
 * resolved type and the root JSON payload shared across the page's tree. ModelParse calls make
 * once per node while it builds the tree.
 */
package com.taobao.android.shop.features.homepage.protocol;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.shop.features.homepage.protocol.model.BaseFragmentModel;
import com.taobao.android.shop.features.homepage.protocol.model.BodyModel;
import com.taobao.android.shop.features.homepage.protocol.model.BottomMenuModel;
import com.taobao.android.shop.features.homepage.protocol.model.ComponentModel;
import com.taobao.android.shop.features.homepage.protocol.model.HeaderModel;
import com.taobao.android.shop.features.homepage.protocol.model.LoftModel;
import com.taobao.android.shop.features.homepage.protocol.model.NavigatorModel;
import com.taobao.android.shop.features.homepage.protocol.model.PromptModel;
import com.taobao.android.shop.features.homepage.protocol.model.ShopRootModel;
import com.taobao.android.shop.features.homepage.protocol.model.TabContainerModel;
import com.taobao.android.shop.features.homepage.protocol.model.TabModel;
import com.taobao.android.shop.features.homepage.protocol.types.ComponentType;
import com.taobao.android.shop.features.homepage.request.ShopFetchResult;

public class ModelFactory {

    /**
     * Returns null when data is null or when the resolved type has no case below, so callers must
     * handle a null model.
     */
    public static ComponentModel make(ShopFetchResult.Component data, JSONObject root) {

        ComponentModel model = null;

        if (data != null) {

            ComponentType type = ComponentType.getComponentType(data.type);

            switch (type) {
                case SHOP:
                    model = new ShopRootModel(data, type, root);
                    break;
                // These five fragment kinds share one model class and differ only in the type
                // passed in.
                case WEEX:
                case H5:
                case NATIVE:
                case WEEXEX:
                case WEAPP:
                    model = new BaseFragmentModel(data, type, root);
                    break;
                case BODY:
                    model = new BodyModel(data, type, root);
                    break;
                case NAVIGATOR:
                    model = new NavigatorModel(data, type, root);
                    break;
                case HEADER:
                    model = new HeaderModel(data, type, root);
                    break;
                case BOTTOM_MENU:
                    model = new BottomMenuModel(data, type, root);
                    break;
                case LOFT:
                    model = new LoftModel(data, type, root);
                    break;
                case TAB_CONTAINER:
                    model = new TabContainerModel(data, type, root);
                    break;
                case TAB:
                    model = new TabModel(data, type, root);
                    break;
                case PROMPT:
                    model = new PromptModel(data, type, root);
                    break;
                // Any other type produces no model, and the caller receives null without an error.
                default:
                    break;
            }
        }
        return model;
    }
}
