/*
 * Container that inflates two icon views and shows one, chosen by app id: the Tb icon-font view
 * for app ids 3 and 214128, otherwise the Wx view. Text, checked state, images, visibility,
 * content description, click listener and clicks are all forwarded to the chosen child when it was
 * found, so callers never touch the children directly. The app id is read again on every call
 * rather than stored.
 */
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

public class WXIconFontView extends LinearLayout implements
        TbInnerIconFontView.ITbInnerIconFontView, WxInnerIconFontView.IWxInnerIconFontView {
    private TbInnerIconFontView tbIconfont;
    private WxInnerIconFontView wxIconfont;
    /**
     * Text colour given to the Tb child once in initView; the Wx child never receives it.
     */
    private int color = Color.parseColor("#777777");

    public WXIconFontView(Context context) {
        super(context);
        initView(context);
    }

    public WXIconFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WXIconFontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public WXIconFontView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    private boolean isSepacilApp() {
        return YWChannel.getAppId() == 3 ||
               YWChannel.getAppId() == 214128;
    }

    public void initView(Context context) {
        // Inflates with the application context in SysUtil.sApp rather than the constructor's
        // context, and attaches the layout's children directly to this container.
        LayoutInflater inflater = LayoutInflater.from(SysUtil.sApp);
        inflater.inflate(R.layout.aliwx_iconfont_layout, this, true);
        wxIconfont = (WxInnerIconFontView) findViewById(R.id.wx_iconfont);
        tbIconfont = (TbInnerIconFontView) findViewById(R.id.tb_iconfont);
        // Only app id 214128 also clears this container's padding; app id 3 keeps it.
        if (YWChannel.getAppId() == 214128) {
            setPadding(0, 0, 0, 0);
        }
        if (isSepacilApp()) {
            wxIconfont.setVisibility(GONE);
            tbIconfont.setVisibility(VISIBLE);
            tbIconfont.setTextColor(color);
        } else {
            wxIconfont.setVisibility(VISIBLE);
            tbIconfont.setVisibility(GONE);
        }
    }

    @Override
    public void initResId(int checkedResId, int uncheckedResId) {
        // Each forwarding method needs the child found by findViewById; in a special app with no
        // Tb child, the Wx child is used instead when present, even though initView hid it.
        if (isSepacilApp() && tbIconfont != null) {
            tbIconfont.initResId(checkedResId, uncheckedResId);
        } else if (wxIconfont != null) {
            wxIconfont.initResId(checkedResId, uncheckedResId);
        }
    }

    @Override
    public void setText(int resId) {
        if (isSepacilApp() && tbIconfont != null) {
            tbIconfont.setText(resId);
        } else if (wxIconfont != null) {
            wxIconfont.setText(resId);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        if (isSepacilApp() && tbIconfont != null) {
            tbIconfont.setChecked(checked);
        } else if (wxIconfont != null) {
            wxIconfont.setChecked(checked);
        }
    }

    @Override
    public boolean isChecked() {
        if (isSepacilApp() && tbIconfont != null) {
            return tbIconfont.isChecked();
        } else if (wxIconfont != null) {
            return wxIconfont.isChecked();
        }
        // Reached only when neither child was found.
        return false;
    }

    @Override
    public void setImageResource(int resId) {
        if (isSepacilApp() && tbIconfont != null) {
            tbIconfont.setImageResource(resId);
        } else if (wxIconfont != null) {
            wxIconfont.setImageResource(resId);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (isSepacilApp() && tbIconfont != null) {
            tbIconfont.setImageBitmap(bm);
        } else if (wxIconfont != null) {
            wxIconfont.setImageBitmap(bm);
        }
    }

    @Override
    public void setImageUrl(String url) {
        // URL images are not shown by the Tb child, so the call is dropped there.
        if (isSepacilApp() && tbIconfont != null) {
            /*网络url信息不显示*/
        } else if (wxIconfont != null) {
            wxIconfont.setImageViewUrl(url);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Visibility is set on the container and on the active child; the inactive child keeps the
        // GONE set in initView.
        super.setVisibility(visibility);
        if (isSepacilApp() && tbIconfont != null) {
            tbIconfont.setVisibility(visibility);
        }else if (wxIconfont != null) {
            wxIconfont.setVisibility(visibility);
        }
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        super.setContentDescription(contentDescription);
        if (isSepacilApp() && tbIconfont != null) {
            tbIconfont.setContentDescription(contentDescription);
        } else if (wxIconfont != null) {
            wxIconfont.setContentDescription(contentDescription);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        // The listener is attached to the child, not registered on this container itself.
        if (isSepacilApp() && tbIconfont != null) {
            tbIconfont.setOnClickListener(clickListener);
        } else if (wxIconfont != null) {
            wxIconfont.setOnClickListener(clickListener);
        }
    }

    @Override
    public boolean performClick() {
        if (isSepacilApp() && tbIconfont != null) {
            // For the Tb child this also toggles its checked state before listeners run.
            return tbIconfont.performClick();
        } else if (wxIconfont != null) {
            return wxIconfont.performClick();
        }
        // Falls back to the container's own click handling only when neither child exists.
        return super.performClick();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }
}
