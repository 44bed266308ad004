/*
 * Loads images for WeApp views through Phenix. Both setters act only on http, https or
 * protocol-relative URLs, and only while the engine's activity is set and not finishing. They
 * first rewrite the URL with decideUrl, which uses ImageStrategyDecider to produce a variant sized
 * to the view and tuned for quality. setBackgroundDrawable fetches the image and sets it as the
 * view background on success. setImageDrawable clears the view and binds a PhenixTicket stored in
 * the view's tag, so a newer request cancels the one before it. Pause, resume, recycle and destroy
 * do nothing.
 */
package com.taobao.weapp.tb.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.tao.util.TaobaoImageUrlStrategy;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.adapter.WeAppImageDownloadAdapter;
import com.taobao.weapp.adapter.WeAppImageQuality;
import com.taobao.weapp.utils.StringUtils;
import com.taobao.weapp.utils.ViewUtils;

public class TBImageDownloadAdapter implements WeAppImageDownloadAdapter {

  /**
   * Null until setWeAppEngine is called; until then both setters return false.
   */
  private Activity              mContext;

  /**
   * The engine must be non-null; this keeps only its activity.
   */
  public void setWeAppEngine(WeAppEngine engine) {
    this.mContext = engine.getContext();
  }

  @Override
  public void recycle() {
    // do nothing
  }

  @Override
  public void destroy() {
    // do nothing
  }

  @Override
  public void pauseImageDownload() {
    // do nothing
  }

