/*
 * Shows one of several tip popups under an anchor view: a favorite guide with the app icon, a
 * short favorite guide, and a share guide. A static record of which popup type is showing, shared
 * by every instance, is checked before showing; each show method sets it and each popup's dismiss
 * listener resets it to NONE. showAsDropDown checks that record and then picks a builder by mType.
 * Each builder inflates a layout, wraps it in a PopupWindow placed from the anchor's global
 * visible rect, and schedules its own auto-dismiss. The context is cast to Activity, so callers
 * must pass an Activity.
 */
package com.alibaba.triver.kit.pub.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.model.CheckFavorModel;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.alibaba.triver.kit.api.utils.ToastUtils;
import com.alibaba.triver.kit.utils.KitUtils;
import com.taobao.htao.android.R;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.phenix.compat.effects.a;

import tb.App;
import tb.ComponentRegistry;
import tb.ImageTransformContext;

/**
 * 用于封装多种风格的弹窗
 **/
public class AliCommonTipPopupWindow {

    private static final String TAG = "AliCommonTipPopupWindow";

    // 收藏引导类型
    public static final int FAVOR_GUIDE = 9999;

    // 关注后引导到收藏的气泡引导
    public static final int FOLLOW_GUIDE_BAR_TYPE = 9996;

    // 收藏后气泡引导
    public static final int SIMPLE_FAVOR_GUIDE = 9998;

    // 分享引导类型
    public static final int SIMPLE_SHARE_GUIDE = 9997;

    /**
     * Stored in currentShowingType when no popup is up; it differs from all four type codes, so
     * canShowPopupWindow lets any new type through.
     */
    protected static final int NONE = -1;

    // 正在展示气泡的类型,-1代表无气泡显示
    protected static volatile int currentShowingType = NONE;

    protected Context mContext;

    protected App mApp;

    /**
     * Fixed at construction; showAsDropDown branches on it to choose the layout, position and
     * timeout.
     */
    protected int mType;

    /**
     * Replaced on every show call; the close button, the timers and dismiss() all act on whichever
     * window was created last.
     */
    protected PopupWindow mPopWindow;

    protected Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set to true by showFavorGuideWindow just before the window is shown; it is public static, so
     * it is read across instances.
     */
    public static volatile boolean isFavorGuileShown = false;

    /**
     * Called only from the favorite guide's dismiss listener; the two simple guides do not forward
     * to it.
     */
    private OnDismissListener mOnDismissListener;

    /**
     * Text for the two simple guides; null selects each one's built-in text, and the favorite
     * guide does not read it.
     */
    private String mContent;

    static {
        ComponentRegistry.register(769513024);
    }

    /**
     * Only stores its arguments; nothing is shown until showAsDropDown is called.
     */
    public AliCommonTipPopupWindow(Context context, App app, int type) {
        mContext = context;
        mApp = app;
        mType = type;
    }

    /**
     * The overloads pass null for whichever tip is absent and reach the three-argument form.
     */
    public boolean showAsDropDown(View anchor) {
        return showAsDropDown(anchor, null, null);
    }

    public boolean showAsDropDown(View anchor, CheckFavorModel.AddFavoriteTip addFavoriteTip) {
        return showAsDropDown(anchor, addFavoriteTip, null);
    }

    public boolean showAsDropDown(View anchor, CheckFavorModel.IsFavoriteTip isFavoriteTip) {
        return showAsDropDown(anchor, null, isFavoriteTip);
    }

