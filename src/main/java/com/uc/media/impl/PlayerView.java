/*
 * Hosts a video renderer view and a controls view stacked in one FrameLayout, and filters the
 * player events it receives before passing them to the EventDispatcher. sendEvent first applies
 * side effects, such as deferring video size changes, turning a data source into a headers map,
 * and starting or stopping position polling. It then runs the event through a small state gate
 * that drops out-of-order prepare events. While playing, WeakHandler2 asks for the position every
 * 600 ms and derives buffering start and stop events from whether it moved, and full-screen mode
 * takes focus so the back key can be intercepted.
 */
package com.uc.media.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.widget.FrameLayout;

import com.uc.media.EventDispatcher;
import com.uc.media.MediaAppContext;
import com.uc.media.MediaPlayerManager;
import com.uc.media.MediaSource2;
import com.uc.media.Settings;
import com.uc.media.util.ErrorCodes;
import com.uc.media.util.MediaLog;
import com.uc.media.util.SystemProperties2;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class PlayerView extends FrameLayout implements EventDispatcher.ViewHost, SurfaceProvider.SurfaceListener {

   public final String tag;
   public int id;
   public SurfaceProvider renderer;
   public EventDispatcher eventDispatcher;
   public boolean fullScreen;
   /**
    * Latest surface reported by the renderer; it is only stored, and nothing here draws on it.
    */
   public Surface surface;
   protected Handler handler;
   protected MediaSource2 dataSource;
   /**
    * True while waiting for the position to move; onPlay sets it, so the first movement sends
    * onBufferStop.
    */
   protected boolean buffering;
   protected boolean playing;
   protected int videoWidth;
   protected int videoHeight;
   /**
    * Set when a size arrives while not playing; the next onPlay applies it to the renderer.
    */
   private boolean sizePending;
   /**
    * Position seen on the previous poll, compared with each new one.
    */
   protected int lastPosition;
   /**
    * Gate for prepare events: 1 after a stop or reset, 2 after a data source, 3 after onPreparing,
    * 4 after onPrepared or onDurationChanged, and -1 after an error.
    */
   private int state = 1;

   public PlayerView(Context context, int id, boolean surfaceView, boolean disableFullScreen, boolean muted, Settings settings) {
      super(context);
      this.tag = "ucmedia.MC@" + id;
      MediaLog.verbose(this.tag, "construct - id/useSurfaceView = " + id + "/" + surfaceView);
      this.id = id;
      // The application context is recorded before anything reads debug settings or builds views.
      MediaAppContext.setContext(context);
      MediaAppContext.loadDebugLevel();
      this.setClickable(false);
      this.setBackgroundColor(-16777216);
      this.handler = new PlayerView.WeakHandler2(this);
      Context ctx = this.getContext();
      // debug property overrides the surface type: 1 forces useSurfaceView, 2 clears it
      int prop = SystemProperties2.instance.getInt("debug.uc.apollo.media.st", 0);
      if (prop == 1) {
         surfaceView = true;
      } else if (prop == 2) {
         surfaceView = false;
      }
      // The provider type follows the final surfaceView flag; it starts hidden and reports
      // surfaces back through onSurfaceAvailable.
      this.renderer = surfaceView ? new SurfaceProvider.SurfaceViewProvider(ctx) : new SurfaceProvider.TextureSurfaceProvider(ctx);
      this.renderer.addListener(this);
      this.renderer.setVisible(false);
      // Added before the controls view, so the controls are drawn on top of the video.
      this.addView(this.renderer.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
      this.eventDispatcher = MediaPlayerManager.prepareFactory(this.getContext(), settings);
      // Falls back to the built-in PlayerControls when the factory yields no dispatcher.
      if (this.eventDispatcher == null) {
         this.eventDispatcher = new PlayerControls(this.getContext());
      }

      this.eventDispatcher.setViewHost(this);
      this.addView(this.eventDispatcher.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      // The initial flags are sent as 1 or 0 in arg1.
      this.eventDispatcher.dispatch("onDisableFullScreen", disableFullScreen ? 1L : 0L, 0L, (Object)null);
      this.eventDispatcher.dispatch("onMutedChanged", muted ? 1L : 0L, 0L, (Object)null);
   }

   public void destroy() {
      // Detaches and drops the renderer, so later calls that touch it must check for null; the
      // event dispatcher stays attached.
      if (this.renderer != null) {
         this.removeView(this.renderer.getView());
         this.renderer.removeListener(this);
         this.renderer = null;
      }

   }

   @Override
   public void setKeepScreenOn(boolean keepScreenOn) {
      super.setKeepScreenOn(keepScreenOn);
      if (this.renderer != null && this.renderer.getView() != null) {
         this.renderer.getView().setKeepScreenOn(keepScreenOn);
      }

   }

   public boolean enterFullScreen() {
      // Returns false if already in full screen; focus is requested so dispatchKeyEvent receives
      // the back key.
      if (this.fullScreen) {
         return false;
      } else {
         this.setFocusable(true);
         this.setFocusableInTouchMode(true);
         this.requestFocus();
         this.fullScreen = true;
         this.eventDispatcher.dispatch("onEnterFullScreen", 0L, 0L, (Object)null);
         this.setOnClickListener(FullScreenClickListener.INSTANCE);
         return true;
      }
   }

   public boolean exitFullScreen() {
      if (!this.fullScreen) {
         return false;
      } else {
         this.fullScreen = false;
         this.eventDispatcher.dispatch("onExitFullScreen", 0L, 0L, (Object)null);
         this.setOnClickListener((OnClickListener)null);
         // setOnClickListener makes the view clickable again even with a null listener, so
         // clickability is cleared afterwards.
         this.setClickable(false);
         return true;
      }
   }

   public abstract int getCurrentPosition();

   private void resetPlaybackState() {
      // Removing the queued message 1 stops polling, so no further position or buffering events
      // follow until the next onPlay.
      this.buffering = false;
      this.playing = false;
      this.handler.removeMessages(1);
      this.setKeepScreenOn(false);
   }

   public final void sendEvent(String event) {
      this.sendEvent(event, 0L, 0L, (Object)null);
   }

   public final void sendEvent(String event, long arg1) {
      this.sendEvent(event, arg1, 0L, (Object)null);
   }

   public final void sendEvent(String event, long arg1, long arg2) {
      this.sendEvent(event, arg1, arg2, (Object)null);
   }

   public final void sendEvent(String event, long arg1, long arg2, Object obj) {
      // Two passes: this switch applies per-event side effects and may swallow the event, the next
      // one updates the state gate and may also swallow it. Only events that survive both reach
      // the dispatcher, and events named in neither switch pass straight through.
      switch(event) {
      case "onDataSourceSet":
         if (obj instanceof MediaSource2) {
            // Re-setting an equal source is swallowed entirely and no state change happens, unless
            // the gate is idle again after a stop or reset.
            if (obj.equals(this.dataSource) && this.state != 1) {
               return;
            }

            this.dataSource = (MediaSource2)obj;
            // The source is replaced by a copy of its headers plus title, pageUrl and either
            // mediaUri or mediaFD; a source with no media leaves the payload null.
            HashMap headers = null;
            MediaSource2 ds = this.dataSource;
            if (ds.hasSource()) {
               // Headers of any other map type are not copied, and the payload starts empty
               // instead.
               if (ds.headers != null && ds.headers instanceof HashMap) {
                  headers = new HashMap<>((HashMap)ds.headers);
               } else {
                  headers = new HashMap<>();
               }

               headers.put("title", ds.title);
               headers.put("pageUrl", ds.pageUrl);
               // An empty URI means the file descriptor is sent instead.
               if (ErrorCodes.isEmpty(ds.uri)) {
                  headers.put("mediaFD", ds.fileDescriptor);
               } else {
                  headers.put("mediaUri", ds.uri);
               }
            }

            obj = headers;
         }
         break;
      case "onVideoSizeChanged":
         // Non-positive or unchanged sizes are dropped. Example: 1280x720 arriving before playback
         // is stored and sent to the renderer on the next onPlay.
         if (arg1 <= 0L || arg2 <= 0L || arg1 == (long)this.videoWidth && arg2 == (long)this.videoHeight) {
            return;
         }

         this.videoWidth = (int)arg1;
         this.videoHeight = (int)arg2;
         if (this.playing) {
            this.sizePending = false;
            if (this.renderer != null) {
               this.renderer.setVideoSize(this.videoWidth, this.videoHeight);
            }
         } else {
            this.sizePending = true;
         }
         break;
      case "onPlay":
         this.playing = true;
         // Counts as buffering until the first poll sees the position move.
         this.buffering = true;
         if (this.sizePending) {
            this.sizePending = false;
            if (this.renderer != null) {
               this.renderer.setVideoSize(this.videoWidth, this.videoHeight);
            }
         }

         // Avoids a second polling chain when one is already queued.
         if (!this.handler.hasMessages(1)) {
            this.handler.sendEmptyMessageDelayed(1, 600L);
         }

         this.setKeepScreenOn(true);
         break;
      case "onStop":
      case "onPause":
         this.resetPlaybackState();
         break;
      case "onError":
         // Also clears playback state; the second switch then marks the gate as failed.
         this.resetPlaybackState();
      }

      switch(event) {
      case "onError":
         this.state = -1;
         break;
      case "onStop":
         this.state = 1;
         break;
      case "onPrepared":
      case "onDurationChanged":
         // Dropped unless preparing or later, so in states 1, 2 and -1 these events are not
         // dispatched. Example: an onPrepared arriving right after onDataSourceSet, before
         // onPreparing, never reaches the dispatcher.
         if (this.state < 3) {
            return;
         }

         this.state = 4;
         break;
      case "onPreparing":
         // Only a freshly set source may enter preparing; a repeated onPreparing in state 3 is
         // dropped.
         if (this.state != 2) {
            return;
         }

         this.state = 3;
         break;
      case "onDataSourceSet":
         this.state = 2;
         break;
      case "onReset":
      case "onBeforeCreateMediaPlayer":
         this.state = 1;
      }

      this.eventDispatcher.dispatch(event, arg1, arg2, obj);
   }

   @Override
   public boolean dispatchKeyEvent(KeyEvent event) {
      // In full screen the back key is consumed and sent as exitFullScreen through sendEvent,
      // which passes it unchanged to the dispatcher.
      if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && this.fullScreen) {
         this.sendEvent("exitFullScreen", 0);
         return true;
      }
      return super.dispatchKeyEvent(event);
   }

   @Override
   public void onSurfaceAvailable(Surface surface) {
      this.surface = surface;
   }

   protected final void updatePosition(Message msg) {
      switch(msg.what) {
      // Example: polls reading 1000 and then 1000 again send onBufferStart once; a later 1600
      // sends onCurrentPositionChanged with 1600 and then onBufferStop.
      case 1:
         int currentPosition = this.getCurrentPosition();
         if (currentPosition == this.lastPosition) {
            if (!this.buffering) {
               this.buffering = true;
               this.eventDispatcher.dispatch("onBufferStart", 0L, 0L, (Object)null);
            }
         } else {
            this.eventDispatcher.dispatch("onCurrentPositionChanged", (long)currentPosition, 0L, (Object)null);
            this.lastPosition = currentPosition;
            if (this.buffering) {
               this.buffering = false;
               this.eventDispatcher.dispatch("onBufferStop", 0L, 0L, (Object)null);
            }
         }

         // The chain re-arms itself only while playing, and resetPlaybackState also removes any
         // queued message.
         if (this.playing) {
            this.handler.sendEmptyMessageDelayed(msg.what, 600L);
         }
      }

   }

   /**
    * Holds the view weakly so queued messages do not keep a discarded view alive, and messages for
    * a collected view are ignored; it binds to the Looper of the thread that creates the view.
    */
   static final class WeakHandler2 extends Handler {
      WeakReference<PlayerView> target;

      WeakHandler2(PlayerView view) {
         this.target = new WeakReference<>(view);
      }

      @Override
      public final void handleMessage(Message msg) {
         PlayerView view = this.target.get();
         if (view != null) {
            view.updatePosition(msg);
         }

      }
   }
}
