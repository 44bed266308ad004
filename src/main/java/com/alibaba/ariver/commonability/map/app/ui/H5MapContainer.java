/*
 * Hosts one embedded map. It owns a fixed set of controllers and handlers, each built with a
 * reference back to this container, and forwards host lifecycle calls, view creation, actions and
 * events to them. Each lifecycle, view-creation, action and event entry point notifies the tile
 * LifecycleInterceptor first, then the map controller and others in a fixed order. Depending on
 * the feature switch, actions and events go either through the RequestDispatcher as typed
 * MapRequests or straight to the map controller or the JS event handler. Outgoing events reach the
 * host through the MapCallback.
 */
package com.alibaba.ariver.commonability.map.app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.map.app.core.EventBridge;
import com.alibaba.ariver.commonability.map.app.core.MapRequest;
import com.alibaba.ariver.commonability.map.app.core.OverlayRegistry;
import com.alibaba.ariver.commonability.map.app.core.controller.AnimationController;
import com.alibaba.ariver.commonability.map.app.core.controller.BubbleController;
import com.alibaba.ariver.commonability.map.app.core.controller.BubbleHandler;
import com.alibaba.ariver.commonability.map.app.core.controller.CacheController;
import com.alibaba.ariver.commonability.map.app.core.controller.CaptureController;
import com.alibaba.ariver.commonability.map.app.core.controller.CircleController;
import com.alibaba.ariver.commonability.map.app.core.controller.ClusterController;
import com.alibaba.ariver.commonability.map.app.core.controller.CompassController;
import com.alibaba.ariver.commonability.map.app.core.controller.DefaultLifecycleInterceptor;
import com.alibaba.ariver.commonability.map.app.core.controller.DefaultLocationController;
import com.alibaba.ariver.commonability.map.app.core.controller.DialogController;
import com.alibaba.ariver.commonability.map.app.core.controller.FeatureSwitch;
import com.alibaba.ariver.commonability.map.app.core.controller.GestureController;
import com.alibaba.ariver.commonability.map.app.core.controller.ImageController;
import com.alibaba.ariver.commonability.map.app.core.controller.InfoController;
import com.alibaba.ariver.commonability.map.app.core.controller.InfoWindowController;
import com.alibaba.ariver.commonability.map.app.core.controller.JsEventHandler;
import com.alibaba.ariver.commonability.map.app.core.controller.LabelController;
import com.alibaba.ariver.commonability.map.app.core.controller.LayerController;
import com.alibaba.ariver.commonability.map.app.core.controller.LifecycleInterceptor;
import com.alibaba.ariver.commonability.map.app.core.controller.LocationController;
import com.alibaba.ariver.commonability.map.app.core.controller.MapController;
import com.alibaba.ariver.commonability.map.app.core.controller.MapEventHandler;
import com.alibaba.ariver.commonability.map.app.core.controller.MarkerController;
import com.alibaba.ariver.commonability.map.app.core.controller.MarkerRefresher;
import com.alibaba.ariver.commonability.map.app.core.controller.OverlayController;
import com.alibaba.ariver.commonability.map.app.core.controller.OverlayHandler;
import com.alibaba.ariver.commonability.map.app.core.controller.PageController;
import com.alibaba.ariver.commonability.map.app.core.controller.PolygonController;
import com.alibaba.ariver.commonability.map.app.core.controller.PolylineController;
import com.alibaba.ariver.commonability.map.app.core.controller.RequestDispatcher;
import com.alibaba.ariver.commonability.map.app.core.controller.ResumeController;
import com.alibaba.ariver.commonability.map.app.core.controller.RoutePlanController;
import com.alibaba.ariver.commonability.map.app.core.controller.RouteSearchController;
import com.alibaba.ariver.commonability.map.app.core.controller.SearchController;
import com.alibaba.ariver.commonability.map.app.core.controller.StateController;
import com.alibaba.ariver.commonability.map.app.core.controller.TextController;
import com.alibaba.ariver.commonability.map.app.core.controller.TileController;
import com.alibaba.ariver.commonability.map.app.core.controller.TraceController;
import com.alibaba.ariver.commonability.map.app.core.controller.TrafficController;
import com.alibaba.ariver.commonability.map.app.core.controller.ViewController;
import com.alibaba.ariver.commonability.map.app.core.controller.VisibilityController;
import com.alibaba.ariver.commonability.map.app.core.controller.ZoomController;
import com.alibaba.ariver.commonability.map.app.core.controller.ZoomHelper;
import com.alibaba.ariver.commonability.map.sdk.api.MapInstance;
import com.alibaba.ariver.commonability.map.sdk.api.RVTextureMapView;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Map;

import tb.ComponentRegistry;
import tb.MapCallback;
import tb.MapConfig;

public class H5MapContainer {

    /**
     * Log tag used when applying a dispatched action fails in handleAction.
     */
    public static final String TAG = "RVEmbedMapView";

    /**
     * These map defaults are static and non-final, so they are shared by every container and a
     * change affects all of them.
     */
    public static float minZoom = 3.f;
    public static float maxZoom = 20.f;
    public static float defaultZoom = 16.f;
    public static double defaultLatitude = 39.900d;
    public static double defaultLongitude = 116.39d;

