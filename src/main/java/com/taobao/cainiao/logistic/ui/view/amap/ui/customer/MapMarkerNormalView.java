/*
 * Builds a map marker from a NormalMarkerEntity: a sprite under an optional info-window bubble,
 * optionally a collapse button with an ad marker beside it, and optionally a 3D model. addMarker
 * checks the coordinates and icon and attaches a close marker for the current-position style. It
 * then loads the three icon bitmaps and, if a Lottie URL is set, the bubble animation, calling
 * setMapMarker once they are ready. setMapMarker renders the stacked layout to a bitmap, computes
 * anchor offsets from measured sizes and adds markers through the bound GuoGuoAmapView. The entity
 * is shared mutable state filled in by the loading steps, so setMarkerEntity and bindMapView must
 * come before addMarker.
 */
package com.taobao.cainiao.logistic.ui.view.amap.ui.customer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.velrinix.wrieless.advertisenment.api.request.model.AdRequest;
import com.velrinix.wrieless.advertisenment.api.service.impl.AdEngine;
import com.velrinix.wrieless.advertisenment.api.service.listener.GetAdInfoListener;
import com.taobao.milavan.logistic.constant.LogisticAdConstants;
import com.taobao.milavan.logistic.entity.LogisitcDetailBusinessEntry;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.cainiao.logistic.ui.view.LogisticDetailActivity;
import com.taobao.cainiao.logistic.ui.view.LogisticDetailFragment;
import com.taobao.cainiao.logistic.ui.view.amap.ampenum.NormalMarkerStyle;
import com.taobao.cainiao.logistic.ui.view.amap.model.AmapMarker;
import com.taobao.cainiao.logistic.ui.view.amap.model.Model3dParams;
import com.taobao.cainiao.logistic.ui.view.presenter.LogisticDetailPresenter;
import com.taobao.cainiao.logistic.util.BubbleResourceDownloader;
import com.taobao.cainiao.service.ImageLoadService;
import com.taobao.cainiao.util.DensityUtil2;
import com.taobao.cainiao.util.FileUtil;
import com.taobao.cainiao.util.UrlBuilder;
import com.taobao.htao.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tb.AmapMarkerView;
import tb.ArcPathUtil;
import tb.BitmapListCallback;
import tb.BitmapLoader;
import tb.ComponentRegistry;
import tb.ConfigManager;
import tb.ImageLoader;
import tb.InfoWindowFactory;
import tb.LottieBubbleHandler;
import tb.MarkerFactory;
import tb.MarkerResourceCallback;
import tb.NormalMarkerEntity;

/**
 * 高德marker的相关图标添加类
 */
public class MapMarkerNormalView extends LinearLayout implements AmapMarkerView {

    /**
     * Bound through bindMapView. Every marker and 3D model is added through it.
     */
    private GuoGuoAmapView mAmapView;
    /**
     * Set by setMarkerEntity. The loaders write the bitmaps, the composition and the bubble
     * handler back into it.
     */
    private NormalMarkerEntity mMarkerEntity;
    private Context mContext;
    /**
     * Folder name appended to the downloaded bubble path; the animation JSON is looked up inside
     * it.
     */
    private final String IOS_ZINDEX_DIR = "index.bundle";

    static {
        ComponentRegistry.register(-1887684184);
        ComponentRegistry.register(1460630251);
    }

    public MapMarkerNormalView(Context context) {
        this(context, null);
    }

