/*
 * Shows a GIF from a bound URL with a GIF badge on top and loads the image twice. The first
 * successful load keeps the animated drawable, marks hasDelay and, after DELAY_TIME, reloads with
 * auto-size skipped. The second success keeps the new drawable and hides the badge. start and stop
 * act on whichever drawable was kept last and do nothing before the first load.
 */
package com.taobao.weapp.tb.view;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.taobao.htao.android.R;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.utils.ReflectionUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * 小程序 GIF 图片组件：首次加载成功后延迟重新加载，再次加载成功后隐藏 GIF 标识
 */
public class ShopWeAppGIFView extends WeAppComponent implements Serializable {

    private static final String TAG = "ShopWeAppGIFView";
    /**
     * Delay in milliseconds between the first successful load and the reload.
     */
    private static final int DELAY_TIME = 1500;
    private static final String URL = "url";
    // 动画播放资源
    private TUrlImageView tivContent;
    // GIF 标识 LOGO
    private ImageView ivLogo;
    private AnimatedImageDrawable drawable;
    private String url;
    /**
     * False until the first success, so the same listener tells the first load from the reload.
     */
    private boolean hasDelay;

    public ShopWeAppGIFView(Activity context, WeAppComponentDO configurableViewDO, View parentView, WeAppEngine engine,
            Map<String, Object> initData) {
        super(context, configurableViewDO, parentView, engine, initData);
    }

    @Override
    protected void bindingData() {
        super.bindingData();
        try {
            // A missing url binding throws from toString; the exception is logged and url stays
            // null.
            url = mDataManager.getObjectFormDataBinding(URL).toString();
        } catch (NullPointerException e) {
            Log.e(TAG, "image url is null ");
        }
    }

    @Override
    protected void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.shop_wa_gif, null);
        ivLogo = view.findViewById(R.id.iv_gif_logo);
        tivContent = view.findViewById(R.id.iv_gif_content);
    }

    /**
     * Does nothing until a load has produced an AnimatedImageDrawable.
     */
    public void start() {
        if (drawable != null) {
            drawable.start();
        }
    }

    public void stop() {
        if (drawable != null) {
            drawable.stop();
        }
    }

    @Override
    protected void init() {
        super.init();
        // The first load keeps auto-size on; the delayed reload turns it off.
        tivContent.setSkipAutoSize(false);
        tivContent.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tivContent.setImageUrl(url);
        // Keeps the badge above the image content inside the inflated layout.
        ivLogo.bringToFront();
        tivContent.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                if (hasDelay) {
                    // A non-animated result leaves any earlier drawable in place.
                    if (tivContent.getDrawable() instanceof AnimatedImageDrawable) {
                        drawable = (AnimatedImageDrawable) tivContent.getDrawable();
                    }
                    ivLogo.setVisibility(View.GONE);
                } else {
                    if (tivContent.getDrawable() instanceof AnimatedImageDrawable) {
                        drawable = (AnimatedImageDrawable) tivContent.getDrawable();
                    }
                    hasDelay = true;
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs DELAY_TIME ms after the first success; the success this reload
                            // brings takes the hasDelay branch.
                            tivContent.setSkipAutoSize(true);
                            tivContent.reload();
                        }
                    }, DELAY_TIME);
                }
                return false;
            }
        });
        // Passes this instance to ReflectionUtils.setValue on the activity under the name
        // weAppGIFView.
        ReflectionUtils.setValue(context, "weAppGIFView", this);
    }
}