    /**
     * Returns true once a builder has been entered, but the builders may still skip showing when
     * the Activity is finishing; any other type code gets an error toast and false.
     */
    public boolean showAsDropDown(View anchor, CheckFavorModel.AddFavoriteTip addFavoriteTip, CheckFavorModel.IsFavoriteTip isFavoriteTip) {
        // The gate reads the static type, so a popup from another instance can block this one.
        if (!canShowPopupWindow(currentShowingType, mType)) {
            RVLogger.d(TAG, "showAsDropDown: returned " + currentShowingType);
            return false;
        }
        if (mType == FAVOR_GUIDE) {
            showFavorGuideWindow(anchor, isFavoriteTip);
            return true;
        } else if (mType == SIMPLE_FAVOR_GUIDE) {
            showSimpleFavorGuide(anchor);
            return true;
        } else if (mType == SIMPLE_SHARE_GUIDE) {
            showSimpleShareGuide(anchor);
            return true;
        } else {
            ToastUtils.show(mContext, "参数错误，无法展示");
            return false;
        }
    }

    /**
     * 判断是否能展示新的气泡
     *
     * @param currentType 当前的气泡类型
     * @param newType     新的气泡类型
     */
    protected boolean canShowPopupWindow(int currentType, int newType) {
        // Traced cases: current NONE with any new type gives true; current FAVOR_GUIDE with new
        // SIMPLE_SHARE_GUIDE gives true; current FAVOR_GUIDE with new FOLLOW_GUIDE_BAR_TYPE gives
        // false; current SIMPLE_FAVOR_GUIDE with new FAVOR_GUIDE gives false, since that type is
        // not counted by isFavorType.
        if (isFavorType(currentType)) {
            if (isFavorType(newType)) {
                // 当前已经是收藏气泡 不能展示其他收藏气泡
                return false;
            } else {
                // 当前是收藏气泡可以展示其他气泡
                return true;
            }
        } else {
            if (currentType == NONE) {
                return true;
            } else {
                // 如果当前气泡不是收藏气泡 只能展示收藏引导气泡
                return newType == FOLLOW_GUIDE_BAR_TYPE;
            }
        }
    }

