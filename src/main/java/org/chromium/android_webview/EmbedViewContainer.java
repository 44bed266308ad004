/*
 * Hosts a view made by the contents' embed view factory at a page position and reports its
 * creation and removal to native code. The view sits either inside the container view (inline) or
 * beside it in the container's parent (overlay mode). requestEmbedView builds the view, wraps it
 * in a FrameLayout, positions it, registers it through onShownChanged and then notifies native
 * code; removeEmbedView undoes those steps in reverse. The shown flag gates both methods. Page
 * state callbacks drive them: hiding queues a removal on the handler, and showing cancels it. draw
 * paints the embed view's bitmap at the same rectangle.
 */
package org.chromium.android_webview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import org.chromium.base.UCBuild;
import org.chromium.base.annotations.JNINamespace;
import org.chromium.content.browser.EmbedSurfaceManager;
import org.chromium.content_public.browser.BooleanCallback;

@JNINamespace("android_webview::uc")
public class EmbedViewContainer {
  /**
   * Gates every diagnostic message in this class; the messages are written at error level whatever
   * their content.
   */
  static final boolean logEnabled = UCBuild.ENABLE_EMBED_VIEW_LOG;

  /**
   * Message code for a deferred removeEmbedView; onHide posts it and onShow checks for it and
   * cancels it.
   */
  private static final int MSG_REMOVE_EMBED_VIEW = 100;
  EmbedView embedView;
  AwContents contents;

  ViewGroup containerView;
  int layer;
  /**
   * Position in container coordinates, used both as the frame's X and Y and as the top-left corner
   * in draw.
   */
  int positionX;
  int positionY;
  /**
   * Written only by onShownChanged; while true, requestEmbedView creates nothing, and while false,
   * removeEmbedView does nothing.
   */
  boolean shown;
  private int height;
  private int width;
  private int id;
  private String type;
  private String[] paramNames;
  private String[] paramValues;
  /**
   * Decides whether the frame is a sibling or a child of the container, which registry list holds
   * this container, and whether draw ignores scrolling.
   */
  boolean inOverlayMode;
  int embedSurfaceId;
  /**
   * Either supplied by EmbedSurfaceManager or created here, then kept across remove and request
   * cycles.
   */
  FrameLayout frameLayout;
  long nativeSurface;
  private boolean fullScreen;
  private long nativePtr;
  private Handler handler;
  private boolean useHandler;

  private void requestEmbedView() {
    assert (contents != null);
    assert (containerView != null);
    if (logEnabled) {
      Log.e(
          "EmbedViewContainer",
          "requestEmbedViewInternal this = "
              + this
              + ", mX="
              + positionX
              + ", mY="
              + positionY
              + ", mHeight="
              + height
              + ", mWidth="
              + width
              + ", mID="
              + id
              + ", mType="
              + type
              + ", mIsShown="
              + shown
              + ", mEmbedSurfaceId="
              + embedSurfaceId
              + ", isCurrentPage= "
              + true);
    }
    if (!shown) {
      embedView = contents.embedViewFactory.createEmbedView(
          height, width, id, type, paramNames, paramValues, true);
      // On failure, native code is told false and shown stays false, so a later call tries again.
      if (embedView == null || embedView.getView() == null) {
        if (logEnabled) Log.e("EmbedViewContainer", "requestEmbedViewInternal fail!");
        nativeOnNativeViewOpened(nativePtr, false);

        return;
      }

      embedView.setFullscreenCallback(new FullscreenStateListener());

      if (inOverlayMode) {
        // With an existing surface, the manager attaches the view and supplies the frame;
        // otherwise only the container's layer type is set.
        if (EmbedSurfaceManager.hasEmbedSurface(embedSurfaceId)) {
          EmbedSurfaceManager.attachEmbedView(nativeSurface, embedSurfaceId,
              width, height, embedView.getView(), containerView);
          frameLayout = EmbedSurfaceManager.getSurfaceContainer(embedSurfaceId);
        } else {
          if (UCBuild.IS_HW_ACCELERATED) {
            containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
          } else {
            containerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
          }
        }
      }
      if (frameLayout == null) {
        frameLayout = new FrameLayout(containerView.getContext());
      }

      // The check on the child count stops the view from being added twice to a frame that already
      // holds it.
      if (frameLayout.getChildCount() == 0) {
        FrameLayout.LayoutParams layoutParams =
            new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.addView(embedView.getView(), layoutParams);
      }

      // When the manager hosts the frame, positioning and attaching are skipped here.
      if (shouldAttachView()) {
        frameLayout.setX(positionX);
        frameLayout.setY(positionY);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        frameLayout.requestLayout();
        frameLayout.invalidate();

        if (inOverlayMode) {
          // In overlay mode the frame sits beside the container, which is kept on top.
          ViewParent parent = containerView.getParent();
          if (parent instanceof ViewGroup) {
            ViewGroup p = (ViewGroup) parent;
            p.addView(frameLayout);
            p.bringChildToFront(containerView);
          }
        } else {
          containerView.addView(frameLayout);
        }
      }

      // The registry and shown are updated before onAttached, and native code is notified last,
      // after the view is in place.
      onShownChanged(true);
      containerView.invalidate();
      embedView.onAttached();

      nativeOnNativeViewOpened(nativePtr, true);
    }
  }

