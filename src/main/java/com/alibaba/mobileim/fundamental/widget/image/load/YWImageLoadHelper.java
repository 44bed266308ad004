/*
 * Sends image URLs to the shared loader from ImageLoaderHelper, either for any ImageView through
 * the static method or for the CeHeadImageView given to the constructor. Instance loads use
 * mDefaultImageResource as both the error and the placeholder resource. For that value to apply,
 * setDefaultImageResource must run before setImageUrl; until then the field is 0.
 */
package com.alibaba.mobileim.fundamental.widget.image.load;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;
import com.taobao.qui.cell.CeHeadImageView;

public class YWImageLoadHelper {

    private CeHeadImageView mHeadImageView;
    private int mDefaultImageResource;

    private static final String TAG = "YWImageLoadHelper";

    public YWImageLoadHelper(Context context, CeHeadImageView headImageView) {
        mHeadImageView = headImageView;

    }

    /**
     * Builds new parameters on each call with listeners that do nothing, leaving quality at
     * THUMAIL and no size limits set.
     */
    public static void setImageUrl(ImageView iView, String imgUrl, int errorResource, int defaultImageResource, boolean isGrey) {
        IImageLoader.LoadParmas parmas = new IImageLoader.LoadParmas();
        parmas.errorId = errorResource;
        parmas.defaultId = defaultImageResource;
        parmas.failListener = new BaseImageLoadFeature.LoadFailListener() {

            @Override
            public void onFail(ImageView iView, String imgUrl, int errCode) {

            }
        };
        parmas.succListener = new BaseImageLoadFeature.LoadSuccListener() {

            @Override
            public void onSuccess(ImageView iView, String url, Drawable drawable, boolean formCache, Object... obj) {
            }
        };
        parmas.grey = isGrey;
        // The loader returned by getImageLoader is used without a null check, so a loader must be
        // registered or creatable by reflection.
        ImageLoaderHelper.getImageLoader().load(iView, imgUrl, parmas);
    }

    /**
     * Same parameter setup as the static method, but the error and default resources both come
     * from mDefaultImageResource.
     */
    public void setImageUrl(String imgUrl, boolean grey) {


        IImageLoader.LoadParmas parmas = new IImageLoader.LoadParmas();
        parmas.errorId = mDefaultImageResource;
        parmas.defaultId = mDefaultImageResource;
        parmas.failListener = new BaseImageLoadFeature.LoadFailListener() {

            @Override
            public void onFail(ImageView iView, String imgUrl, int errCode) {

            }
        };
        parmas.succListener = new BaseImageLoadFeature.LoadSuccListener() {

            @Override
            public void onSuccess(ImageView iView, String url, Drawable drawable, boolean formCache, Object... obj) {
            }
        };
        parmas.grey = grey;

        ImageLoaderHelper.getImageLoader().load(mHeadImageView, imgUrl, parmas);

    }

    /**
     * Passes the caller's parameters unchanged, so mDefaultImageResource is not applied here.
     */
    public void setImageUrl(String imgUrl, IImageLoader.LoadParmas parmas) {
        ImageLoaderHelper.getImageLoader().load(mHeadImageView, imgUrl, parmas);
    }

    /**
     * Loads the image in colour, not grey.
     */
    public void setImageUrl(String imgUrl) {
        setImageUrl(imgUrl, false);
    }

    /**
     * Sets the view directly, outside the loader, so no placeholder, error image or grey handling
     * applies.
     */
    public void setImageDrawable(Drawable drawable) {
        mHeadImageView.setImageDrawable(drawable);
    }

    public void setImageResource(int res) {
        mHeadImageView.setImageResource(res);
    }


    public void setDefaultImageResource(int resource) {
        mDefaultImageResource = resource;
    }
}