    public MapMarkerNormalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapMarkerNormalView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }


    @Override
    public void addMarker(final AmapMarker amapMarker) {
        if (mMarkerEntity == null) {
            return;
        }
        // Each coordinate is checked on its own, and either one being invalid drops the marker.
        if (!ArcPathUtil.isValidCoordinate(amapMarker.latitude) || !ArcPathUtil.isValidCoordinate(amapMarker.longitude)) {
            return;
        }
        // The main icon needs either a resource id or a URL. secondIcon and thirdIcon are not
        // checked here.
        if (mMarkerEntity.markerIcon == null || (mMarkerEntity.markerIcon.resId == 0 && TextUtils.isEmpty(mMarkerEntity.markerIcon.url))) {
            return;
        }
        // A remote config switch: the value close turns off the collapse button, and any other
        // value, including a missing key, keeps it.
        String markerCloseSwitch = ConfigManager.getInstance().getConfig("logistic_detail",
                "marker_close_switch", "");
        if (mMarkerEntity.markerStyle == NormalMarkerStyle.CURRENT_POSITION && !"close".equals(markerCloseSwitch)) {
            // The close marker uses the empty placeholder drawable at the same coordinates with
            // priority 100. Its children list starts with the main marker, and setMapMarker later
            // appends the ad marker to it.
            amapMarker.closeMarker = MarkerFactory.createMarker(mContext,//上下文
                    amapMarker.latitude,//纬度
                    amapMarker.longitude,//经度
                    R.drawable.logistic_detail_map_empty_no_size_icon,//图标地址
                    100,//优先级
                    "");//ut点
            amapMarker.closeMarker.clickType = AmapMarker.CLICK_TYPE.CLOSE_MARKER;
            amapMarker.closeMarker.children = new ArrayList<>();
            amapMarker.closeMarker.children.add(amapMarker);
        }

        // Loading is asynchronous; the marker is placed only once the bitmaps and any animation
        // are ready.
        getMarkerRemoteResource(new MarkerResourceCallback() {
            @Override
            public void onResourceReady() {
                // isShow3DModel decides both the spacer height in the layout and whether a model
                // is added.
                setMapMarker(amapMarker, isShow3DModel(amapMarker));
                if (isShow3DModel(amapMarker)) {
                    Model3dParams params = new Model3dParams();
                    // The model is keyed by the LatLng text of the marker position and carries the
                    // marker's rotation.
                    params.positionKey = new LatLng(amapMarker.latitude, amapMarker.longitude).toString();
                    params.modelResId = mMarkerEntity.modelResId;
                    params.modelUrl = mMarkerEntity.modelUrl;
                    params.modelScale = mMarkerEntity.modelScale;
                    params.latitude = amapMarker.latitude;
                    params.longitude = amapMarker.longitude;
                    params.rotation = amapMarker.rotation;
                    mAmapView.getMap3dModelHandler().add3dModel(mAmapView, params, "");
                }
            }
        });
    }

    /**
     * The three icons are loaded as one batch in list order, so bitmaps 0, 1 and 2 map back to
     * markerIcon, secondIcon and thirdIcon.
     */
    private void getMarkerRemoteResource(final MarkerResourceCallback callback) {
        final List imageSources = new ArrayList<>();
        imageSources.add(mMarkerEntity.markerIcon);
        imageSources.add(mMarkerEntity.secondIcon);
        imageSources.add(mMarkerEntity.thirdIcon);
        BitmapLoader.loadBitmaps(mContext, imageSources, new BitmapListCallback() {
            @Override
            public void onBitmapsLoaded(List<Bitmap> bitmaps) {
                // A null result or a count other than three stops the chain. The ready callback
                // never fires, so no marker appears.
                if (bitmaps == null || bitmaps.size() != imageSources.size()) {
                    return;
                }
                mMarkerEntity.markerBitmap = bitmaps.get(0);
                mMarkerEntity.secondBitmap = bitmaps.get(1);
                mMarkerEntity.thirdBitmap = bitmaps.get(2);
                getMarkerLottieResource(callback);
            }
        });
    }

    private void getMarkerLottieResource(final MarkerResourceCallback callback) {
        // With no Lottie URL the callback runs at once. Each later failure also calls it, so the
        // static marker is still added, just without an animated bubble.
        if (TextUtils.isEmpty(mMarkerEntity.lottieUrl)) {
            callback.onResourceReady();
            return;
        }
        HashMap<String, String> options = new HashMap<>();
        options.put("__md__", "map_bubble_lottie");
        BubbleResourceDownloader.download(UrlBuilder.buildUrl(mMarkerEntity.lottieUrl, options),
                new BubbleResourceDownloader.DownloadListener() {
                    @Override
                    public void onDownloadFinish(final String targetFilePath) {
                        if (TextUtils.isEmpty(targetFilePath)) {
                            callback.onResourceReady();
                            return;
                        }
                        // The download path is used as a prefix; for example, /d/ gives
                        // /d/index.bundle/. The animation is a .json file inside that folder.
                        final String realIosFileDir = targetFilePath + IOS_ZINDEX_DIR + File.separator;
                        final File[] jsonFiles = FileUtil.listFiles(realIosFileDir, ".json");
                        // A missing or empty folder falls back to the static marker.
                        if (jsonFiles == null || jsonFiles.length == 0) {
                            callback.onResourceReady();
                            return;
                        }
                        // Only the first file of the listing is used when several JSON files
                        // exist.
                        LottieComposition.Factory.fromInputStream(mContext, FileUtil.getFileInputStream(jsonFiles[0]), new OnCompositionLoadedListener() {
                            @Override
                            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                                if (composition == null) {
                                    callback.onResourceReady();
                                    return;
                                }
                                // The composition, and a handler built from it and the folder, are
                                // stored on the entity. setMapMarker checks the handler to choose
                                // the animated path.
                                mMarkerEntity.lottieComposition = composition;
                                mMarkerEntity.lottieBubbleHandler = new LottieBubbleHandler(mMarkerEntity.lottieComposition, realIosFileDir);
                                callback.onResourceReady();
                            }
                        });
                    }
                });

    }

    private boolean isShow3DModel(AmapMarker amapMarker) {
        // A model needs a non-zero scale and either a resource id or a URL. A scale of 0 disables
        // it even when a model is given.
        if (amapMarker == null || mMarkerEntity.modelScale == 0) {
            return false;
        }
        if (mMarkerEntity.modelResId != 0 || !TextUtils.isEmpty(mMarkerEntity.modelUrl)) {
            return true;
        }
        return false;
    }

    @Override
    public void bindMapView(GuoGuoAmapView mapView) {
        this.mAmapView = mapView;
    }

    @Override
    public Object getMarkerEntity() {
        return mMarkerEntity;
    }

    private void setMapMarker(final AmapMarker amapMarker, boolean is3DMarker) {
        // If the main bitmap failed to load, nothing is placed.
        if (amapMarker == null || mMarkerEntity.markerBitmap == null) {
            return;
        }

        // The layout stacks, top to bottom, the optional bubble, a spacer and the sprite. It is
        // inflated without a parent and only rendered to a bitmap.
        final LinearLayout infoWindowLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.logistic_detail_custom_marker_info_window, null);
        /**
         * 当前位置气泡
         * */
        final View infoWindowView = InfoWindowFactory.createInfoWindow(mContext, mMarkerEntity);

        if (infoWindowView != null) {
            infoWindowLayout.addView(infoWindowView);
            View split = new View(mContext);
            // The spacer is 8dp tall under a 3D model and 2dp otherwise.
            LinearLayout.LayoutParams slayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil2.dp2px(mContext, is3DMarker ? 8.0f : 2.0f));
            split.setLayoutParams(slayoutParams);
            infoWindowLayout.addView(split);
        }

        // 精灵图片
        ImageView imageView = new ImageView(mContext);
        imageView.setImageBitmap(mMarkerEntity.markerBitmap);
        // 这里镜像处理一下导致是反向的
        imageView.setRotation(360 - amapMarker.rotation);

        infoWindowLayout.addView(imageView);

        // Rendering the layout here gives it the measured height and width that the offset code
        // below reads.
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(infoWindowLayout);
        // 控制图标旋转方向需要
        amapMarker.offsetY = 1 - 0.5f * mMarkerEntity.markerBitmap.getHeight() / infoWindowLayout.getHeight();
        // With a bubble handler, the marker is added without an icon and the handler gets the
        // bubble, layout, marker and sprite to drive. Otherwise the rendered layout becomes the
        // static icon.
        if (mMarkerEntity.lottieBubbleHandler != null) {
            final Marker localMarker = mAmapView.addMapMarker(amapMarker, null);
            mMarkerEntity.lottieBubbleHandler.bind(infoWindowView, infoWindowLayout, localMarker, imageView);
        } else {
            mAmapView.addMapMarker(amapMarker, descriptor);
        }

        /**
         * 当前位置气泡的折叠按钮
         * */
        if (amapMarker.closeMarker != null) {
            View splitCloseMarker = getCloseMarkerView();

            // Anchors are fractions of the 40dp button's own size. A layout 120dp tall gives
            // offsetY 3, and a width of 80dp gives offsetX -80/2/40 + 0.5 = -0.5.
            amapMarker.closeMarker.offsetY = (float) infoWindowLayout.getHeight() / DensityUtil2.dp2px(mContext, 40.0f);
            amapMarker.closeMarker.offsetX = -(float) infoWindowLayout.getWidth() / 2 / DensityUtil2.dp2px(mContext, 40.0f) + AmapMarker.DEFAULT_OFFSETX;

            mAmapView.addMapMarker(amapMarker.closeMarker, BitmapDescriptorFactory.fromView(splitCloseMarker));

            AdRequest adRequest = new AdRequest();
            adRequest.pit = LogisticAdConstants.PIT_ID;
            // A zero pit id ends the method here, after the close button has already been added.
            if (adRequest.pit == 0) {
                return;
            }
            adRequest.appName = "TAOBAO";
            // The order code and city code are sent only when the context is the detail activity
            // with a loaded package. Otherwise the request goes out without a condition.
            if (mContext instanceof LogisticDetailActivity) {
                Fragment fragment = ((LogisticDetailActivity) mContext).findContentFragment();
                if (fragment instanceof LogisticDetailFragment) {
                    LogisticDetailPresenter presenter = ((LogisticDetailFragment) fragment).getPresenter();
                    if (presenter != null && presenter.getLogisticsPackage() != null) {
                        LogisticsPackageDO lpdo = presenter.getLogisticsPackage();
                        HashMap<String, Object> option = new HashMap<>();
                        if (!TextUtils.isEmpty(lpdo.orderCode)) {
                            option.put("orderCode", lpdo.orderCode);
                        } else {
                            // A missing order code is sent as an empty string rather than left
                            // out.
                            option.put("orderCode", "");
                        }

                        HashMap<String, Object> root = new HashMap<>();
                        if (lpdo.detailList != null && lpdo.detailList.size() > 0) {
                            // The last entry of detailList supplies the current city code.
                            option.put("currentCityCode", lpdo.detailList.get(lpdo.detailList.size() - 1).cityCode);
                        }
                        root.put("option", option);
                        adRequest.condition = JSON.toJSONString(root);
                    }
                }
            }

            AdEngine.getInstance().getAdInfoByPitId(adRequest, new GetAdInfoListener<LogisitcDetailBusinessEntry>() {
                @Override
                public void notifyAdUpdate(List<LogisitcDetailBusinessEntry> t) {
                    // Only the first ad is used. An empty list, a failed request or a failed image
                    // load adds nothing.
                    if (t != null && t.size() > 0) {

                        int size = DensityUtil2.dp2px(mContext, 50.0f);
                        final int padding = DensityUtil2.dp2px(mContext, 5.0f);

                        final LogisitcDetailBusinessEntry item = t.get(0);
                        final AmapMarker marker = MarkerFactory.createMarker(mContext,//上下文
                                amapMarker.latitude,//纬度
                                amapMarker.longitude,//经度
                                R.drawable.logistic_detail_map_empty_no_size_icon,//图标地址
                                100,//优先级
                                "");//ut点
                        // The ad marker joins the close marker's children next to the main marker.
                        amapMarker.closeMarker.children.add(marker);

                        ImageLoader.getInstance().loadImage(item.imageURL, new ImageLoadService.ImageLoadCallback() {
                            @Override
                            public void onSuccess(String url, Bitmap bitmap) {
                                // 图片设置尺寸
                                Matrix matrix = new Matrix();
                                // Scales the ad image to a 50dp square whatever its aspect ratio.
                                matrix.postScale((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
                                Bitmap target = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                // offsetY is measured in units of the 50dp size. With a layout 100
                                // tall, a sprite 40 tall and size 50 this gives (100 - 20) / 50 =
                                // 1.6. A bubble 30 tall then subtracts 30/2/50 - 0.5 = -0.2,
                                // giving 1.8.
                                marker.offsetY = (infoWindowLayout.getHeight() - mMarkerEntity.markerBitmap.getHeight() / 2.0f) / size;
                                if (infoWindowView != null) {
                                    marker.offsetY = marker.offsetY - (infoWindowView.getHeight() / 2.0f / size -
                                            AmapMarker.DEFAULT_OFFSETY);
                                }
                                // With a layout 100 wide, size 50 and padding 5, this gives 1 + 1
                                // - 0.1 = 1.9, which places the ad to the left of its anchor
                                // point.
                                marker.offsetX = infoWindowLayout.getWidth() / 2.0f / size + 1 - (float) padding / size;
                                marker.clickType = AmapMarker.CLICK_TYPE.NORMAL_JUMP;
                                marker.jumpUrl = item.jumpURL;
                                marker.utArgs = item.adUtArgs;
                                mAmapView.addMapMarker(marker, BitmapDescriptorFactory.fromBitmap(target));
                                // Exposure is reported only after the ad marker has been placed.
                                AdEngine.getInstance().reportAdsExpose(item.adUtArgs);
                            }

                            @Override
                            public void onFailure(Throwable e) {

                            }
                        });
                    }
                }

                @Override
                public void onFail(int i, int i1, String s) {

                }
            });
        }
    }

    /**
     * 获取当前位置气泡的折叠包裹view
     */
    private View getCloseMarkerView() {
        // The close button is a fixed 40dp square, and its icon is tinted with the stroke colour.
        LinearLayout closeBubble = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.logistic_detail_current_info_window_close, null);
        closeBubble.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil2.dp2px(mContext, 40.0f), DensityUtil2.dp2px(mContext, 40.0f)));
        ImageView imageView = (ImageView) closeBubble.findViewById(R.id.logistic_detail_close_marker);
        imageView.setColorFilter(mContext.getResources().getColor(R.color.logistic_detail_common_storke_color));
        return closeBubble;
    }

    public void setMarkerEntity(NormalMarkerEntity mMarkerEntity) {
        this.mMarkerEntity = mMarkerEntity;
    }

    /**
     * This view keeps no marker references, so it has nothing to remove.
     */
    @Override
    public void destroy() {

    }
}
