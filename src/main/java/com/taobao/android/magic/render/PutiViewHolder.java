/*
 * Renders templates through a view driver chosen on the first makeView call and gives that driver
 * the dynamic steps. dynamicMake inflates compiled template bytes without a parent, and
 * dynamicBind applies data through PutiBinder using a PutiActor, whose overrides let image views
 * load URLs and take resource tags as their image.
 */
package com.taobao.android.magic.render;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.taobao.android.magic.driver.DefaultViewDriver;
import com.taobao.android.magic.driver.DynamicViewDriver;
import com.taobao.android.magic.driver.IterativeViewDriver;
import com.taobao.android.magic.puti.Actor;
import com.taobao.android.magic.puti.PutiBinder;
import com.taobao.android.magic.puti.PutiInflater;
import com.taobao.android.magic.template.TemplateDescriptor;
import com.taobao.tao.purchase.tools.SimpleImageLoader;

public class PutiViewHolder implements DynamicViewHolder {

    private Context context;
    private DynamicViewDriver driver;
    private NativeViewRestorer restorer;

    public PutiViewHolder(Context context, NativeViewRestorer restorer) {
        this.context = context;
        this.restorer = restorer;
    }

    @Override
    public View makeView(TemplateDescriptor descriptor, Object data) {

        // The render mode of the first descriptor fixes the driver for the life of this holder,
        // and later descriptors reuse it whatever their mode.
        if (driver == null) {
            if (descriptor.getRenderMode() == TemplateDescriptor.RenderMode.DEFAULT) {
                //渲染和视图创建只执行一遍 创建driver的时候判断 默认为默认渲染模式
                driver = new DefaultViewDriver(context, this, restorer);
            } else {

                driver = new IterativeViewDriver(context, this, restorer);
            }
        }

        return driver.launch(descriptor, data);
    }

    @Override
    public void bindData(View view, Object data) {
        // makeView must have run first, because the driver is created only there.
        driver.update(view, data);
    }

    @Override
    public View dynamicMake(byte[] template) {
        return PutiInflater.from(context).inflate(template, null);
    }

    @Override
    public void dynamicBind(View view, Object data) {
        PutiBinder.from(context).bind(view, data, new PutiActor());
    }

    private static class PutiActor extends Actor {

        @Override
        public void doBindData(View view, Object data) {
            super.doBindData(view, data);
            if (view instanceof ImageView && data != null) {
                ImageView imageView = (ImageView) view;
                // Data bound to an ImageView must be a String URL, since any other type throws
                // ClassCastException here.
                String url = (String) data;
                // The view's layout params must already be set. MATCH_PARENT and WRAP_CONTENT are
                // passed on as their negative constant values.
                int width = view.getLayoutParams().width;
                int height = view.getLayoutParams().height;
                SimpleImageLoader.getInstance().loadImage(url, width, height, imageView);
            }
        }

        @Override
        public void doBindResource(View view, int tag) {

            // This override skips the base class's positive-id check and sets no background on
            // views that are not ImageViews.
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(tag);
            }
        }

        @Override
        public boolean doHandleContentDescription(View view, Object data, String tag) {
            boolean success = super.doHandleContentDescription(view, data, tag);

            // When neither '$' nor '#' matched, a tag starting with "http" on an ImageView is
            // loaded as an image URL.
            if (!success && view instanceof ImageView) {
                if (tag.startsWith("http")) {
                    ImageView imageView = (ImageView) view;
                    int width = view.getLayoutParams().width;
                    int height = view.getLayoutParams().height;
                    SimpleImageLoader.getInstance().loadImage(tag, width, height, imageView);
                }
            }
            // Always true, so every content description is reported as handled, including ones
            // that matched nothing.
            return true;
        }
    }
}
