/*
 * Declares what this module adds to the mini-app container: bridge extensions that expose named
 * calls, backed by four extension classes (SKU panel, canvas image preloading, e-commerce
 * capabilities, address choosing), and one extension that implements the permission setting point.
 * Every getter builds a fresh list on each call, so the class holds no state besides the log tag,
 * and changes a caller makes to a returned list never reach later calls. Getters with nothing to
 * contribute differ: proxies and service beans give empty lists, while DSLs, updater rules, access
 * controller, embed views and remote controller give null, so a caller must handle both.
 */
package com.alibaba.triver.ebiz;

import androidx.annotation.Nullable;

import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeDSL;
import com.alibaba.ariver.kernel.api.extension.registry.EmbedViewMetaInfo;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.api.remote.RemoteController;
import com.alibaba.ariver.kernel.api.security.AccessController;
import com.alibaba.ariver.permission.api.extension.PermissionSettingPoint;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;
import com.alibaba.triver.ebiz.api.AddressBridgeExtension;
import com.alibaba.triver.ebiz.api.EBizCapabilityBridgeExtension;
import com.alibaba.triver.ebiz.api.SKUBridgeExtension;
import com.alibaba.triver.extensions.PermissionSettingPointImpl;
import com.alibaba.triver.flutter.canvas.FCanvasPreloadImageExtension;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import tb.ComponentRegistry;

public class EbizManifest implements RVManifest, Serializable {


    static {
        // Runs once when the class is loaded, before any getter can be called; the numeric
        // arguments go to ComponentRegistry unchanged.
        ComponentRegistry.register(234285768);
        ComponentRegistry.register(2046577265);
        ComponentRegistry.register(1028243835);
    }

    private static final String TAG = "EbizManifest";

    @Override
    public List<IProxyManifest> getProxies() {
        return new ArrayList<>();
    }

    @Override
    public List<BridgeExtensionManifest> getBridgeExtensions() {
        // Each BridgeExtensionManifest pairs one extension class with the DSL entries it serves;
        // entries are attached before the manifest joins the list, and the list order follows the
        // blocks below.
        List<BridgeExtensionManifest> bridgeExtensions = new ArrayList<>();

        //sku
        BridgeExtensionManifest skuBridge = BridgeExtensionManifest.make(SKUBridgeExtension.class);
        // Every entry repeats the call name as its first two arguments and uses the same "tb" and
        // "invoke" values, so adding a call means adding one more line of this shape to the
        // matching block.
        skuBridge.addBridgeExtensionDSL(new BridgeDSL("showSku", "showSku", "tb", "invoke"));
        skuBridge.addBridgeExtensionDSL(new BridgeDSL("hideSku", "hideSku", "tb", "invoke"));
        bridgeExtensions.add(skuBridge);

        //preload image
        BridgeExtensionManifest imageBridge = BridgeExtensionManifest.make(FCanvasPreloadImageExtension.class);
        imageBridge.addBridgeExtensionDSL(new BridgeDSL("preloadCanvasImage", "preloadCanvasImage", "tb", "invoke"));
        bridgeExtensions.add(imageBridge);

        //ebiz capability
        BridgeExtensionManifest ebizCapabilityBridge = BridgeExtensionManifest.make(EBizCapabilityBridgeExtension.class);
        // The following calls are all grouped on the single EBizCapabilityBridgeExtension
        // manifest, so moving a call to another class means moving its line into that class's
        // block.
        ebizCapabilityBridge.addBridgeExtensionDSL(new BridgeDSL("favorShop", "favorShop", "tb", "invoke"));
        ebizCapabilityBridge.addBridgeExtensionDSL(new BridgeDSL("addToCart", "addToCart", "tb", "invoke"));
        ebizCapabilityBridge.addBridgeExtensionDSL(new BridgeDSL("unFavorShop", "unFavorShop", "tb", "invoke"));
        ebizCapabilityBridge.addBridgeExtensionDSL(new BridgeDSL("openDetail", "openDetail", "tb", "invoke"));
        ebizCapabilityBridge.addBridgeExtensionDSL(new BridgeDSL("openMessage", "openMessage", "tb", "invoke"));
        ebizCapabilityBridge.addBridgeExtensionDSL(new BridgeDSL("collectGoods", "collectGoods", "tb", "invoke"));
        ebizCapabilityBridge.addBridgeExtensionDSL(new BridgeDSL("checkShopFavoredStatus", "checkShopFavoredStatus", "tb", "invoke"));
        ebizCapabilityBridge.addBridgeExtensionDSL(new BridgeDSL("checkGoodsCollectedStatus", "checkGoodsCollectedStatus", "tb", "invoke"));
        ebizCapabilityBridge.addBridgeExtensionDSL(new BridgeDSL("unCollectGoods", "unCollectGoods", "tb", "invoke"));
        ebizCapabilityBridge.addBridgeExtensionDSL(new BridgeDSL("openCart", "openCart", "tb", "invoke"));
        ebizCapabilityBridge.addBridgeExtensionDSL(new BridgeDSL("openDetail", "openDetail", "tb", "invoke"));
        ebizCapabilityBridge.addBridgeExtensionDSL(new BridgeDSL("subscribeMessage", "subscribeMessage", "tb", "invoke"));
        ebizCapabilityBridge.addBridgeExtensionDSL(new BridgeDSL("subscribe", "subscribe", "tb", "invoke"));
        ebizCapabilityBridge.addBridgeExtensionDSL(new BridgeDSL("confirmOrder", "confirmOrder", "tb", "invoke"));
        ebizCapabilityBridge.addBridgeExtensionDSL(new BridgeDSL("navigateToTaobaoPage", "navigateToTaobaoPage", "tb", "invoke"));
        bridgeExtensions.add(ebizCapabilityBridge);

        //address
        BridgeExtensionManifest addressBridge = BridgeExtensionManifest.make(AddressBridgeExtension.class);
        addressBridge.addBridgeExtensionDSL(new BridgeDSL("chooseAddress", "chooseAddress", "tb", "invoke"));
        bridgeExtensions.add(addressBridge);

        return bridgeExtensions;
    }

    @Override
    public List<BridgeDSL> getBridgeDSLs() {
        // Null rather than an empty list, so anything iterating this result has to test for null
        // first.
        return null;
    }

    @Override
    public List<AppUpdaterFactory.Rule> getAppUpdaterRules() {
        return null;
    }

    @Override
    public List<ExtensionMetaInfo> getExtensions() {
        List<ExtensionMetaInfo> extensionMetaInfoList = new ArrayList<>();
        // Registers PermissionSettingPointImpl as the implementation of the single
        // PermissionSettingPoint extension point, with "ariver" as the first argument; both
        // classes are given through getName(), so renaming either keeps this entry in step.
        ExtensionMetaInfo sdkExtensionMetaInfo = new ExtensionMetaInfo("ariver", PermissionSettingPointImpl.class.getName(), Collections.singletonList(PermissionSettingPoint.class.getName()));
        extensionMetaInfoList.add(sdkExtensionMetaInfo);

        return extensionMetaInfoList;
    }

    @Override
    public List<ServiceBeanManifest> getServiceBeans(ExtensionManager extensionManager) {
        return new ArrayList<>();
    }

    @Nullable
    @Override
    public AccessController getAccessController() {
        return null;
    }

    @Nullable
    @Override
    public Map<String, EmbedViewMetaInfo> getEmbedViews() {
        return null;
    }

    @Nullable
    @Override
    public RemoteController getRemoteController() {
        return null;
    }

}
