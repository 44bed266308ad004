/*
 * Base UC WebView client for the address pages, built on the WindVane client. URL loads go first
 * to the overrideUrlLoading hook while the activity is still reachable, and fall back to WindVane
 * when the hook returns false, throws or the activity is gone. SSL errors are answered with a
 * dialog, with firstAlert and proceed keeping earlier answers for later errors on the same client.
 */
package com.taobao.android.address.core.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;

import com.taobao.android.address.core.utils.Logger;
import com.taobao.htao.android.R;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebView;

import java.lang.ref.WeakReference;

public class AddressWebViewClient
  extends WVUCWebViewClient
{
  protected boolean firstAlert = true;
  protected boolean proceed = false;
  protected WeakReference<Activity> reference;
  
  public AddressWebViewClient(Activity activity)
  {
    super(activity);
    this.reference = new WeakReference(activity);
  }
  
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    Activity activity = this.reference.get();
    boolean loadingResult = false;
    if (activity != null) {
      try
      {
        boolean overridden = overrideUrlLoading(view, url);
        loadingResult = overridden;
      }
      catch (Exception e)
      {
        Logger.e("AddressWebViewActivity", "webview内跳转地址有问题" + url, e);
      }
    }
    if (!loadingResult) {
      loadingResult = super.shouldOverrideUrlLoading(view, url);
    }
    return loadingResult;
  }
  
  /**
   * The default claims every URL, so WindVane's handling runs only on a false result from a
   * subclass, an exception or a missing activity.
   */
  protected boolean overrideUrlLoading(WebView view, String url)
  {
    return true;
  }
  
  public void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
  }
  
  // The first SSL error asks the user; a refusal is reused for later errors,
  // while each later error is asked again once the user has accepted one.
  public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error)
  {
    // firstAlert turns false only after a dialog has been shown; with proceed still false, the
    // error goes to the WindVane default without asking.
    if (!this.firstAlert && !this.proceed)
    {
      super.onReceivedSslError(view, handler, error);
    }
    else
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
      String message = view.getContext().getResources().getString(R.string.address_ssl_error_info);
      builder.setPositiveButton(view.getContext().getResources().getString(R.string.address_confirm), new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int whichButton)
        {
          // Both buttons cancel the pending load; they differ only in the proceed value used for
          // the next SSL error.
          handler.cancel();
          AddressWebViewClient.this.proceed = true;
        }
      });
      builder.setNeutralButton(view.getContext().getResources().getString(R.string.address_cancel), new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int whichButton)
        {
          handler.cancel();
          AddressWebViewClient.this.proceed = false;
        }
      });
      try
      {
        AlertDialog dialog = builder.create();
        dialog.setTitle(view.getContext().getResources().getString(R.string.address_ssl_error_title));
        dialog.setMessage(message);
        dialog.show();
        // Cleared only after show succeeds, so if building or showing the dialog throws, the next
        // error asks again.
        this.firstAlert = false;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
}