  private void onShownChanged(boolean isShown) {
    if (logEnabled) {
      Log.e("EmbedViewContainer", "onStateChanged this=" + this + " isShown:" + isShown);
    }

    if (isShown) {
      // Only an inline addition triggers refresh; removals and overlay additions leave the
      // registry unrefreshed.
      EmbedViewRegistry registry = contents.getEmbedViewRegistry();
      if (inOverlayMode) {
        registry.overlayContainers.add(this);
      } else {
        registry.inlineContainers.add(this);
        registry.refresh();
      }
    } else {
      EmbedViewRegistry registry = contents.getEmbedViewRegistry();
      if (inOverlayMode) {
        registry.overlayContainers.remove(this);
      } else {
        registry.inlineContainers.remove(this);
      }
    }

    // shown changes only after the registry lists are updated.
    shown = isShown;
  }

  public final void draw(Canvas canvas) {
    if (embedView == null || embedView.getBitmap() == null) {
      return;
    }
    Bitmap bitmap = embedView.getBitmap();
    // The whole bitmap is scaled into a width by height rectangle, so a bitmap of a different size
    // is stretched.
    Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

    // Example: positionX 100 and scrollX 30 give left 70; with width 200, right is 270. In overlay
    // mode left stays 100.
    int left = positionX - containerView.getScrollX();
    int top = positionY - containerView.getScrollY();

    // Overlay frames are not scrolled with the container.
    if (inOverlayMode) {
      left = positionX;
      top = positionY;
    }

    int right = left + width;
    int bottom = top + height;

    RectF dstRect = new RectF(left, top, right, bottom);
    canvas.drawBitmap(bitmap, srcRect, dstRect, null);
  }

  // The frame is attached here unless the embed surface manager already hosts it.
  private boolean shouldAttachView() {
    return !EmbedSurfaceManager.isEmbedSurfaceEnabled()
        || !EmbedSurfaceManager.hasEmbedSurface(embedSurfaceId);
  }

  private void removeEmbedView() {
    // Both early returns make repeated calls, or calls before any creation, do nothing.
    if (frameLayout == null) {
      return;
    }

    if (!shown) {
      return;
    }

    if (logEnabled) {
      Log.e("EmbedViewContainer", "removeEmbedView this=" + this);
    }

    if (embedView != null && embedView.getView() != null) {
      // onDetached runs while the view is still inside the frame.
      embedView.onDetached();
      frameLayout.removeView(embedView.getView());
    }

    if (inOverlayMode) {
      // An overlay frame is removed from its parent only if this class attached it, mirroring the
      // check in requestEmbedView.
      if (shouldAttachView()) {
        ViewParent parent = frameLayout.getParent();
        if (parent instanceof ViewGroup) {
          ViewGroup p = (ViewGroup) parent;
          p.removeView(frameLayout);
        }
      }
    } else {
      containerView.removeView(frameLayout);
    }

    onShownChanged(false);

    nativeOnNativeViewClosed(nativePtr, true);
  }

