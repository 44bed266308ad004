/*
 * Provides the full-screen loading page that a title bar shows as one of its actions, with a
 * background image, a logo, a title and a progress indicator. Title, logo and background values
 * can arrive before or after the view exists: getView inflates once and applies whatever was
 * stored, and each setter either updates the live views or only stores its value. setExtraInfo
 * reads an "appLoadingConfig" object, optionally switches to a downgraded layout and colour
 * scheme, and then passes the image, logo and title through the same setters. The inited flag
 * makes that config apply once, until setLoadingBackground clears it. Background images are looked
 * up in ImageCache before being loaded through IImageProxy.
 */
package com.alibaba.triver.kit.pub.widget.brand;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.alibaba.triver.kit.api.widget.action.LoadingAction;
import com.alibaba.triver.kit.api.widget.action.LogoAction;
import com.alibaba.triver.kit.api.widget.action.TitleAction;
import com.alibaba.triver.kit.widget.ProgressViewV2;
import com.alibaba.triver.utils.ImageCache;
import com.taobao.htao.android.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import tb.ClassLoadTracer;
import tb.TriverAction;

public class BrandZoneLoadingAction extends TriverAction implements TitleAction, LoadingAction, LogoAction {

    /**
     * Title, logo URL and background URL, stored so getView can apply values set before inflation;
     * mLogo and mBackground are also compared to skip repeated work.
     */
    private String mTitle;
    private String mLogo;
    private String mBackground;
    private TUrlImageView mLoadingBackground;
    private TUrlImageView mLoadingLogo;
    private TextView mLoadingTitle;

    private ProgressViewV2 mProgressView;

    private View mLoadingView;
    /**
     * Set to true once setExtraInfo has applied a config, and further configs are then ignored;
     * setLoadingBackground sets it back to false when it returns early.
     */
    private boolean inited = false;

    private Context mContext;
    /**
     * Taken from the config; decides whether the loading_f view is hidden (downgrade) or shown
     * once a background image is applied.
     */
    private boolean mDowngrade = false;
    private TextView mLoadingStr;

    static {
        ClassLoadTracer.trace(1904010801);
        ClassLoadTracer.trace(-881991637);
        ClassLoadTracer.trace(-158634741);
        ClassLoadTracer.trace(-415929861);
    }

    @Override
    public View getView(Context context) {
        // mContext is replaced on every call, even though the view is inflated only with the first
        // context.
        mContext = context;
        // Inflated only once; later calls return the same view.
        if (mLoadingView == null) {
            mLoadingView = View.inflate(context, R.layout.triver_brand_zone_loading, null);
            mLoadingView.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mLoadingView.setLayoutParams(layoutParams);
            mProgressView = (ProgressViewV2)mLoadingView.findViewById(R.id.progressView);
            mLoadingBackground = (TUrlImageView) mLoadingView.findViewById(R.id.loading_background);
            mLoadingLogo = (TUrlImageView) mLoadingView.findViewById(R.id.loading_logo);
            mLoadingTitle = (TextView) mLoadingView.findViewById(R.id.loading_title);
            mLoadingStr = (TextView) mLoadingView.findViewById(R.id.loading_str);
            
            // Applies the values that the setters stored before the view existed; the background
            // here goes straight to setImageUrl, not through the cache path.
            if (!TextUtils.isEmpty(mBackground)) {
                mLoadingBackground.setImageUrl(mBackground);
            }
            if (!TextUtils.isEmpty(mLogo)) {
                mLoadingLogo.setImageUrl(mLogo);
            }
            if (!TextUtils.isEmpty(mTitle)) {
                mLoadingTitle.setText(mTitle);
            }
            // Swallow clicks so they do not reach views below the loading page
            mLoadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            
        }
        return mLoadingView;
    }

    @Override
    public void setLogo(String url) {
        // Before getView, mLoadingLogo is null, so the URL is only stored for getView to apply.
        if (!TextUtils.equals(url, mLogo)) {
            mLogo = url;
            if (mLoadingLogo != null) {
                mLoadingLogo.setImageUrl(url);
            }
        }
    }

    @Override
    public void setLogo(Drawable logoDrawable) {
        // Unlike the URL overload, the drawable is not stored, so it has no effect when called
        // before getView.
        if (mLoadingLogo != null) {
            mLoadingLogo.setImageDrawable(logoDrawable);
        }
    }

    @Override
    public void setAppLogoVisible(int isVisible) {
        // isVisible is passed straight to setVisibility, so it must be a View visibility constant
        // such as View.VISIBLE or View.GONE.
        if (mLoadingLogo != null) {
            mLoadingLogo
                    .setVisibility(isVisible);
        }
    }

    @Override
    public void setName(String name) {
        // Unlike setLogo, the title is always stored and applied, even when unchanged.
        mTitle = name;
        if (mLoadingTitle != null) {
            mLoadingTitle.setText(name);
        }
    }

