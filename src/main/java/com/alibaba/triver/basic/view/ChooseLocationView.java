/*
 * Builds a full-screen place picker made of a map with a fixed centre marker, a search box and a
 * result list below it. Each time the camera stops, a nearby POI search runs around the new
 * centre. Typed text goes through input tips and then PoiSearchHelper.searchTips. Both paths feed
 * one listener that replaces the list's data. Choosing a row stores it as lastSelectedItem and
 * moves the camera there, and the confirm button passes that item to the StatusListener. Focusing
 * the search box hides the map, and scrolling the list animates the map height between 100 and 250
 * dp.
 */
package com.alibaba.triver.basic.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.basic.api.LocationClientProvider;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

import tb.ComponentRegistry;
import tb.DisplayUtil;
import tb.PoiSearchHelper;

/**
 * The view is its own click, camera-change, input-tips and row-click listener, so a
 * selection-triggered camera move can hand camera events back to this same instance when it
 * finishes.
 */
public class ChooseLocationView extends FrameLayout implements View.OnClickListener, ResultListAdapter.ResultItemClickListener, AMap.OnCameraChangeListener, Inputtips.InputtipsListener {
    private static String TAG;

    static {
        ComponentRegistry.register(-1967838332);
        ComponentRegistry.register(-1201612728);
        ComponentRegistry.register(695203766);
        ComponentRegistry.register(-1755181036);
        ComponentRegistry.register(-1705869284);
        TAG = "location_view";
    }

    /**
     * Host callbacks; onConfirm receives lastSelectedItem, which is a PoiItem, a Tip, or null if
     * no row has been chosen yet.
     */
    public interface StatusListener {
        void onClose();

        void onConfirm(Object item);
    }

    private StatusListener statusListener;

    private TBEditText searchEditText;

    private TextView cancelButton;

    private TextureMapView textureMapView;

    private RecyclerView resultListView;

    /**
     * Replaced on every POI result and read later on the UI thread by the runnable posted in
     * updateDataInRecycleView.
     */
    private ResultListAdapter.PoiDataAdapter dataAdapter;

    /**
     * True from the start of a height animation until its onAnimationEnd; while true, further
     * scroll events start no animation, so growing and shrinking never overlap.
     */
    private boolean isScaleAnimation = false;

    // close button
    private ImageView closeImage;
    // confirm button
    private Button confirmButton;

    /**
     * Only a row click sets this; camera pans and new search results leave it unchanged.
     */
    private Object lastSelectedItem = null;

    public ChooseLocationView(Context context) {
        super(context);
        // Every constructor runs the same init, so the layout, map and first location request
        // exist whichever way the view is created.
        init();
    }

