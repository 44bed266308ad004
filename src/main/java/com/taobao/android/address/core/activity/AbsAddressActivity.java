/*
 * Base activity for the address screens: it runs field injection, applies the address theme, maps
 * the toolbar home button to back, checks whether the activity can still take UI work, and styles
 * a custom toolbar. Subclasses must call initToolBar only after their content view is set, because
 * it looks up addr_toolbar in the current layout.
 */
package com.taobao.android.address.core.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.taobao.htao.android.R;
import com.taobao.tao.purchase.inject.InjectEngine;

public class AbsAddressActivity extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so subclasses find their injected fields filled as
        // soon as their own super.onCreate call returns.
        InjectEngine.inject(this);
        // The theme is set before super.onCreate so it applies to the window being created.
        setTheme(R.style.Address_AppTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    protected boolean isActivityAvaiable() {
        boolean isActivityAvaiable = true;
        // isDestroyed exists only from API 17, so older devices are judged by isFinishing alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isFinishing()) {
                isActivityAvaiable = false;
            }
        } else {
            if (isFinishing() || isDestroyed()) {
                isActivityAvaiable = false;
            }
        }
        return isActivityAvaiable;
    }

    /**
     * 初始化自定义的标题栏
     */
    protected void initToolBar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.addr_toolbar);
        ViewGroup.LayoutParams params = mToolbar.getLayoutParams();
        params.height = (int) getResources().getDimension(R.dimen.addr_item_height);
        mToolbar.setLayoutParams(params);
        // A zero start inset and zero start and end title margins put the title directly beside
        // the navigation icon.
        mToolbar.setContentInsetStartWithNavigation(0);
        mToolbar.setTitleMargin(0, mToolbar.getTitleMarginTop(), 0,
                mToolbar.getTitleMarginBottom());
        mToolbar.setNavigationIcon(R.drawable.addr_ic_actionbar_back);
        setSupportActionBar(mToolbar);
        Drawable upNavigation = mToolbar.getNavigationIcon();
        if(upNavigation != null) {
            // Wrapping and mutating give this toolbar its own copy, so the tint does not change
            // other users of the same drawable resource.
            upNavigation = DrawableCompat.wrap(upNavigation);
            upNavigation.mutate();
            DrawableCompat.setTint(upNavigation, ContextCompat.getColor(this, R.color.addr_color_back_icon));
            mToolbar.setNavigationIcon(upNavigation);
        }
    }
}