  /**
   * Returns true once the fetch is started, not when the drawable arrives. The sharpen flag comes
   * from the tag keyed by "isSharpening".hashCode() and goes through Boolean.parseBoolean, so only
   * the text "true", in any case, enables it. getImageRealURL rewrites only ImageView URLs, so
   * backgrounds on other views load the URL as given.
   */
  @Override
  public boolean setBackgroundDrawable(final String urlString,final View view, View protectedView, WeAppImageQuality quality) {
    boolean result = false;
    if (mContext != null && !mContext.isFinishing() && !StringUtils.isEmpty(urlString)
        && (urlString.startsWith("http://") || urlString.startsWith("https://") || urlString.startsWith("//"))) {
      Object sharpenTag = view.getTag("isSharpening".hashCode());
      boolean isSharpen = false;
      if(sharpenTag != null){
        isSharpen = Boolean.parseBoolean(sharpenTag.toString());
      }
      final String realUrl = getImageRealURL(view, protectedView, urlString, quality, isSharpen);
      // limitSize(view) bounds the decoded size by the view. The success listener sets the
      // background only when it receives a non-null drawable.
      Phenix.instance().with(view.getContext()).load(realUrl).limitSize(view)
      .succListener(new IPhenixListener<SuccPhenixEvent>() {
        @Override
        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
          if(succPhenixEvent.getDrawable() != null){
            view.setBackgroundDrawable(succPhenixEvent.getDrawable());
          }
          return true;
        }
      }).fetch();
      result = true;
    }
    return result;
  }

  /**
   * An empty URL clears the image and returns false. A URL with any other scheme leaves the view
   * untouched and returns false. Clearing happens directly on the UI thread, or is posted to it
   * from other threads.
   */
  @Override
  public boolean setImageDrawable(final String urlString,final ImageView view, View protectedView, WeAppImageQuality quality) {
    boolean ret = false;
    if (mContext != null && !mContext.isFinishing()) {
      if (StringUtils.isEmpty(urlString)) {
        if (ViewUtils.isUIThread()) {
          view.setImageDrawable(null);
        } else {
          mContext.runOnUiThread(new Runnable(){

            @Override
            public void run() {
              view.setImageDrawable(null);
            }});
        }
      } else if (urlString.startsWith("http://") || urlString.startsWith("https://") || urlString.startsWith("//")) {
        Object sharpenTag = view.getTag("isSharpening".hashCode());
        boolean isSharpen = false;
        if(sharpenTag != null){
          isSharpen = Boolean.parseBoolean(sharpenTag.toString());
        }
        // Clearing right away stops the previous image from staying visible while the new one
        // loads.
        if(ViewUtils.isUIThread()){
          view.setImageDrawable(null);
        }else{
          mContext.runOnUiThread(new Runnable(){

            @Override
            public void run() {
              view.setImageDrawable(null);
            }});
        }
        final String realUrl = getImageRealURL(view, protectedView, urlString, quality, isSharpen);
        // Ticket handling runs on the UI thread. An earlier ticket held in the view's plain tag is
        // cancelled, so a slower older request cannot overwrite the new image. The new ticket
        // replaces whatever plain tag the view had.
        mContext.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if(view.getTag() instanceof PhenixTicket){
              view.setImageDrawable(null);
              PhenixTicket oldTicket = (PhenixTicket)view.getTag();
              oldTicket.cancel();
            }
            PhenixTicket newTicket = Phenix.instance().with(view.getContext()).load(realUrl).into(view);
            view.setTag(newTicket);
          }});
        // True means the load was posted, not that it finished.
        ret = true;
      }
    }
    return ret;
  }

  @Override
  public void resumeImageDownload() {
    // do nothing
  }

  /**
   * Only a non-empty URL for an ImageView is rewritten; any other case returns urlString
   * unchanged.
   */
  public String getImageRealURL(View view, View protectedView, String urlString, WeAppImageQuality quality, boolean isSharpen) {
    if (view != null && !TextUtils.isEmpty(urlString) && (view instanceof ImageView)) {
      urlString = decideUrl((ImageView) view, urlString, isSharpen,quality,protectedView);
    }
    return urlString;
  }

  /**
   * Size comes from layout params if present, otherwise from the measured size. A -1 dimension is
   * taken from protectedView's layout params. Any height still -1 becomes half the screen height,
   * and a width still -1 copies the height. Example: view params width -1 and height 400 with
   * protectedView width 720 gives 720 by 400.
   */
  public String decideUrl(ImageView v, String url, boolean isSharpen, WeAppImageQuality quality, View protectedView) {
    ImageStrategyConfig config = getConfig(isSharpen,quality);
    if (config != null) {
      int verticalSizeInDip = 0;
      int horizontalSizeInDip = 0;
      if (v.getLayoutParams() != null) {
        verticalSizeInDip = v.getLayoutParams().height;
        horizontalSizeInDip = v.getLayoutParams().width;
      } else {
        verticalSizeInDip = v.getHeight();
        horizontalSizeInDip = v.getWidth();
      }
      if (verticalSizeInDip < 0 || horizontalSizeInDip < 0) {
        if (protectedView != null && protectedView.getLayoutParams() != null) {
          int pheight = protectedView.getLayoutParams().height;
          int pwidth = protectedView.getLayoutParams().width;
          if(verticalSizeInDip == -1) {
            verticalSizeInDip = pheight;
          }  
          if(horizontalSizeInDip == -1) {
            horizontalSizeInDip = pwidth;
          }
        }
        if(verticalSizeInDip == -1) {
          verticalSizeInDip = ViewUtils.SCREEN_HEIGHT / 2;
        } 
        if(horizontalSizeInDip == -1) {
          horizontalSizeInDip = verticalSizeInDip;
        }
      }
      // Zero, or any negative value left (such as -2), falls back to the full screen size.
      // Example: height -1 and width -2 with no protectedView gives height SCREEN_HEIGHT/2 and
      // width -2, then both become the screen dimensions here.
      if (verticalSizeInDip <= 0 || horizontalSizeInDip <= 0) {
        verticalSizeInDip = ViewUtils.SCREEN_HEIGHT;
        horizontalSizeInDip = ViewUtils.SCREEN_WIDTH;
      }
      url = ImageStrategyDecider.decideUrl(url, horizontalSizeInDip, verticalSizeInDip, config);
    }
    return url;
  }

  /**
   * Quality mapping: null, NORMAL and LOW give q75, HIGH gives q90, and ORIGINAL gives non.
   * Sharpened images use the "weappsharpen" config name and all others use "weapp", both built
   * with 70.
   */
  private ImageStrategyConfig getConfig(boolean isSharpenImg, WeAppImageQuality quality) {
    TaobaoImageUrlStrategy.ImageQuality iq = TaobaoImageUrlStrategy.ImageQuality.q75;
    if(quality == null || quality == WeAppImageQuality.NORMAL){
      iq = TaobaoImageUrlStrategy.ImageQuality.q75;
    }else if(quality == WeAppImageQuality.LOW){
      iq = TaobaoImageUrlStrategy.ImageQuality.q75;
    }else if(quality == WeAppImageQuality.HIGH){
      iq = TaobaoImageUrlStrategy.ImageQuality.q90;
    }else if(quality == WeAppImageQuality.ORIGINAL){
      iq = TaobaoImageUrlStrategy.ImageQuality.non;
    }
    if (isSharpenImg) {
      return ImageStrategyConfig.newBuilderWithName("weappsharpen", 70).setFinalImageQuality(iq).build();
    } else if (isSharpenImg) {
      return ImageStrategyConfig.newBuilderWithName("weappsharpen", 70).setFinalImageQuality(iq).build();
    } else {
      return ImageStrategyConfig.newBuilderWithName("weapp", 70).setFinalImageQuality(iq).build();
    }
  }

}