    public ChooseLocationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChooseLocationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = 21)
    public ChooseLocationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void initRootLayout() {
        // Inflated without a parent and then added with MATCH_PARENT params, so the page fills
        // this frame.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_choose_location_page, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);
        addView(view, params);
    }

    private void initMapComponent() {
        TextureMapView mapView = getMapView();
        // The map view needs onCreate before getMap is used; an empty Bundle restores no saved
        // state.
        mapView.onCreate(new Bundle());
        // With this view as camera listener, every pan or zoom that ends starts a nearby POI
        // search.
        mapView.getMap().setOnCameraChangeListener(this);
        // settings
        mapView.getMap().getUiSettings().setRotateGesturesEnabled(false);
        mapView.getMap().getUiSettings().setMyLocationButtonEnabled(true);
        mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        // The location source reuses startLoadData, so the my-location button runs a one-shot fix
        // that recentres the camera and also reports the fix to the map.
        mapView.getMap().setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                startLoadData(onLocationChangedListener);
            }

            @Override
            public void deactivate() {

            }
        });
        // The built-in location dot is hidden; the fixed centre marker shows the chosen point
        // instead.
        MyLocationStyle style = new MyLocationStyle();
        style.showMyLocation(false);
        style.myLocationType(0);
        mapView.getMap().setMyLocationStyle(style);
        mapView.getMap().setMyLocationEnabled(true);
        initCenterMarker();
    }

    private Marker centerMarker;

    private void initCenterMarker() {
        // Clearing first leaves the centre marker as the map's only marker.
        getMapView().getMap().clear();
        MarkerOptions options = new MarkerOptions();
        options.draggable(false);
        options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.location_icon_2x));
        centerMarker = getMapView().getMap().addMarker(options);
        updateMarkerPosition();
    }

    private void updateMarkerPosition() {
        if (centerMarker == null) {
            return;
        }
        // Pins the marker by screen pixels rather than coordinates, so it stays put while the map
        // pans beneath it. For example, a 1080 px wide screen and a map bottom of 600 px place it
        // at (540, 300). It must be called again whenever the map height changes.
        centerMarker.setPositionByPixels(DisplayUtil.screenWidth() / 2, getMapView().getBottom() / 2);
    }

    private void hideCenterMarker() {
        if (centerMarker == null) {
            return;
        }
        centerMarker.setVisible(false);
    }

    private void showCenterMarker() {
        centerMarker.setVisible(true);
    }

    private ProgressBar progressBar;

    public void init() {
        // Every later step looks up views in the inflated layout, so initRootLayout must run
        // first. The final startLoadData(null) asks for one fix, and the camera move it causes
        // ends in the first POI search through onCameraChangeFinish.
        initRootLayout();
        initSearchComponent();
        initMapComponent();
        initSearchItemList();
        initListener();
        initProgressBar();
        startLoadData(null);
    }

    private void initProgressBar() {
        progressBar = findViewById(R.id.choose_location_load_progress);
    }

    private void hideProgressBar() {
        if (progressBar == null) {
            return;
        }
        // Nothing in this class shows the bar again, so it only covers the first load.
        progressBar.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == closeImage) {
            // Close and confirm do nothing when no status listener is set, and confirm passes null
            // if no row was chosen.
            if (statusListener != null) {
                statusListener.onClose();
            }
        }
        if (v == confirmButton) {
            if (statusListener != null) {
                statusListener.onConfirm(lastSelectedItem);
            }
        }
        if (v == cancelButton) {
            onSearchCanceled();
        }
    }

    private void initListener() {
        closeImage = findViewById(R.id.choose_location_close_image);
        confirmButton = findViewById(R.id.choose_location_confirm_button);
        closeImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void startLoadData(final LocationSource.OnLocationChangedListener listener) {
        // Shared client from LocationClientProvider; when it is null, no fix is requested and the
        // map's listener is never called.
        final AMapLocationClient client = LocationClientProvider.getInstance().getClient(getContext());
        if (client == null) {
            return;
        }
        client.setLocationOption(getLocationOption());
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Detach and stop on the first callback, so each call yields at most one fix. A
                // null or failed location is dropped, and neither the camera nor the map listener is told.
                client.setLocationListener(null);
                client.stopLocation();
                if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
                    return;
                }
                onLocation(aMapLocation);
                if (listener != null) {
                    listener.onLocationChanged(aMapLocation);
                }
            }
        });
        // With the one-shot option and the listener above, each call yields at most one
        // onLocation.
        client.startLocation();
    }

    private void onLocation(AMapLocation aMapLocation) {
        RVLogger.e(TAG, "onLocation  = " + aMapLocation);
        // This camera move fires onCameraChangeFinish, which starts the nearby search for this
        // point.
        moveCameraToLocation(aMapLocation.getLatitude(), aMapLocation.getLongitude());
    }

    /**
     * Used by both the nearby search and the tips search, so whichever result arrives last fills
     * the list.
     */
    private PoiSearchHelper.PoiSearchListener poiSearchResultItemListener = new PoiSearchHelper.PoiSearchListener() {
        @Override
        public void onPoiSearchResult(List<PoiItem> list, int pageCount) {
            RVLogger.e(TAG, "poi request on result = " + list + "\npageCount = " + pageCount);
            dataList = list;
            // A fresh data adapter each time, handed to the existing list adapter by
            // updateDataInRecycleView.
            dataAdapter = new ResultListAdapter.PoiItemDataAdapter(dataList);
            hideProgressBar();
            updateDataInRecycleView(pageCount);
        }
    };

    /**
     * An empty keyword with a 3000 m radius asks for all places around the point, and only page 1
     * with up to 50 items is requested.
     */
    private PoiSearchHelper.PoiSearchRequest getRequest(double latitude, double longitude, String city) {
        PoiSearchHelper.PoiSearchRequest request = new PoiSearchHelper.PoiSearchRequest();
        request.setKeyword("");
        request.setRadius(3000.0);
        request.setLatitude(latitude);
        request.setLongitude(longitude);
        request.setCity(city);
        request.setPageSize(50);
        request.setPageNum(1);
        return request;
    }

    private void startRequestPoiData(PoiSearchHelper.PoiSearchRequest request, boolean isRefresh) {
        PoiSearchHelper.search(getContext(), request, poiSearchResultItemListener);
    }

    private void startInputTipsSearch(String keywords) {
        InputtipsQuery inputQuery = new InputtipsQuery(keywords, "");
        Inputtips inputTips = new Inputtips(getContext(), inputQuery);
        inputTips.setInputtipsListener(this);
        // Runs asynchronously, and results arrive in onGetInputtips.
        inputTips.requestInputtipsAsyn();
    }

    private void startInputSearch(String keywords) {
        CameraPosition cameraPosition = getMapView().getMap().getCameraPosition();
        PoiSearchHelper.PoiSearchRequest request = getRequest(cameraPosition.target.latitude, cameraPosition.target.longitude, null);
        request.setCityLimit(false);
        request.setKeyword(keywords);
        startRequestPoiData(request, true);
    }

    private void updateDataInRecycleView(final int pageCount) {
        // Posting defers the adapter change to the view's message queue, so the list is touched
        // only on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                // The first result creates the ResultListAdapter and sets its click listener once;
                // later results only swap its data adapter.
                if (resultListView.getAdapter() == null) {
                    ResultListAdapter adapter = new ResultListAdapter(dataAdapter);
                    adapter.setItemClickListener(ChooseLocationView.this);
                    resultListView.setAdapter(adapter);
                } else {
                    if (resultListView.getAdapter() instanceof ResultListAdapter) {
                        ResultListAdapter listAdapter = (ResultListAdapter) resultListView.getAdapter();
                        listAdapter.setDataAdapter(dataAdapter);
                    }
                }
            }
        });
    }

    @Override
    public void onLocationSelected(PoiItem item) {
        if (item == null) {
            return;
        }
        // A nearby-list row leaves the search UI as it is, unless the map is GONE, meaning search
        // mode is showing, in which case search is closed too.
        lastSelectedItem = item;
        onItemSelectedToUpdateCamera(item.getLatLonPoint(), item.getTitle());
        if (getMapView().getVisibility() == GONE) {
            onSearchCanceled();
        }
    }

    @Override
    public void onLocationSelected(Tip item) {
        if (item == null) {
            return;
        }
        // Tips come only from typed search, so choosing one always closes search mode.
        lastSelectedItem = item;
        onItemSelectedToUpdateCamera(item.getPoint(), item.getName());
        onSearchCanceled();
    }

    private void onItemSelectedToUpdateCamera(LatLonPoint point, final String title) {
        LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
        // Sets a one-shot camera listener so that this move only labels the marker with the title
        // and skips the nearby search that onCameraChangeFinish would run. The listener then hands
        // camera events back to this view. The first camera finish after this point is the one
        // consumed.
        getMapView().getMap().setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                showMarker(title);
                getMapView().getMap().setOnCameraChangeListener(ChooseLocationView.this);
            }
        });
        moveCameraToLocation(latLng.latitude, latLng.longitude);

    }

    private void showMarker(String title) {
        if (centerMarker == null) {
            return;
        }
        centerMarker.setTitle(title);
        updateMarkerPosition();
    }

    private void moveCameraToLocation(double la, double lo) {
        LatLng latLng = new LatLng(la, lo);
        // Every move resets the zoom to 16, whatever the user had zoomed to.
        CameraPosition position = CameraPosition.builder().target(latLng).zoom(16).build();
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(position);
        getMapView().getMap().animateCamera(update);
    }

    private AMapLocationClientOption getLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        // One-shot fix in high-accuracy mode, not waiting for GPS first, with address data
        // requested.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setGpsFirst(false);
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        // setLocationProtocol is static, so HTTPS applies to every location client, not only to
        // this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
        return option;
    }

    private List<PoiItem> dataList = new ArrayList<>();

    private void initSearchItemList() {
        resultListView = findViewById(R.id.choose_location_list);
        resultListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //high
            int bigHeight = DisplayUtil.dp(250);
            // low
            int smallHeight = DisplayUtil.dp(100);

            @Override
            public void onScrollStateChanged(@androidx.annotation.NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Negative dy means the list scrolls back toward its top, which grows the map;
                // scrolling further down shrinks it.
                boolean isUp = dy < 0;
                // Small scroll steps are ignored. For example, dy = 40 shrinks the map if it is
                // taller than 100 dp, while dy = -20 does nothing.
                if (Math.abs(dy) > 30) {
                    ViewGroup.LayoutParams layoutParams = getMapView().getLayoutParams();
                    if (!isUp) {
                        if (layoutParams.height <= smallHeight) {
                            return;
                        }
                        startMapAnimationSmall();
                    } else {
                        if (layoutParams.height >= bigHeight) {
                            return;
                        }
                        startMapAnimationBig();
                    }

                }
            }
        });
        resultListView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void startMapAnimationBig() {
        // Below API 18 the map keeps its current height.
        if (Build.VERSION.SDK_INT < 18) {
            return;
        }
        if (isScaleAnimation) {
            return;
        }
        if (getMapView().getVisibility() != VISIBLE) {
            return;
        }
        // An identity scale: the animation is only a 500 ms clock, and the interpolator below does
        // the real work by setting the map height on each frame.
        Animation animation = new ScaleAnimation(1, 1, 1, 1);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isScaleAnimation = true;
                // The marker's pixel position goes stale while the height changes, so it stays
                // hidden until onAnimationEnd sets the final height and places it again.
                hideCenterMarker();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isScaleAnimation = false;
                ViewGroup.LayoutParams layoutParams = getMapView().getLayoutParams();
                layoutParams.height = DisplayUtil.dp(250);
                getMapView().setLayoutParams(layoutParams);
                updateMarkerPosition();
                showCenterMarker();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setInterpolator(new LinearInterpolator() {
            @Override
            public float getInterpolation(float input) {
                ViewGroup.LayoutParams layoutParams = getMapView().getLayoutParams();
                // Height grows linearly from 100 to 250 dp; at input 0.5 it is dp(100) + dp(75),
                // which is 175 dp.
                layoutParams.height = DisplayUtil.dp(100) + DisplayUtil.dp((int) (150 * input));
                getMapView().setLayoutParams(layoutParams);
                return super.getInterpolation(input);
            }
        });
        // Set before starting as well as in onAnimationStart, so a scroll event that arrives
        // before the animation really begins is still rejected.
        isScaleAnimation = true;
        getMapView().startAnimation(animation);
    }

    private void startMapAnimationSmall() {
        if (Build.VERSION.SDK_INT < 18) {
            return;
        }
        if (isScaleAnimation) {
            return;
        }
        if (getMapView().getVisibility() != VISIBLE) {
            return;
        }
        // Same identity-scale clock as startMapAnimationBig, running in the opposite direction.
        Animation animation = new ScaleAnimation(1, 1, 1, 1);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isScaleAnimation = true;
                hideCenterMarker();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isScaleAnimation = false;

                ViewGroup.LayoutParams layoutParams = getMapView().getLayoutParams();
                layoutParams.height = DisplayUtil.dp(100);
                getMapView().setLayoutParams(layoutParams);
                updateMarkerPosition();
                showCenterMarker();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setInterpolator(new LinearInterpolator() {
            @Override
            public float getInterpolation(float input) {
                ViewGroup.LayoutParams layoutParams = getMapView().getLayoutParams();
                // Height shrinks from 250 to 100 dp; at input 0.2 it is dp(250) - dp(30), which is
                // 220 dp.
                layoutParams.height = DisplayUtil.dp(250) - DisplayUtil.dp((int) (150 * input));
                getMapView().setLayoutParams(layoutParams);
                return super.getInterpolation(input);
            }
        });
        isScaleAnimation = true;
        getMapView().startAnimation(animation);
    }

    private void initSearchComponentIcon() {
        Drawable drawable = getResources().getDrawable(R.mipmap.search_icon);
        // setCompoundDrawables needs explicit bounds, so the icon is sized to 16 dp square.
        drawable.setBounds(0, 0, DisplayUtil.dp(16), DisplayUtil.dp(16));
        searchEditText.setCompoundDrawables(drawable, null, null, null);
        searchEditText.setCompoundDrawablePadding(DisplayUtil.dp(6.5f));
    }

    private void initSearchCancelButton() {
        cancelButton = findViewById(R.id.choose_location_cancel_text);
        cancelButton.setOnClickListener(this);
        // Hidden until the search box gains focus.
        hideCancelSearchButton();
    }

    private void onSearchCanceled() {
        hideKeyBoard();
        // Hiding the keyboard by code fires no back-key event, so the hide callback is run
        // directly to restore the map the same way the back key does.
        searchEditText.notifyOnKeyBoardHide();
    }

    private void hideKeyBoard() {
        // Failures are only printed, so cancel still goes on to restore the map and search box.
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0); //强制隐藏键盘
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSearchComponent() {
        final TBEditText editText = findViewById(R.id.choose_location_search_edit);
        searchEditText = editText;
        initSearchComponentIcon();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including clearing the field, starts its own tips request.
                startInputTipsSearch(s.toString());
            }
        });
        editText.setKeyBordHideListener(new TBEditText.OnKeyBoardHideListener() {
            @Override
            public void onKeyBoardHide() {
                // Dropping focus means the next tap focuses the box again and reopens search mode.
                editText.clearFocus();
                onSearchEditTextCancel();
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus acts; losing focus is handled through the keyboard-hide
                // callback.
                if (hasFocus) {
                    onSearchEditTextClick();
                }
            }
        });
        initSearchCancelButton();
    }

    private void onSearchEditTextCancel() {
        reShowMapView();
        hideCancelSearchButton();
        searchUnFocus();
    }

    private void onSearchEditTextClick() {
        hideMapView();
        showCancelSearchButton();
        searchFocus();
    }

    private void showCancelSearchButton() {
        cancelButton.setVisibility(VISIBLE);
    }

    private void hideCancelSearchButton() {
        cancelButton.setVisibility(GONE);
    }

    private void searchFocus() {
        Drawable drawable = getResources().getDrawable(R.drawable.view_choose_location_search_boarder_focus);
        searchEditText.setBackgroundDrawable(drawable);
        // The focused style drops the search icon; searchUnFocus brings it back through
        // initSearchComponentIcon.
        searchEditText.setCompoundDrawables(null, null, null, null);
    }

    private void searchUnFocus() {
        Drawable drawable = getResources().getDrawable(R.drawable.view_choose_location_search_boarder);
        searchEditText.setBackgroundDrawable(drawable);
        initSearchComponentIcon();
    }

    private void hideMapView() {
        // A GONE map is how onLocationSelected(PoiItem) tells that search mode is showing.
        getMapView().setVisibility(GONE);
    }

    private void reShowMapView() {
        getMapView().setVisibility(VISIBLE);
    }

    private TextureMapView getMapView() {
        // Looked up once and cached; all map access in this class goes through here.
        if (textureMapView == null) {
            textureMapView = findViewById(R.id.choose_location_map);
        }
        return textureMapView;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Clears the marker title and then searches around the new centre, so each finished pan or
        // zoom replaces the list with places within 3000 m.
        showMarker(null);
        startRequestPoiData(getRequest(cameraPosition.target.latitude, cameraPosition.target.longitude, null), true);
    }

    @Override
    public void onGetInputtips(List<Tip> list, int i) {
        // A null list keeps the current results. Non-null tips are turned into POI items by
        // searchTips and arrive through the shared listener.
        if (list == null) {
            return;
        }
        PoiSearchHelper.searchTips(getContext(), list, poiSearchResultItemListener);
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void destory() {
        // Pairs with the onCreate in initMapComponent; the host has to call it when the picker
        // goes away.
        getMapView().onDestroy();
    }
}
