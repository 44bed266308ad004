/*
 * Shows one recommendation item as a template-rendered view inside a FrameLayout. setData picks a
 * template, either the item's own or the built-in default. It then reuses the current child, a
 * cached view or a newly created one, renders a JSON copy of the data into it and registers a
 * "ggTap" handler. Whenever a view must be created, downloadTemple first starts a download whose
 * callback later replaces the child and reports onViewReady. Taps go to the listener given to
 * setOnRecommendDxViewClick, so it should be set before events arrive.
 */
package com.velrinix.wrieless.advertisement.ui.recommend;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.velrinix.wrieless.advertisement.ui.entity.DinamicXModel;
import com.velrinix.wrieless.advertisement.ui.entity.RecommendBinding;
import com.velrinix.wrieless.advertisement.ui.entity.RecommendContent;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.template.download.f;
import com.taobao.android.dinamicx.y;

import tb.axr;
import tb.bqm;

public class RecommendViewItem extends FrameLayout {

    /**
     * Kept so views can be created later, both in setData and inside the download callback.
     */
    private Context mContext;
    /**
     * May stay null, in which case tap events and view-ready notices are dropped.
     */
    private RecommendDxViewListener mOnRecommendDxViewClick;

    public RecommendViewItem(Context context) {
        this(context,  null);
    }

    public RecommendViewItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Full width, with height following the rendered content.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Accepts any object, but only a RecommendContent can supply its own template. Whatever the
     * type, the whole object is serialized to JSON for rendering.
     */
    public void setData(Object data) {

        RecommendContent model = null;
        if (data instanceof RecommendContent) {
            model = ((RecommendContent) data);
        }
        DinamicXModel templetModel = new DinamicXModel();
        // fall back to the bundled template when the item's template is missing or older
        if (model == null || TextUtils.isEmpty(model.dxName) || TextUtils.isEmpty(model.dxUrl) || TextUtils.isEmpty(model.dxVersion) || Long.valueOf(model.dxVersion) < Long.valueOf(getDefaultDinamic().version)) {
            // Example: an item with dxVersion "1578488134492" is below the default's
            // "1578488134493" and falls back here. An equal or higher value uses the item's three
            // fields instead.
            templetModel = getDefaultDinamic();
        } else {
            templetModel.name = model.dxName;
            templetModel.url = model.dxUrl;
            templetModel.version = model.dxVersion;
        }

        View cacheView = null;
        // With no child yet, a cached view for this template name is used. A new view is built
        // only when none is cached or the cached one already has a parent, since a view can belong
        // to just one parent.
        if (getChildAt(0) == null) {
            cacheView = RecommendDxManager.getInstance().getCachedView(templetModel.name);
            if (cacheView == null || cacheView.getParent() != null) {
                // The download is started before the view is built from getTemplate, so the
                // download callback can later swap in its own view.
                downloadTemple(templetModel);
                cacheView = RecommendDxManager.getInstance().createView(mContext, RecommendDxManager.getInstance().getTemplate(templetModel));
            }
            if (cacheView != null) {
                addView(cacheView);
            }
        } else {
            // With a child present, it is kept when its tag equals the template name; otherwise it
            // is replaced by a view for the new template.
            cacheView = getChildAt(0);
            if (cacheView.getTag().equals(templetModel.name)) {
                RecommendDxManager.getInstance().renderData((DXRootView) cacheView, null);

            } else {
                downloadTemple(templetModel);
                cacheView = RecommendDxManager.getInstance().createView(mContext, RecommendDxManager.getInstance().getTemplate(templetModel));
                if (cacheView != null) {
                    removeAllViews();
                    addView(cacheView);
                }
            }
        }
        RecommendBinding bindingModel = new RecommendBinding();
        bindingModel.model = templetModel;
        // Round-trips data through JSON so the renderer receives a generic JSON object built from
        // the object's serialized fields.
        bindingModel.data = JSON.parseObject(JSON.toJSONString(data));
        RecommendDxManager.getInstance().renderData((DXRootView) cacheView, bindingModel.data);
        // Routes "ggTap" events by their first argument: "openUrl" and "feedback" are passed to
        // the listener with the second argument as a string. Other values, a non-string first
        // argument or an empty argument array are ignored.
        RecommendDxManager.getInstance().registerEventHandler("ggTap", new axr.a() {
            @Override
            public void a(bqm bqmVar, Object[] objects, y dxUserContext) {
                if (dxUserContext.c() == null || objects.length == 0 || !(objects[0] instanceof String)) {
                    return;
                }
                if (objects[0].equals("openUrl") && mOnRecommendDxViewClick != null) {
                    mOnRecommendDxViewClick.onOpenUrl(dxUserContext.p(), (String) objects[1]);
                }
                if (objects[0].equals("feedback") && mOnRecommendDxViewClick != null) {
                    mOnRecommendDxViewClick.onFeedback(dxUserContext.p(), (String) objects[1]);
                }
            }
        });
    }

    public void setOnRecommendDxViewClick(RecommendDxViewListener listener) {
        this.mOnRecommendDxViewClick = listener;
    }

    public DinamicXModel getDefaultDinamic() {
        DinamicXModel model = new DinamicXModel();
        model.name = "guoguo_recommend_item";
        model.url = "https://templates.example/rapid-oss-bucket/1578488134493/guoguo_recommend_item.zip";
        model.version = "1578488134493";
        return model;
    }

    private void downloadTemple(DinamicXModel model) {
        // The listener is registered under the fixed default template name whatever model is
        // passed. The download of model starts only after this registration.
        RecommendDxManager.getInstance().registerDownloadListener("guoguo_recommend_item", new axr.b() {
            @Override
            public void a(f dxTemplate) {
                if (dxTemplate == null) {
                    return;
                }
                // Builds a view from the downloaded template, caches it, and replaces this item's
                // child when the view is not null. onViewReady is still called when it is null.
                View templetView = RecommendDxManager.getInstance().createView(mContext, dxTemplate);
                RecommendDxManager.getInstance().cacheView(dxTemplate.a, templetView);
                if (templetView != null) {
                    removeAllViews();
                    addView(templetView);
                }
                if (mOnRecommendDxViewClick != null) {
                    mOnRecommendDxViewClick.onViewReady(templetView);
                }
            }
        });
        RecommendDxManager.getInstance().download(model);
    }

    /**
     * onOpenUrl and onFeedback receive the tap event's second argument as their string.
     */
    public interface RecommendDxViewListener {
        void onViewReady(View view);

        void onOpenUrl(View view, String url);

        void onFeedback(View view, String debugInf);
    }
}
