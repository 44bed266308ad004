/*
 * Creates a home-screen shortcut that opens the shop home page for a seller. createDeskShortCut
 * fetches the icon at 48dp through the image loader and then calls create, passing a scaled bitmap
 * on success or the app icon resource on failure. create broadcasts the launcher's
 * install-shortcut intent and shows a toast. The static mCallBack flag is reset at the start of
 * each request and set after create runs, so later success or failure events for that request are
 * ignored.
 */
package com.taobao.android.shop.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.htao.android.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.Globals;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;

public class ShortcutHelper {

    /**
     * 是否已创建过快捷方式
     */
    private static boolean mCallBack = false;

    /**
     * 创建桌面快捷方式
     *
     * @param icon     快捷方式的图标url
     * @param name     快捷方式的名称
     * @param sellerId 卖家ID
     */
    public static void createDeskShortCut(String icon, final String name, final String sellerId) {
        // The reset happens before the empty-argument check, so even a call that returns early
        // clears the flag.
        mCallBack = false;

        if (TextUtils.isEmpty(icon) || TextUtils.isEmpty(name) || TextUtils.isEmpty(sellerId)) {
            return;
        }
        final int size = ShopViewUtils.dip2px(48);
        String url = icon;
        ImageStrategyConfig tbImageStrategyConfig = ImageStrategyConfig.newBuilderWithName("shop", 90).build();
        // The image strategy rewrites the URL to request a size-by-size image before it is loaded.
        url = ImageStrategyDecider.decideUrl(url, size, size, tbImageStrategyConfig);
        Phenix.instance().with(Globals.getApplication()).load(url).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                if (succPhenixEvent.getDrawable() != null && succPhenixEvent.getDrawable().getBitmap() != null) {
                    if (mCallBack) {
                        return true;
                    }
                    Bitmap mShortCutBitmap = succPhenixEvent.getDrawable().getBitmap();
                    // The decoded bitmap is scaled to exactly size by size pixels, 96x96 at
                    // density 2.0, whatever size was actually returned.
                    mShortCutBitmap = Bitmap.createScaledBitmap(mShortCutBitmap, size, size, true);
                    create(mShortCutBitmap, name, sellerId);//创建
                    mCallBack = true;
                }
                return true;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                if (mCallBack) {
                    return true;
                }
                // On load failure the app's own icon resource is used, and create passes it as
                // EXTRA_SHORTCUT_ICON_RESOURCE instead of a bitmap.
                Parcelable iconResource = Intent.ShortcutIconResource.fromContext(Globals.getApplication(), R.drawable.icon);

                create(iconResource, name, sellerId);//创建
                mCallBack = true;
                return true;
            }
        }).fetch();
    }

    /**
     * 创建快捷方式
     *
     * @param icon       快捷方式icon
     * @param name       快捷方式的名称
     * @param shortcutId 卖家ID
     */
    private static void create(Parcelable icon, String name, String shortcutId) {
        try {
            Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcutIntent.putExtra("duplicate", false); // 不允许重复创建
            // 快捷方式的名称
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            // 显示的图标
            shortcutIntent.putExtra(icon instanceof Intent.ShortcutIconResource
                    ? Intent.EXTRA_SHORTCUT_ICON_RESOURCE : Intent.EXTRA_SHORTCUT_ICON, icon);

            // The launch intent targets ShopHomePageActivity directly and carries the seller id as
            // the user_id query parameter of its data URI.
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            ComponentName componentName = new ComponentName(Globals.getApplication(), ShopHomePageActivity.class.getName());
            homeIntent.setComponent(componentName);

            Uri.Builder builder = Uri.parse("https://shop.m.taobao.com/shophomepage/index.htm").buildUpon();
            builder.appendQueryParameter("user_id", shortcutId);
            homeIntent.setData(builder.build());

            //设置flag保证启动页面的时候不是创建新的页面
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            homeIntent.addCategory(Intent.CATEGORY_DEFAULT);
            homeIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, homeIntent);
            // The success toast only reflects that the broadcast was sent; the launcher's result
            // is not reported back here.
            Globals.getApplication().sendBroadcast(shortcutIntent);
            Toast.makeText(Globals.getApplication(), "创建快捷方式成功", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // Any exception while building or sending the intents is logged and reported with the
            // failure toast.
            Toast.makeText(Globals.getApplication(), "创建快捷方式失败", Toast.LENGTH_SHORT).show();
        }
    }
}
