/*
 * An image component that uses a RoundImageView when the style asks for a circle and a
 * WeBasicImageview otherwise. bindingCSS sets the height from a bound real height, or a random
 * height between bound min and max values, and always center-crops. bindingData asks the engine to
 * load the bound url, using a separate message for list cells, and registers images of at least 50
 * in both dimensions with the recycle manager. setVisible applies the style's visibility and hides
 * the view's attributes when it is gone and its type has no registered component class.
 */
package com.taobao.weapp.component.defaults;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.WeAppMessageCenter;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.component.WeAppComponentManager;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.utils.StringUtils;
import com.taobao.weapp.view.RoundImageView;
import com.taobao.weapp.view.WeBasicImageview;

import java.util.Map;
import java.util.Random;

public class WeAppImageView extends WeAppComponent {

    public WeAppImageView(Activity context, WeAppComponentDO configurableViewDO, View parentView, WeAppEngine engine, Map<String, Object> initData) {
        super(context, configurableViewDO, parentView, engine, initData);
    }

    @Override
    protected void initView() {
        if (configurableViewDO != null && mStyleManager != null && mStyleManager.isCircle()) {
            view = new RoundImageView(context);
        } else {
            view = new WeBasicImageview(context);
        }
    }

    @Override
    protected void bindingCSS() {
        super.bindingCSS();
        if (view == null || !(view instanceof ImageView))
            return;
        String realHeight = mDataManager.getImageRealHeightFromDataBinding();
        String maxHeight = mDataManager.getImageMaxHeightFromDataBinding();
        String minHeight = mDataManager.getImageMinHeightFromDataBinding();
        if (!StringUtils.isEmpty(realHeight)) {
            // The bound height must parse as a float, or Float.parseFloat throws. The view must
            // already have layout params.
            view.getLayoutParams().height = getSize(Float.parseFloat(realHeight));
        } else if (!StringUtils.isEmpty(minHeight) && !StringUtils.isEmpty(maxHeight)) {
            int max = (int) Float.parseFloat(maxHeight);
            int min = (int) Float.parseFloat(minHeight);
            // With max 200 and min 100, nextInt(200) gives 0 to 199, % 101 gives 0 to 100, and
            // adding min gives 100 to 200. max must be positive for nextInt.
            view.getLayoutParams().height = getSize(new Random().nextInt(max) % (max - min + 1) + min);
        }
        ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    protected void bindingData() {
        super.bindingData();
        if (view == null || !(view instanceof ImageView))
            return;

        if (configurableViewDO == null || engine == null)
            return;

        ImageView temp = (ImageView) view;

        // A list cell has its drawable cleared first, so the previous image does not show while
        // the new url loads.
        if (configurableViewDO.isFromList()) {
            temp.setImageDrawable(null);
            engine.sendMessage(WeAppMessageCenter.MsgType.LOAD_LIST_IMAGE, this, temp, mDataManager.getStringFromDataBinding("url"));
            // An image is registered for recycling only when its width and its height are each
            // either at least 50 or negative. A width of 40 keeps it out.
            if ((mStyleManager.getWidth() >= 50 || mStyleManager.getWidth() < 0)
                    && (mStyleManager.getHeight() >= 50 || mStyleManager.getHeight() < 0))
                engine.getRecycleImageManager().addImage(this);
        } else {
            engine.sendMessage(WeAppMessageCenter.MsgType.LOAD_IMAGE, this, temp, mDataManager.getStringFromDataBinding("url"));
            if ((mStyleManager.getWidth() >= 50 || mStyleManager.getWidth() < 0)
                    && (mStyleManager.getHeight() >= 50 || mStyleManager.getHeight() < 0))
                engine.getRecycleImageManager().addImage(this);
        }
    }

    @Override
    protected void setVisible() {
        if (mStyleManager == null || configurableViewDO == null || view == null)
            return;
        view.setVisibility(mStyleManager.getRealVisible());
        // Attributes are hidden only for a gone view whose type has no registered component class.
        if (view.getVisibility() == View.GONE && WeAppComponentManager.getComponentClass(configurableViewDO.type) == null)
            hideViewAttribute();
    }
}