  private native void nativeOnNativeViewClosed(long ptr, boolean removed);

  private native void nativeOnNativeViewOpened(long ptr, boolean created);

  final class CacheVisibilityListener implements AwContents.PageStateListener {
    EmbedViewContainer container;

    @Override
    public final void onLeavingInCache() {
      if (logEnabled) {
        Log.e("EmbedViewContainer", "onLeavingInCache mIsShown=" + container.shown);
      }
      if (container.shown) {
        container.removeEmbedView();
      }
    }

    @Override
    public final void onPickingFromCache() {
      if (logEnabled) {
        Log.e("EmbedViewContainer", "onPickingFromCache mIsShown=" + container.shown);
      }

      container.requestEmbedView();
    }

    @Override
    public final void onHide() {
      if (logEnabled) {
        Log.e("EmbedViewContainer", "onHide mIsShown=" + container.shown);
      }

      if (UCBuild.RELEASE_VIRTUAL_DISPLAY_WHEN_EMBED_VIEW_HIDE) {
        if (!container.shouldAttachView()) {
          EmbedSurfaceManager.releaseVirtualDisplay(container.embedSurfaceId);
        }
      }

      // Removal goes through the handler rather than happening at once, so that an onShow arriving
      // soon after can cancel it.
      if (container.useHandler) {
        container.handler.sendMessage(container.handler.obtainMessage(MSG_REMOVE_EMBED_VIEW));
      }
    }

    @Override
    public final void onShow(boolean color) {
      if (logEnabled) {
        Log.e("EmbedViewContainer", "onShow mIsShown=" + container.shown);
      }
      if (container.useHandler) {
        // A pending removal leaves shown true, which would make requestEmbedView do nothing.
        // Removing first resets shown, so the view is created afresh.
        if (container.handler.hasMessages(MSG_REMOVE_EMBED_VIEW)) {
          if (logEnabled) {
            Log.e("EmbedViewContainer", "onShow has MSG_REMOVE_EMBED_VIEW");
          }
          container.handler.removeMessages(MSG_REMOVE_EMBED_VIEW);
          container.removeEmbedView();
        }
        container.requestEmbedView();
      }

      if (EmbedSurfaceManager.hasEmbedSurface(container.embedSurfaceId)) {
        if (UCBuild.RELEASE_VIRTUAL_DISPLAY_WHEN_EMBED_VIEW_HIDE) {
          if (!container.shouldAttachView()) {
            EmbedSurfaceManager.restoreVirtualDisplay(container.embedSurfaceId);
          }
        }
        // When the flag is false, the manager receives the current embed view for its surface.
        if (!color && container.embedView != null) {
          EmbedSurfaceManager.updateEmbedView(
              container.embedSurfaceId, container.embedView.getView());
        }
      }
    }
  }

  /**
   * Callback that discards its result.
   */
  final class NoOpListener implements BooleanCallback {
    @Override
    public final void onResult(boolean isShown) {}
  }

  final class FullscreenStateListener implements FullscreenCallback {

    @Override
    public final void onEnterFullScreen() {
      if (logEnabled) Log.e("EmbedViewContainer", "notifyExitFullScreen");
      // Sets the fullScreen flag from the embed view's full-screen notifications.
      fullScreen = true;
    }

    @Override
    public final void onExitFullScreen() {
      if (logEnabled) Log.e("EmbedViewContainer", "notifyExitFullScreen");
      fullScreen = false;
    }
  }

  /**
   * Holds the container weakly, so a queued message does not keep it alive; if the container has
   * been collected, the message is dropped.
   */
  static final class EmbedViewHandler extends Handler {
    private WeakReference<EmbedViewContainer> container;

    @Override
    public final void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_REMOVE_EMBED_VIEW:
          if (logEnabled) {
            Log.e("EmbedViewContainer", "==== MSG_REMOVE_EMBED_VIEW ====");
          }
          EmbedViewContainer ec = container.get();
          if (ec != null) {
            ec.removeEmbedView();
          }
          break;
      }
    }
  }
}
