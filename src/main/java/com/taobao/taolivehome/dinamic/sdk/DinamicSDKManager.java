package com.taobao.taolivehome.dinamic.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.dinamic.DViewGenerator;
import com.taobao.android.dinamic.Dinamic;
import com.taobao.android.dinamic.tempate.DTemplateManager;
import com.taobao.android.dinamic.tempate.DinamicTemplate;
import com.taobao.android.dinamic.tempate.DinamicTemplateDownloaderCallback;
import com.taobao.android.dinamic.tempate.DownloadResult;
import com.taobao.android.dinamic.view.ViewResult;
import com.taobao.taolivehome.dinamic.model.DinamicTemplateDataObject;

import java.util.Collections;
import java.util.List;

/**
 * The live lists' side of the Dinamic SDK (module "taolive"): it loads the templates that a list
 * answer names, makes a card's view from its template (downloading the template first when it is
 * not there) and binds the card's data to it.
 */
public class DinamicSDKManager {

    private static final String MODULE = "taolive";
    private static DinamicSDKManager sInstance;

    private boolean mInitialized;

    public static synchronized DinamicSDKManager getInstance() {
        if (sInstance == null) {
            sInstance = new DinamicSDKManager();
        }
        return sInstance;
    }

    /** Drops the instance; the next getInstance() loads the templates again. */
    public synchronized void destroy() {
        if (sInstance == this) {
            sInstance = null;
        }
    }

    /** Starts the SDK ahead of the first card, with the application context. */
    public void warnLoadAsync(Context context) {
        if (context != null) {
            Dinamic.init(context, false);
        }
    }

    /** Whether the templates of a list answer were handed in already. */
    public boolean isInitialized() {
        return mInitialized;
    }

    public void setTemplates(List<DinamicTemplate> templates) {
        loadTemplates(templates);
    }

    /** Downloads the templates that are not there yet; the first list decides. */
    public void loadTemplates(List<DinamicTemplate> templates) {
        if (templates == null || templates.isEmpty()) {
            return;
        }
        mInitialized = true;
        DTemplateManager.templateManagerWithModule(MODULE).downloadTemplates(templates, null);
    }

    public void inflateView(DinamicTemplateDataObject templateData, final Object data, final Context context,
                            final ViewGroup parent, final ITemplateInflateListener listener) {
        if (templateData == null || listener == null || TextUtils.isEmpty(templateData.name)) {
            return;
        }
        final DinamicTemplate template = new DinamicTemplate();
        template.name = templateData.name;
        template.version = templateData.version4Android;
        template.templateUrl = templateData.url4Android;
        DTemplateManager manager = DTemplateManager.templateManagerWithModule(MODULE);
        DinamicTemplate exact = manager.fetchExactTemplate(template);
        if (exact != null) {
            createView(exact, data, context, parent, listener);
            return;
        }
        if (!template.checkValid()) {
            listener.onInflateFail();
            return;
        }
        manager.downloadTemplates(Collections.singletonList(template), new DinamicTemplateDownloaderCallback() {
            @Override
            public void onDownloadFinish(DownloadResult result) {
                DinamicTemplate downloaded = DTemplateManager.templateManagerWithModule(MODULE).fetchExactTemplate(template);
                if (downloaded == null) {
                    listener.onInflateFail();
                } else {
                    createView(downloaded, data, context, parent, listener);
                }
            }
        });
    }

    private void createView(DinamicTemplate template, Object data, Context context, ViewGroup parent,
                            ITemplateInflateListener listener) {
        ViewResult result = DViewGenerator.viewGeneratorWithModule(MODULE).createView(context, parent, template);
        if (!result.isRenderSuccess()) {
            listener.onInflateFail();
            return;
        }
        bindData(result.getView(), data);
        listener.onInflateSuccess(result.getView());
    }

    public void bindData(View view, Object data) {
        if (view != null && data != null) {
            DViewGenerator.viewGeneratorWithModule(MODULE).bindData(view, data);
        }
    }
}
