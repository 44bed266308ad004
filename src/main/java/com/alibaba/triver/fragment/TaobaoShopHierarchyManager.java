/*
 * Process-wide singleton holding the state of the shop page: whether it is shown, the seller id,
 * whether it is on the shop index, and whether quick chat push is allowed. setShopIsShow acts as a
 * gate. While it is false, the other setters store null or false instead of their argument, and
 * changing the gate leaves stored values as they are. Callers therefore set the shop as shown
 * before storing anything. changeCanPushQuickChat derives the push flag from inShopIndex and a
 * global switch.
 */
package com.alibaba.triver.fragment;

import com.alibaba.ariver.app.api.App;
import com.alibaba.triver.kit.api.utils.StartParamUtils;

import java.io.Serializable;

import tb.TriverSwitches;
import tb.ComponentRegistry;

public class TaobaoShopHierarchyManager implements Serializable {
    // the setters below only accept values while the shop is shown, otherwise they reset them
    private volatile boolean shopIsShow = false;

    private volatile String shopSellerId;

    public void setShopIsShow(boolean shopIsShow) {
        this.shopIsShow = shopIsShow;
    }

    private volatile boolean canPushQuickChat = false;

    private volatile boolean inShopIndex = false;

    private static volatile TaobaoShopHierarchyManager sInstance = null;

    static {
        ComponentRegistry.register(-11009083);
        ComponentRegistry.register(1028243835);
    }

    /**
     * The instance is created lazily on first access and shared afterwards.
     */
    public static synchronized TaobaoShopHierarchyManager getInstance() {
        if (sInstance == null) {
            synchronized (TaobaoShopHierarchyManager.class) {
                if (sInstance == null) {
                    sInstance = new TaobaoShopHierarchyManager();
                }
            }
        }
        return sInstance;
    }

    private TaobaoShopHierarchyManager() {
    }

    public String getShopSellerId() {
        return shopSellerId;
    }

    public void setShopSellerId(String shopSellerId) {
        if (shopIsShow) {
            this.shopSellerId = shopSellerId;
        } else {
            this.shopSellerId = null;
        }
    }

    public boolean isCanPushQuickChat() {
        return canPushQuickChat;
    }

    public void setCanPushQuickChat(boolean canPushQuickChat) {
        if (shopIsShow) {
            this.canPushQuickChat = canPushQuickChat;
        } else {
            this.canPushQuickChat = false;
        }
    }

    public boolean isInShopIndex() {
        return inShopIndex;
    }

    public void setInShopIndex(boolean inShopIndex) {
        if (shopIsShow) {
            this.inShopIndex = inShopIndex;
        } else {
            this.inShopIndex = false;
        }
    }

    public void changeSellerId(final App app) {
        // The seller id comes from the app's "sellerId" start parameter and is kept only while the
        // shop is shown.
        this.setShopSellerId(StartParamUtils.getStartParam(app, "sellerId"));
    }


    public void changeCanPushQuickChat() {
        // Example: on the shop index with the switch on, the flag becomes true if the shop is
        // shown; if the shop is hidden, setCanPushQuickChat stores false anyway.
        if (TaobaoShopHierarchyManager.getInstance().isInShopIndex() && TriverSwitches.isQuickChatPushEnabled()) {
            setCanPushQuickChat(true);
        } else {
            setCanPushQuickChat(false);
        }
    }

}
