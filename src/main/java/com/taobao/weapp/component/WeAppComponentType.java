/*
 * Enumerates the built-in component types as constants, each carrying the WeAppComponent class
 * that implements it. The pairs are the same as in WeAppComponentManager's default table, exposed
 * through the WeAppRegisterType interface. The constant's name acts as the type key and its class
 * as the registered value.
 */
package com.taobao.weapp.component;

import com.taobao.weapp.component.defaults.WeAppBanner;
import com.taobao.weapp.component.defaults.WeAppButton;
import com.taobao.weapp.component.defaults.WeAppCountDownTimerView;
import com.taobao.weapp.component.defaults.WeAppDashedLineView;
import com.taobao.weapp.component.defaults.WeAppEditText;
import com.taobao.weapp.component.defaults.WeAppFrameLayout;
import com.taobao.weapp.component.defaults.WeAppGridView;
import com.taobao.weapp.component.defaults.WeAppImageView;
import com.taobao.weapp.component.defaults.WeAppLazyLinearLayout;
import com.taobao.weapp.component.defaults.WeAppLinearLayout;
import com.taobao.weapp.component.defaults.WeAppListView;
import com.taobao.weapp.component.defaults.WeAppRelativeLayout;
import com.taobao.weapp.component.defaults.WeAppScrollView;
import com.taobao.weapp.component.defaults.WeAppSimpleTabView;
import com.taobao.weapp.component.defaults.WeAppSliderView;
import com.taobao.weapp.component.defaults.WeAppTextView;
import com.taobao.weapp.component.defaults.WeAppWebView;
import com.taobao.weapp.register.WeAppRegisterType;

/**
 * 控件类型名称.
 *
 */
public enum WeAppComponentType implements WeAppRegisterType<Class<? extends WeAppComponent>>{

    /**
     * The constant name is the exact, case-sensitive type string that isEqualTo matches.
     */
    view(WeAppComponent.class),
    container(WeAppComponent.class),
    absoluteLayout(WeAppRelativeLayout.class),
    frameLayout(WeAppFrameLayout.class),
    linearLayout(WeAppLinearLayout.class),
    scrollView(WeAppScrollView.class),
    label(WeAppTextView.class),
    image(WeAppImageView.class),
    button(WeAppButton.class),
    list(WeAppListView.class),
    grid(WeAppGridView.class),
    sliderView(WeAppSliderView.class),
    webView(WeAppWebView.class),
    dashedLine(WeAppDashedLineView.class),
    banner(WeAppBanner.class),
    simpleTabView(WeAppSimpleTabView.class),
    textField(WeAppEditText.class),
    textArea(WeAppEditText.class),
    password(WeAppEditText.class),
    countDown(WeAppCountDownTimerView.class),
    lazylinearLayout(WeAppLazyLinearLayout.class);
    
    /**
     * Set once by the constructor. getComponentClass and getType both return it.
     */
    private Class<? extends WeAppComponent> mComClazz; 
    WeAppComponentType(Class<? extends WeAppComponent> clazz){
        mComClazz = clazz ;
    }
    
    public Class<? extends WeAppComponent> getComponentClass(){
        return mComClazz;
    }

    @Override
    public String getName() {
        return this.name();
    }
    
    @Override
    public boolean isEqualTo(String name) {
        // name() of an enum constant is never null, so a null argument always yields false. Any
        // other string must match exactly: label.isEqualTo("label") is true and
        // label.isEqualTo("Label") is false.
        return (name == null) ? this.name() == null : getName().equals(name);
    }

    @Override
    public Class<? extends WeAppComponent> getType() {
        return this.getComponentClass();
    }
}