    private void showFavorGuideWindow(View anchor, CheckFavorModel.IsFavoriteTip isFavoriteTip) {
        View root = View.inflate(mContext, R.layout.triver_window_favor_guide, null);
        View closeBtn = root.findViewById(R.id.btnClose);
        ImageView iconImageView = root.findViewById(R.id.ivIcon);
        TextView tvContent = root.findViewById(R.id.tvContent);
        iconImageView.setVisibility(View.VISIBLE);
        // Loads the mini app's icon URL through the image proxy found via RVProxy.
        RVProxy.get(IImageProxy.class).setImageUrl(iconImageView, mApp.getIconUrl(), null);
        // A non-empty guideTip from the server wins; otherwise the string resource is formatted
        // with the host app name and the mini app name.
        if (null != isFavoriteTip && !TextUtils.isEmpty(isFavoriteTip.guideTip)) {
            tvContent.setText(isFavoriteTip.guideTip);
        } else {
            tvContent.setText(String.format(mContext.getResources().getString(R.string.triver_subscribe_hint_v2), KitUtils.getHostAppName(),
                    mApp.getAppName()));
        }
        mPopWindow = new PopupWindow(mContext);
        mPopWindow.setContentView(root);
        // A fully transparent ColorDrawable, so only the inflated layout is visible around its own
        // shape.
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Outside touches do not close this guide and it takes no focus, so the page below keeps
        // its input; it closes only by button, timeout or dismiss().
        mPopWindow.setOutsideTouchable(false);
        mPopWindow.setFocusable(false);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        try {
            // Measuring with UNSPECIFIED gives the content's natural width before it is shown,
            // which the centering on the next lines needs.
            mPopWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int y = rect.bottom;
            // Centres the popup under the anchor; for example rect.left 100, anchor width 80 and
            // measured width 200 give 100 + 40 - 100 = 40.
            int xoff = rect.left + anchor.getWidth() / 2 - mPopWindow.getContentView().getMeasuredWidth() / 2;
            if (null != mContext && !((Activity) mContext).isFinishing()) {
                // The shared state is set before showAtLocation so a second request arriving
                // during display is refused by the gate.
                isFavorGuileShown = true;
                currentShowingType = FAVOR_GUIDE;
                // Forwards to the caller's listener first, then clears the shared type so later
                // popups can show.
                mPopWindow.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (null != mOnDismissListener) {
                            mOnDismissListener.onDismiss();
                        }
                        resetCurrentShowingType();
                    }
                });
                // Positioned in screen coordinates from the top-left, 3dp below the anchor's
                // visible bottom.
                mPopWindow.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, xoff, y + DensityUtils.dip2px(mContext, 3.0F));
                // Auto-dismiss after 6000 ms, skipped if the Activity is finishing; the isShowing
                // check avoids a second dismiss after the close button was used.
                root.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (((Activity) mContext).isFinishing()) {
                            return;
                        }
                        if (mPopWindow != null && mPopWindow.isShowing()) {
                            mPopWindow.dismiss();
                        }
                    }
                }, 6000);
            }
        } catch (Exception e) {
            // Measure and show failures are logged, not rethrown, so the caller still receives
            // true.
            RVLogger.e(TAG, "showAsDropDown: ", e);
        }
    }

    /**
     * Unlike the favorite guide, this checks isFinishing before inflating and returns without
     * touching the shared type.
     */
    private void showSimpleFavorGuide(View anchor) {
        if (((Activity)mContext).isFinishing()) {
            return;
        }
        View root = View.inflate(mContext, R.layout.triver_window_simple_favor_guide, null);
        View closeBtn = root.findViewById(R.id.btnClose);
        TextView tvContent = root.findViewById(R.id.tvContent);
        if (null == mContent) {
            tvContent.setText("关注频道，领取专属福利");
        } else {
            tvContent.setText(mContent);
        }
        mPopWindow = new PopupWindow(mContext);
        mPopWindow.setContentView(root);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Outside touches may close this window, and that path runs the dismiss listener, which
        // resets the shared type.
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        mPopWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popWidth = 0;
        // The width was set to WRAP_CONTENT, which is negative, so the measured width is normally
        // used; a positive value appears only if an exact width is set.
        if (mPopWindow.getWidth() > 0) {
            popWidth = mPopWindow.getWidth();
        } else {
            popWidth = mPopWindow.getContentView().getMeasuredWidth();
        }
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        // Leaves a 5dp gap below the anchor's visible bottom.
        int y = rect.bottom + DensityUtils.dip2px(mContext, 5.0F);

        // Example: rect.left 100, anchor width 80, left padding 10, popup width 200 give 100 + 40
        // - 10 - 100 = 30.
        int xoff = rect.left + anchor.getWidth() / 2 - anchor.getPaddingLeft() - popWidth / 2;
        currentShowingType = SIMPLE_FAVOR_GUIDE;
        mPopWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only clears the shared type; mOnDismissListener is not called for this guide.
                resetCurrentShowingType();
            }
        });
        mPopWindow.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, xoff, y);
        // Shorter timeout than the favorite guide: 2500 ms, with the same finishing and isShowing
        // guards.
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (((Activity)mContext).isFinishing()) {
                    return;
                }
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
            }
        }, 2500);
    }

    private void showSimpleShareGuide(View anchor) {
        if (((Activity)mContext).isFinishing()) {
            return;
        }
        View root = View.inflate(mContext, R.layout.triver_window_simple_share_guide, null);
        View closeBtn = root.findViewById(R.id.btnClose);
        TextView tvContent = root.findViewById(R.id.tvContent);
        if (null == mContent) {
            tvContent.setText("在这里分享频道，领取专属福利");
        } else {
            tvContent.setText(mContent);
        }
        mPopWindow = new PopupWindow(mContext);
        mPopWindow.setContentView(root);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        mPopWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popWidth = 0;
        if (mPopWindow.getWidth() > 0) {
            popWidth = mPopWindow.getWidth();
        } else {
            popWidth = mPopWindow.getContentView().getMeasuredWidth();
        }
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        int y = rect.bottom;

        // Subtracts the whole popup width, so before the offsets below the popup's right edge sits
        // at the anchor's centre minus its left padding; with 100, 80, 10 and 200 this is -70.
        int xoff = rect.left + anchor.getWidth() / 2 - anchor.getPaddingLeft() - popWidth;
        currentShowingType = SIMPLE_SHARE_GUIDE;
        mPopWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                resetCurrentShowingType();
            }
        });
        // The final position is moved 12dp right and 8dp up from the computed point, so the bubble
        // overlaps the anchor's lower edge.
        mPopWindow.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, xoff + DensityUtils.dip2px(mContext, 12.0F), y - DensityUtils.dip2px(mContext, 8.0F));
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (((Activity)mContext).isFinishing()) {
                    return;
                }
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
            }
        }, 2500);
    }

    /**
     * Only clears the shared record; any popup still on screen stays up.
     */
    public static void resetCurrentShowingType() {
        currentShowingType = NONE;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    /**
     * Passes b through the helper a with the values 12 and 5, then rounds all four corners using
     * the triver_public_menu_new_bg_radius dimension and a target size five times the resulting
     * width and height.
     */
    protected Bitmap generatePopupBackground(Bitmap b) {
        int radius = 12;
        int scale = 5;
        a blur = new a(mContext, radius, scale);
        b = blur.a("", new ImageTransformContext(), b);
        RoundedCornersBitmapProcessor cropProcessor = new RoundedCornersBitmapProcessor(b.getWidth() * scale, b.getHeight() * scale, (int) mContext
                .getResources().getDimension(
                        R.dimen.triver_public_menu_new_bg_radius), 0, RoundedCornersBitmapProcessor.CornerType.ALL);
        b = cropProcessor.a("", new ImageTransformContext(), b);
        return b;
    }

    // 绘制成一个新的Bitmap
    public static Bitmap captureView(View v, int width, int height, int scrollX, int scrollY) {
        // Returns null for a null view or a non-positive size; no bitmap is created.
        if (null == v || width <= 0 || height <= 0) {
            return null;
        }
        final Bitmap bitmap;
        final Canvas canvas;
        // With a positive scroll, the whole view is drawn at its measured size and then a width by
        // height region is cut at (scrollX, scrollY); that region must fit inside the measured
        // size or createBitmap throws.
        if (scrollX > 0 || scrollY > 0) {
            Bitmap overLookBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v
                    .getMeasuredHeight(), Bitmap.Config.ARGB_4444);
            Canvas overLookCanvas = new Canvas(overLookBitmap);
            v.draw(overLookCanvas);
            bitmap = Bitmap.createBitmap(overLookBitmap, scrollX, scrollY, width, height);
            canvas = new Canvas(bitmap);
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            canvas = new Canvas(bitmap);
            v.draw(canvas);
        }

        // Redraws the bitmap onto itself; SRC_IN keeps only pixels the bitmap already covers, and
        // the filter puts triver_public_menu_item_new_bg over them, tinting the view's shape.
        Paint paint = new Paint();
        // 需要绘制的图形区域的混合模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(v.getContext().getResources().getColor(R.color.triver_public_menu_item_new_bg),
                PorterDuff.Mode.SRC_OVER);
        paint.setColorFilter(colorFilter);
        canvas.drawBitmap(bitmap, 0f, 0f, paint);
        return bitmap;
    }

    /**
     * The shared type is cleared even when nothing is showing; if a window is open, its dismiss
     * listener clears it again, which does no harm.
     */
    public void dismiss() {
        resetCurrentShowingType();
        if (null == mPopWindow || !mPopWindow.isShowing()) {
            return;
        }
        try {
            mPopWindow.dismiss();
        } catch (Exception e) {
            RVLogger.w(TAG, e.getMessage());
        }
    }

    public void setContent(String content) {
        mContent = content;
    }

    /**
     * SIMPLE_FAVOR_GUIDE is not in this set, so the gate treats it like the share guide.
     */
    private boolean isFavorType(int type) {
        return type == FAVOR_GUIDE || type == FOLLOW_GUIDE_BAR_TYPE;
    }

}
