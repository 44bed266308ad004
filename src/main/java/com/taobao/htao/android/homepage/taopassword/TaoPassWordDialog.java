/*
 * Modal dialog for a recognized share password. For the success type it inflates a card with
 * picture, text and price, fills it from an HTaoPasswordItem in setData, and wires an open button
 * and a close button. Open navigates to the item url. Open, close and back all clear the clipboard
 * through the watcher singleton, so the same password does not trigger again. Back also records in
 * shared preferences that the dialog was shown.
 */
package com.taobao.htao.android.homepage.taopassword;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.htao.android.homepage.taopassword.get.HTaoPasswordItem;
import com.taobao.htao.android.launcherpoint.widget.ShapedImageView;
import com.taobao.tao.Globals;
import com.taobao.tao.log.TLog;

/**
 * 通用的淘口令弹框
 */
public class TaoPassWordDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    public static final int TKL_LOADING = 0;
    public static final int TKL_LOAD_SUCCESS = 1;
    public static final int TKL_LOAD_FAILED = 2;
    public static final int TKL_UNEXIST = 3; // 口令已失效

    /**
     * Stored from the constructor argument. TKL_UNEXIST (3) is a fourth value beyond the three
     * listed here.
     */
    private int mDialogType; // 0正在加载，1加载成功，2加载失败
    private View mContentView; // 中部内容View
    private ShapedImageView mJTklLogo; // 商品图
    private TextView mTklContent; // 文字描述
    private TextView mTklPrice; // 价格文字描述
    private Button mTklEnter; // 进入页面的按钮
    private ImageView mTklClose; // 关闭按钮
    private HTaoPasswordItem mData; // 数据实体Model
    private View mPriceLayout; // 用于展示价格的外层容器
    private HTaoPasswordWatcherControl mControl;
    private String itemId;

    public TaoPassWordDialog(Context context, int type, HTaoPasswordWatcherControl control, String itemId) {
        this(context, type, control);
        this.itemId = itemId;
    }

    public TaoPassWordDialog(Context context, int type, HTaoPasswordWatcherControl control) {
        super(context, R.style.TPasswordDialog);
        mContext = context;
        mDialogType = type;
        mControl = control;
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        // Only TKL_LOAD_SUCCESS inflates a layout and binds views. For other types every view
        // field stays null.
        switch (type) {
            case TKL_LOAD_SUCCESS:
                mContentView = inflater.inflate(R.layout.dialog_tao_password, null);
                mTklContent = (TextView) mContentView.findViewById(R.id.tkl_content);
                mTklPrice = (TextView) mContentView.findViewById(R.id.tkl_price);
                mJTklLogo = (ShapedImageView) mContentView.findViewById(R.id.tkl_pic);
                mTklEnter = (Button) mContentView.findViewById(R.id.tkl_open);
                mTklClose = (ImageView) mContentView.findViewById(R.id.tkl_close);
                mPriceLayout = mContentView.findViewById(R.id.price_container); // 价格容器外层View
                mTklEnter.setOnClickListener(this);
                mTklClose.setOnClickListener(this);
                break;
        }
        setContentView(mContentView);
        // Touching outside does not dismiss the dialog, so it closes only through its buttons or
        // back.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 设置数据实体Model
     */
    public void setData(HTaoPasswordItem data) {
        this.mData = data;
        // data must be non-null, because its fields are read before any check.
        String content = mData.content;
        String picUrl = mData.picUrl;
        String price = mData.price;
        TLog.logd("HTaoPasswordItem", ": " + data);

        // Skipped when the success layout was not inflated, so setData has no visible effect for
        // other dialog types.
        if (mJTklLogo != null && mTklContent != null && mTklEnter != null) {
            // The literal "null" in any case counts as empty. Example: content "NULL" hides the
            // text view instead of showing it.
            if (TextUtils.isEmpty(mData.content) || mData.content.equalsIgnoreCase("null")) {
                mTklContent.setVisibility(View.GONE);
            } else {
                mTklContent.setVisibility(View.VISIBLE);
                mTklContent.setText(content);
            }

            // Hides the whole price container, not just the text, when there is no price.
            if (TextUtils.isEmpty(mData.price) || mData.price.equalsIgnoreCase("null")) {
                mPriceLayout.setVisibility(View.GONE);
            } else {
                mPriceLayout.setVisibility(View.VISIBLE);
                mTklPrice.setText(price);
            }

            mJTklLogo.setImageUrl(picUrl); // 设置商品图
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, whichever button, ends with dismiss.
        switch (v.getId()) {
            // Navigates first and then clears the clipboard, so the password is not shown again on
            // return.
            case R.id.tkl_open: // 进入页面
                Nav.from(mContext).toUri(mData.url);
                HTaoPasswordWatcherControl.instance().setPrimaryClip("");
                break;
            case R.id.tkl_close: // 关闭弹框
                HTaoPasswordWatcherControl.instance().setPrimaryClip("");
                break;
        }
        dismiss();
    }

    @Override
    public void onBackPressed() {
        // super handles cancellation, and dismiss closes the dialog explicitly as well.
        super.onBackPressed();
        dismiss();
        // Records dialog_has_showed in the "taopass_status" preferences. apply writes
        // asynchronously and does not block the back press.
        SharedPreferences mPref = Globals.getApplication().getSharedPreferences("taopass_status", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPref.edit();
        mEditor.putBoolean("dialog_has_showed", true);
        mEditor.apply();
        HTaoPasswordWatcherControl.instance().setPrimaryClip("");
    }
}
