/*
 * Applies one image from an unpacked skin zip to a view. refreshView(String) takes a local file
 * path and sets it as the image of a TUrlImageView or decodes it as the background of any other
 * view. When the path is empty it falls back to setDefault, which applies defaultValue as a
 * background color or downloads it as an image through Phenix. The no-argument refreshView does
 * nothing, so ZipFestivalDelegateView drives this class through the path overload.
 */
package com.taobao.android.festival.delegate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.Globals;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.File;

/**
 * Zip文件的单独配置类型
 */

public class ZipSingleFestivalDetegateView implements IFestivalDelegateView {
    public static final String TAG = "festival.ZipSingelView";
    //只关注默认值
    public static final int TYPE_IMG_DEFAULT_COLOR = 1; //背景类型-默认为颜色
    public static final int TYPE_IMG_DEFAULT_URL = 2; //背景类型-默认为图片

    /**
     * Name of the file inside the unpacked zip, which the parent looks up in its name-to-path map.
     */
    String fileName; //文件名字
    String defaultValue; //默认值
    int defaultValueType; //默认值类型
    View view;

    @Override
    public void refreshView() {
    }

    public void refreshView(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            setDefault();
            return;
        }
        if (view instanceof TUrlImageView) {
            ((TUrlImageView) view).setImageUrl(filePath);
        } else {
            try {
                File imgFile = new File(filePath);
                // Exceptions from reading the file or setting the background are swallowed by the
                // catch below, leaving the view as it was.
                Bitmap bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(new BitmapDrawable(Globals.getApplication().getResources(), bmp));
                } else {
                    view.setBackgroundDrawable(new BitmapDrawable(Globals.getApplication().getResources(), bmp));
                }
            } catch (Exception exp) {
                //捕获解析文件报的错误
            }
        }
    }

    private void download(String imageUrl, final boolean isDefault) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Phenix.instance()
                .load(imageUrl).succListener(new IPhenixListener<SuccPhenixEvent>(){
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                Drawable image = event.getDrawable();
                if(image != null){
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
        }).fetch();
    }

    public void setDefault(){
        if(TextUtils.isEmpty(defaultValue)){
            return;
        }
        // Unlike CommonFestivalDelegateView, zero or any other value matches no case and leaves
        // the view unchanged; type 1 with "#00FF00" sets a green background.
        switch (defaultValueType){
            case TYPE_IMG_DEFAULT_COLOR:
                try{
                    view.setBackgroundColor(Color.parseColor(defaultValue));
                }catch(Throwable exp){
                    //颜色解析失败时忽略
                }
                break;
            case TYPE_IMG_DEFAULT_URL:
                download(defaultValue, true);
                break;
            default:
                break;
        }
    }
}