    static {
        ComponentRegistry.register(-553013639);
    }

    /**
     * Stays empty unless attach runs in the DEFAULT environment with a page that has an app.
     */
    protected String appId = "";
    protected Environment environment = Environment.DEFAULT;
    /**
     * Context and page are held weakly, so their getters return null before attach or once the
     * objects have been collected.
     */
    protected WeakReference<Context> contextRef;
    protected WeakReference<Page> pageRef;
    protected MapCallback callback;
    protected String mapId;

    /**
     * 全局主线程 handler
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read once from MapConfig when the container is built.
     */
    public final boolean textureEnabled = MapConfig.INSTANCE.isTextureEnabled();

    //controllers
    public final CaptureController captureController = new CaptureController(this);
    /**
     * Field initializers run in the order written, each passing this to a controller while the
     * container is still being constructed, so a controller that reads another field in its
     * constructor finds any later field still null.
     */
    public final StateController stateController = new StateController(this);
    public final ResumeController resumeController = new ResumeController(this);
    public final GestureController gestureController = new GestureController(this);
    public final OverlayController overlayController = new OverlayController(this);
    public final DialogController dialogController = new DialogController(this);
    public final EventBridge eventBridge = new EventBridge();
    /**
     * Built through one of the overridable factory methods below.
     */
    public final LocationController locationController = createLocationController();
    public final ViewController viewController = createViewController();
    public final RouteSearchController routeSearchController = createRouteSearchController();
    public final MarkerController markerController = new MarkerController(this);
    public final MapEventHandler eventHandler = new MapEventHandler(this);
    public final TileController tileController = new TileController(this);
    public final LayerController layerController = new LayerController(this);
    public final MapController mapController = createMapController();
    public final InfoController infoController = new InfoController(this);
    public final CompassController compassController = new CompassController(this);
    public final BubbleController bubbleController = new BubbleController(this);
    public final TrafficController trafficController = new TrafficController(this);
    public final ZoomController zoomController = new ZoomController(this);
    public final FeatureSwitch featureSwitch = new FeatureSwitch(this);
    public final InfoWindowController infoWindowController = new InfoWindowController(this);
    public final RoutePlanController routePlanController = new RoutePlanController(this);
    public final ClusterController clusterController = new ClusterController(this);
    public final PolylineController polylineController = new PolylineController(this);
    public final PolygonController polygonController = new PolygonController(this);
    public final TraceController traceController = new TraceController(this);
    public final PageController pageController = new PageController(this);
    public final CircleController circleController = new CircleController(this);
    public final TextController textController = new TextController(this);
    public final JsEventHandler jsEventHandler = new JsEventHandler(this);
    public final CacheController cacheController = new CacheController(this);
    public final ImageController imageController = new ImageController(this);
    public final MarkerRefresher markerRefresher = new MarkerRefresher(this);
    public final OverlayRegistry overlayRegistry = new OverlayRegistry(this);
    public final SearchController searchController = new SearchController(this);
    public final AnimationController animationController = new AnimationController(this);
    public final VisibilityController visibilityController = new VisibilityController(
            this);
    /**
     * Receives the typed MapRequests built in handleAction and handleEvent.
     */
    public final RequestDispatcher requestDispatcher = new RequestDispatcher(this);
    public final LabelController labelController = new LabelController(this);
    public final ZoomHelper zoomHelper = new ZoomHelper(this);

    //handlers
    public final LifecycleInterceptor tileHandler = createTileHandler();
    public final OverlayHandler overlayHandler = new OverlayHandler(this);
    public final BubbleHandler bubbleHandler = new BubbleHandler(this);

    /**
     * Factory hooks let a subclass supply its own location, view, route search, map controller and
     * tile handler. An override runs during this class's construction, before any field of the
     * subclass is assigned.
     */
    protected LocationController createLocationController() {
        return new DefaultLocationController(this);
    }

    protected ViewController createViewController() {
        return new ViewController(this);
    }

    protected RouteSearchController createRouteSearchController() {
        return new RouteSearchController(this);
    }

    protected MapController createMapController() {
        return new MapController(this);
    }

    /**
     * The returned interceptor is notified first by each lifecycle, view, action and event entry
     * point of this container.
     */
    protected LifecycleInterceptor createTileHandler() {
        return new DefaultLifecycleInterceptor(this);
    }

    public boolean isDefaultEnvironment() {
        return environment == Environment.DEFAULT;
    }

    public boolean isCubeEnvironment() {
        return environment == Environment.CUBE;
    }

    /**
     * Replaces any earlier callback; passing null makes dispatchEvent return false.
     */
    public void setCallback(MapCallback candidate) {
        this.callback = candidate;
    }

    /**
     * Returns whatever the host callback returns, or false when no callback is set.
     */
    public boolean dispatchEvent(String name, JSONObject param) {
        if (callback != null) {
            return callback.onEvent(name, param);
        } else {
            return false;
        }
    }

    public String getAppId2() {
        return appId;
    }

    public Page getPage() {
        return pageRef != null ? pageRef.get() : null;
    }