    @Override
    public void setAppNameVisible(int isVisible) {
        if (mLoadingTitle != null) {
            mLoadingTitle.setVisibility(isVisible);
        }
    }

    public void resetWith(boolean dark) {

    }

    public long getTitleColor() {
        // Requires getView to have run first, because mLoadingTitle is null until then.
        return mLoadingTitle.getCurrentTextColor();
    }

    @Override
    public void showLoading() {
        // The progress view exists only after getView, so show and hide calls made earlier do
        // nothing.
        if(null != mProgressView) {
            mProgressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if(null != mProgressView) {
            mProgressView.setVisibility(View.GONE);
        }
    }

    public void setLoadingBackground(String url) {
        // The same URL, or no view yet, ends here; with no view yet the URL is stored for getView.
        // Clearing inited lets a later setExtraInfo apply its config again.
        if (TextUtils.equals(mBackground, url) || mLoadingBackground == null) {
            if (mLoadingBackground == null) {
                mBackground = url;
            }
            inited = false;
            return;
        }
        // A cached drawable is applied at once; otherwise the image loads asynchronously and is
        // cached and applied in the callback, and in both paths loading_f is hidden in downgrade
        // mode and shown otherwise.
        Drawable image = ImageCache.get(url);
        if (image != null) {
            mLoadingBackground.setImageDrawable(image);
            if (mDowngrade) {
                mLoadingView.findViewById(R.id.loading_f).setVisibility(View.GONE);
            } else {
                mLoadingView.findViewById(R.id.loading_f).setVisibility(View.VISIBLE);
            }
        } else {
            RVProxy.get(IImageProxy.class).loadImage(url, null, new IImageProxy.ImageListener() {
                @Override
                public void onImageFinish(Drawable drawable) {
                    // A null drawable is ignored, which leaves the previous background in place.
                    if (drawable != null) {
                        ImageCache.put(url, drawable);
                        mLoadingBackground.setImageDrawable(drawable);
                        if (mDowngrade) {
                            mLoadingView.findViewById(R.id.loading_f).setVisibility(View.GONE);
                        } else {
                            mLoadingView.findViewById(R.id.loading_f).setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
        // Recorded before any asynchronous load finishes, so a repeated call with the same URL
        // returns early instead of loading again.
        mBackground = url;
    }

    /**
     * The downgrade path uses mContext, mLoadingBackground, mProgressView and the text views, so
     * getView must have run first; a null extraInfo or a missing appLoadingConfig leaves
     * everything, including inited, unchanged.
     */
    public void setExtraInfo(JSONObject extraInfo) {
        if (extraInfo == null) {
            return;
        }
        JSONObject jsonObject = extraInfo.getJSONObject("appLoadingConfig");
        if (jsonObject != null) {
            if (inited) {
                return;
            }
            String loadingImage = jsonObject.getString("loadingImage");
            String loadingLogo = jsonObject.getString("loadingLogo");
            String loadingTitle = jsonObject.getString("loadingTitle");
            // getBooleanValue yields false when the key is absent, so downgrade is off by default.
            mDowngrade = jsonObject.getBooleanValue("downgrade");
            if (mDowngrade) {

                // Downgrade mode resizes the background to 375 by 200 dp with a 144 dp top margin;
                // the cast requires the background's parent to be a RelativeLayout.
                int width = DensityUtils.dip2px(mContext, 375.0F);
                int height = DensityUtils.dip2px(mContext, 200.0F);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLoadingBackground.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = width;
                layoutParams.topMargin = DensityUtils.dip2px(mContext, 144.0F);
                mLoadingBackground.setLayoutParams(layoutParams);

                // "white" gives a red progress bar, a white page and #FF0036 text; any other or
                // missing style gives gold, black and #FFDDAA.
                if ("white".equals(jsonObject.getString("style"))) {
                    mProgressView.setColor("red");
                    mLoadingView.setBackgroundColor(Color.WHITE);
                    mLoadingTitle.setTextColor(Color.parseColor("#FF0036"));
                    mLoadingStr.setTextColor(Color.parseColor("#FF0036"));
                } else {
                    // 黑色
                    mProgressView.setColor("gold");
                    mLoadingView.setBackgroundColor(Color.BLACK);
                    mLoadingTitle.setTextColor(Color.parseColor("#FFDDAA"));
                    mLoadingStr.setTextColor(Color.parseColor("#FFDDAA"));
                }
            }
            // The setters run before inited is set, so a reset of inited by setLoadingBackground's
            // early return is overwritten on the next lines and the config still counts as
            // applied.
            setLoadingBackground(loadingImage);
            setLogo(loadingLogo);
            setName(loadingTitle);
            inited = true;
        }
    }
    
}
