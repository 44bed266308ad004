/*
 * Applies one configured skin value to one view. refreshView reads a value for moduleName and key
 * from FestivalMgr and, depending on type, sets a background color, a background image, a text
 * size, a text color or a hint color. Image backgrounds come from a URL: a TUrlImageView loads the
 * URL itself, and any other view gets a Phenix fetch whose bitmap may be cropped before it becomes
 * the background. An empty URL or an empty fetch result falls back to setDefault, which applies
 * defaultValue as a color or downloads it as an image, depending on defaultValueType.
 */
package com.taobao.android.festival.delegate;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.android.festival.FestivalMgr;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 一般的皮肤设置接口
 */
public class CommonFestivalDelegateView implements IFestivalDelegateView {
    public static final String TAG = "festival.CommonView";
    //常用皮肤设置接口类型定义
    public static final int TYPE_BG_COLOR = 1; //背景类型-颜色
    public static final int TYPE_BG_IMG = 2; //背景类型,图片
    public static final int TYPE_TEXT_SIZE = 3; //文字大小
    public static final int TYPE_TEXT_COLOR = 4; //文字颜色
    public static final int TYPE_TEXT_HINT_COLOR = 5; //hint文字颜色
    //默认值类型
    public static final int DEFAULT_TYPE_IMG_COLOR = 1; //背景类型-颜色
    /**
     * defaultValueType selects how setDefault reads defaultValue, and zero or negative counts as
     * DEFAULT_TYPE_IMG_COLOR.
     */
    public static final int DEFAULT_TYPE_IMG_URL = 2; //背景类型-url
    //皮肤设置类型,见TYPE_xxxx
    int type;
    public String moduleName;
    //皮肤key
    String key;
    //默认值
    String defaultValue;
    //默认值类型,一般为颜色或者图片imgurl
    int defaultValueType;
    //需要设置皮肤的view
    View view;

    @Override
    public void refreshView() {
        // Returns silently when the view, module name or key is missing, so a half-filled delegate
        // never touches its view.
        if (!checkValid()) {
            return;
        }
        try {
            switch (type) {
                case TYPE_BG_COLOR:
                    // The default is parsed before the lookup, so a null or unparsable
                    // defaultValue throws here and is caught below, which leaves the background
                    // unchanged even when a skin color exists.
                    int color = FestivalMgr.getInstance().getColor(moduleName, key, Color.parseColor(defaultValue));
                    view.setBackgroundColor(color);
                    break;
                case TYPE_BG_IMG:
                    // The skin value for an image background is a URL, and no default is parsed on
                    // this path, so defaultValue is only read when the URL is empty or the fetch
                    // yields nothing.
                    String imageUrl = FestivalMgr.getInstance().getText(moduleName, key);
                    if (TextUtils.isEmpty(imageUrl)) {
                        //url 为空,直接触发默认设置
                        setDefault();
                    } else {
                        // Passing isDefault as false lets an empty fetch result fall back to
                        // setDefault.
                        download(imageUrl, false);
                    }
                    break;
                case TYPE_TEXT_SIZE:
                    // The default must be an integer string: "14" gives 14f, while "14.5" throws
                    // NumberFormatException and the catch leaves the text size as it was.
                    float textSize = FestivalMgr.getInstance().getFloat(moduleName, key, Integer.valueOf(defaultValue));
                    if (view instanceof TextView) {
                        ((TextView) view).setTextSize(textSize);
                    }
                    break;
                case TYPE_TEXT_COLOR:
                    int textColor = FestivalMgr.getInstance().getColor(moduleName, key, Color.parseColor(defaultValue));
                    if (view instanceof TextView) {
                        ((TextView) view).setTextColor(textColor);
                        // The text color is already set at this point, so if the background is not
                        // a GradientDrawable the cast throws, the catch absorbs it and only the
                        // text color has changed. A GradientDrawable background gets a 1-pixel
                        // border in the same color.
                        GradientDrawable myGrad = (GradientDrawable) view.getBackground();
                        if (myGrad != null) {
                            myGrad.setStroke(1, textColor);
                        }
                    }
                    break;
                case TYPE_TEXT_HINT_COLOR:
                    int hintColor = FestivalMgr.getInstance().getColor(moduleName, key, Color.parseColor(defaultValue));
                    if (view instanceof TextView) {
                        ((TextView) view).setHintTextColor(hintColor);
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable exp) {
            //捕获所有异常
            ThrowableExtension.printStackTrace(exp);
        }
    }

    /**
     * Valid means a view, a non-negative type and a non-empty moduleName and key. defaultValue is
     * not checked here; its failures are caught where it is parsed.
     */
    public boolean checkValid() {
        if (view == null || type < 0 || TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(key)) {
            return false;
        }
        return true;
    }

    private void download(String imageUrl, final boolean isDefault) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // A TUrlImageView loads the URL as its image content, and any other view gets the fetched
        // bitmap as its background.
        if (view instanceof TUrlImageView) {
            ((TUrlImageView) view).setImageUrl(imageUrl);
        } else {
            Phenix.instance()
                .load(imageUrl).succListener(new IPhenixListener<SuccPhenixEvent>(){
                @Override
                public boolean onHappen(SuccPhenixEvent event) {
                    BitmapDrawable image = event.getDrawable();
                    if(image != null) {
                        try {
                            Bitmap oldBitmap = image.getBitmap();
                            // Crops tall images to the view's aspect ratio, keeping the top: a
                            // 1080x1920 bitmap on a 1080x600 view gives targetHeight 1080*600/1080
                            // = 600, so the top 1080x600 region is kept. A view width of zero
                            // makes the division throw, and the catch keeps the uncropped image.
                            if(oldBitmap.getHeight() > view.getHeight()) {
                                int targetHeight = oldBitmap.getWidth() * view.getHeight() / view.getWidth();
                                if(targetHeight < oldBitmap.getHeight()) {
                                    //crop
                                    Bitmap bitmap = Bitmap.createBitmap(oldBitmap,0, 0, oldBitmap.getWidth(), targetHeight);
                                    image = new BitmapDrawable(bitmap);
                                }
                            }
                        }catch (Throwable exp){
                            ThrowableExtension.printStackTrace(exp);
                        }
                        // setBackground exists from API 16, and older devices use
                        // setBackgroundDrawable.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            view.setBackground(image);
                        } else {
                            view.setBackgroundDrawable(image);
                        }
                    }else if(!isDefault){
                        setDefault();
                    }
                    return false;
                }
            }).failListener(new IPhenixListener<FailPhenixEvent>(){
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    // Fetch failures are ignored, so a failed download leaves the background
                    // unchanged and does not fall back to the default.
                    return false;
                }
            }).fetch();
        }
    }

    /**
     * 恢复默认值的设置
     */
    private void setDefault(){
        if(TextUtils.isEmpty(defaultValue)){
            return;
        }
        // Zero or negative defaultValueType counts as a color: type 0 with "#FF0000" sets a red
        // background, while type 2 treats defaultValue as an image URL.
        switch (defaultValueType<=0?DEFAULT_TYPE_IMG_COLOR:defaultValueType){
            case DEFAULT_TYPE_IMG_COLOR:
                try{
                    view.setBackgroundColor(Color.parseColor(defaultValue));
                }catch(Throwable exp){
                    ThrowableExtension.printStackTrace(exp);
                }
                break;
            case DEFAULT_TYPE_IMG_URL:
                download(defaultValue, true);
                break;
            default:
                break;
        }
    }
}