    /**
     * The view, the map instance and the ready state all come from mapController.
     */
    public RVTextureMapView getMapView() {
        return mapController.getMapView();
    }

    public MapInstance getMap() {
        return mapController.getMap();
    }

    public boolean isMapReady() {
        return mapController.isMapReady();
    }

    public Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    public String getMapId() {
        return mapId;
    }

    /**
     * Null or empty ids are ignored, so an id that is already set is never cleared here.
     */
    public void setMapId(String mapId) {
        if (TextUtils.isEmpty(mapId)) {
            return;
        }
        this.mapId = mapId;
    }

    /**
     * Must run before the map is used. It stores the context and page, reads appId in the DEFAULT
     * environment, then attaches the tile handler, map, view and page controllers in that order.
     * In the DEFAULT environment page must be non-null, since getApp is called on it.
     */
    public void attach(Context context, Page page) {
        contextRef = new WeakReference<Context>(context);
        pageRef = new WeakReference<Page>(page);
        if (isDefaultEnvironment()) {
            this.appId = page.getApp() != null ? page.getApp().getAppId() : "";
        }
        tileHandler.onAttach();
        mapController.onAttach();
        viewController.onAttach();
        pageController.onAttach();
    }

    /**
     * Only the tile handler, map and location controllers are paused, while onResume reaches more
     * controllers than are paused here.
     */
    public void onPause() {
        tileHandler.onPause();
        mapController.onPause();
        locationController.onPause();
    }

    public void onResume() {
        tileHandler.onResume();
        mapController.onResume();
        locationController.onResume();
        labelController.onResume();
        stateController.onResume();
        resumeController.onResume();
        markerRefresher.onResume();
    }

    /**
     * Destroys the tile handler, map controller, request dispatcher and location controller; other
     * controllers get no destroy call here.
     */
    public void onDestroy() {
        tileHandler.onDestroy();
        mapController.onDestroy();
        requestDispatcher.onDestroy();
        locationController.onDestroy();
    }

    /**
     * The id attribute fills mapId only when none is set yet, and this happens before
     * mapController creates the view. The tile handler wraps the creation with before and after
     * calls, and the returned view is whatever mapController holds afterwards.
     */
    public View createView(int nodeId, int parentId, Map<String, String> attrMap) {
        tileHandler.beforeCreateView(nodeId, parentId, attrMap);
        if (TextUtils.isEmpty(mapId) && attrMap != null) {
            mapId = attrMap.get("id");
        }
        mapController.onCreateView(nodeId, parentId);
        tileHandler.afterCreateView(nodeId, parentId, attrMap);
        return mapController.getMapView();
    }

    /**
     * Same wrapping as createView, but mapId is not touched.
     */
    public View createOverlayView(int nodeId, int parentId, Map<String, String> attrMap) {
        tileHandler.beforeCreateOverlayView(nodeId, parentId, attrMap);
        mapController.onCreateOverlayView(nodeId, parentId);
        tileHandler.afterCreateOverlayView(nodeId, parentId, attrMap);
        return mapController.getMapView();
    }

    /**
     * Showing does not reach mapController, while hiding does.
     */
    public void onShow() {
        tileHandler.onShow();
        visibilityController.onShow();
    }

    public void onHide() {
        tileHandler.onHide();
        mapController.onHide();
        visibilityController.onHide();
    }

    public Bitmap captureBitmap() {
        return captureController.capture();
    }

    public void clearCapture() {
        captureController.clear();
    }

    /**
     * The callback parameter is the reply target for this call, not the host callback from
     * setCallback. With dispatch enabled, the data goes to requestDispatcher as a type 1 request,
     * and only when the dispatcher reports it consumed does mapController also apply the data; any
     * error there is logged and not rethrown. With dispatch off, mapController handles the action
     * and the callback directly.
     */
    public void handleAction(JSONObject data, MapCallback callback) {
        tileHandler.onAction(data);
        if (featureSwitch.isDispatchEnabled()) {
            boolean consumed = requestDispatcher.dispatch(
                new MapRequest.Builder().type(1).data(data).callback(callback).build());
            if (consumed) {
                try {
                    mapController.applyAction(data);
                } catch (Throwable throwable) {
                    RVLogger.e(TAG, throwable);
                }
            }
        } else {
            mapController.handleAction(data, callback);
        }
    }

    /**
     * With dispatch enabled the event becomes a type 2 request carrying its name, and the dispatch
     * result is ignored; otherwise jsEventHandler handles it with the given callback.
     */
    public void handleEvent(String name, JSONObject param, MapCallback callback) {
        tileHandler.onEvent(name, param);
        if (featureSwitch.isDispatchEnabled()) {
            requestDispatcher.dispatch(
                new MapRequest.Builder().type(2).name(name).data(param).callback(callback).build());
        } else {
            jsEventHandler.handleEvent(name, param, callback);
        }
    }

    /**
     * Selects how attach behaves: only DEFAULT reads the app id from the page.
     */
    public enum Environment {
        /**
         * Default environment.
         */
        DEFAULT,

        /**
         * Cube environment.
         */
        CUBE
    }
}
