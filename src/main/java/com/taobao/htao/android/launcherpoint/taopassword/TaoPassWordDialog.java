/*
 * Dialog that shows a resolved item's description, price and image. Its open button navigates to
 * the item's url, and its close button just dismisses. Only the TKL_LOAD_SUCCESS type inflates the
 * layout and wires the buttons. Open, close and the back key each clear the clipboard through the
 * watcher singleton, and the back key also writes a flag to shared preferences.
 */
package com.taobao.htao.android.launcherpoint.taopassword;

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
import com.taobao.htao.android.launcherpoint.taopassword.get.HTaoPasswordItem;
import com.taobao.htao.android.launcherpoint.widget.ShapedImageView;
import com.taobao.tao.Globals;
import com.taobao.tao.log.TLog;

import tb.ModuleInitializer;

public class TaoPassWordDialog extends Dialog implements View.OnClickListener {
    //淘口令正在加载中
    public static final int TKL_LOADING = 0;
    //淘口令完成加载显示内容
    public static final int TKL_LOAD_SUCCESS = 1;
    //淘口令加载失败
    public static final int TKL_LOAD_FAILED = 2;
    //淘口令内容不能转化为淘宝的口令
    public static final int TKL_UNEXIST = 3;

    private Context mContext;
    private ImageView mTklClose;
    private Button mTklEnter;
    private TextView mTklContent;
    private TextView mTklPrice;
    private ShapedImageView mJTklLogo;
    /**
     * Holds one of the TKL_ constants; only TKL_LOAD_SUCCESS changes behaviour in this class.
     */
    private int mDialogType;
    private HTaoPasswordWatcherControl mControl;
    private HTaoPasswordItem mData;

    private View mContentView;
    private View mPriceLayout;
    private String itemId;

    static {
        ModuleInitializer.register(1142213906);
        ModuleInitializer.register(-1201612728);
    }

    public TaoPassWordDialog(Context context, int type, HTaoPasswordWatcherControl control) {
        super(context, R.style.TPasswordDialog);
        mContext = context;
        mDialogType = type;
        mControl = control;
        // The inflater comes from the application context, so the views are inflated with the
        // application's theme, not the activity's.
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        if (type == TKL_LOAD_SUCCESS) {
            mContentView = inflater.inflate(R.layout.dialog_tao_password, null);
            mTklContent = (TextView) mContentView.findViewById(R.id.tkl_content);
            mTklPrice = (TextView) mContentView.findViewById(R.id.tkl_price);
            mJTklLogo = (ShapedImageView) mContentView.findViewById(R.id.tkl_pic);
            mTklEnter = (Button) mContentView.findViewById(R.id.tkl_open);
            mTklClose = (ImageView) mContentView.findViewById(R.id.tkl_close);
            mPriceLayout = mContentView.findViewById(R.id.price_container);
            mTklEnter.setOnClickListener(this);
            mTklClose.setOnClickListener(this);

        }

        setContentView(mContentView);
        // Outside touches do not dismiss, so the dialog closes only through its buttons or the
        // back key.
        setCanceledOnTouchOutside(false);
    }

    /**
     * itemId is assigned after the main constructor has already built the views.
     */
    public TaoPassWordDialog(Context context, int type, HTaoPasswordWatcherControl control, String itemId) {
        this(context, type, control);
        this.itemId = itemId;
    }

    /**
     * Empty values and the literal string "null" in any case hide their view. For example, price
     * "NULL" hides the whole price container, while content "shoes" is shown.
     */
    public void setData(HTaoPasswordItem data) {
        mData = data;
        String desc = mData.content;
        String picUrl = mData.picUrl;
        String price = mData.price;
        TLog.logd("HTaoPasswordItem", ": " + data);
        // The views exist only for TKL_LOAD_SUCCESS; for other types the data is stored but
        // nothing is displayed.
        if (mJTklLogo != null && mTklContent != null && mTklEnter != null) {

            if (!TextUtils.isEmpty(mData.content) && !mData.content.equalsIgnoreCase("null")) {
                mTklContent.setVisibility(View.VISIBLE);
                mTklContent.setText(desc);
            } else {
                mTklContent.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mData.price) && !mData.price.equalsIgnoreCase("null")) {
                mPriceLayout.setVisibility(View.VISIBLE);
                mTklPrice.setText(price);
            } else {
                mPriceLayout.setVisibility(View.GONE);
            }
            // picUrl is passed on unchecked, even when it is empty.
            mJTklLogo.setImageUrl(picUrl);

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons clear the clipboard, so the next parse finds no text and the same password
        // is not offered again. Any other clicked id only dismisses.
        if (id == R.id.tkl_open) {
            // mData must be set before the open button is tapped, because its url is read here.
            Nav.from(mContext).toUri(mData.url);
            HTaoPasswordWatcherControl.instance().setPrimaryClip("");
        } else if (id == R.id.tkl_close) {
            HTaoPasswordWatcherControl.instance().setPrimaryClip("");
        }

        this.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
        // Records in the taopass_status preferences that the dialog was left with the back key;
        // apply writes the change asynchronously.
        SharedPreferences.Editor editor = Globals.getApplication().getSharedPreferences("taopass_status",
                Context.MODE_PRIVATE).edit();
        editor.putBoolean("dialog_has_showed", true);
        editor.apply();
        HTaoPasswordWatcherControl.instance().setPrimaryClip("");

    }


}
