/*
 * Positions a player view over a container on behalf of native code. It also forwards player
 * events to native code and sends native commands back out. Native code drives layout through
 * moveTo and onNotify. The view sits in its own frame, which is attached lazily by relayout, and
 * its geometry goes through updateLayoutParams, which caches the last applied box. When not
 * embedded, touches queued by ContainerListener are replayed from onNotify once the matching
 * timestamp arrives. destroy clears the native handle, so commands issued afterwards are only
 * logged.
 */
package com.uc.media;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Vector;

import com.uc.media.impl.MediaPlayerManager;
import com.uc.media.impl.PlayerView;
import com.uc.media.util.DisplayUtil;
import com.uc.media.util.MediaLog;

import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.JNINamespace;

@JNINamespace("media::uc")
public class MediaControllerBridge extends PlayerView {
    private MediaPlayer mediaPlayer;
    private int offsetX = 0;
    private int offsetY = 0;
    private int ignoreCount;
    private FrameLayout frame;
    private ViewGroup containerView;
    /**
     * The -2/-2/2/2 defaults describe the collapsed 2x2 box at (-2,-2) that is used whenever the
     * view must not be shown.
     */
    private int targetX = -2;
    private int targetY = -2;
    private int targetW = 2;
    private int targetH = 2;
    protected int layoutX;
    protected int layoutY;
    protected int layoutW;
    protected int layoutH;
    MediaControllerContainer container;
    private long nativeHandle;
    boolean embedded;
    private int playerType = 0;
    public static Settings defaultSettings = new DefaultSettings();
    /**
     * Set by notify type 9 while moveTo calls are still being skipped; ready becomes true only
     * once that skipping ends.
     */
    private boolean waitingPosition;
    private boolean ready;
    Vector<MotionEvent> pendingEvents = new Vector<MotionEvent>();
    Object eventLock = new Object();
    /**
     * Last value returned by container.getState(), which ContainerListener updates on each state
     * change.
     */
    int containerState;
    private MediaControllerContainer.Listener containerListener = new ContainerListener(this);
    private int savedLayerType = 0;
    private PlayerListener playerListener = new PlayerEventListener(this);

    private MediaControllerBridge(
            long ptr, MediaControllerContainer container,
            int id, boolean hls, boolean muted, boolean pcast, boolean async
    ) {
        super(container.getContext(), id, hls, muted, async, defaultSettings);
        nativeHandle = ptr;
        this.container = container;
        // The state is read here so that fitsLowBits has a baseline before the first listener
        // callback.
        containerState = container.getState();
        embedded = pcast;

        // The frame is built before the listener is registered and before the player is attached,
        // because relayout and surface handling both depend on the frame.
        attachToContainer();
        container.addListener(containerListener);
        attachMediaPlayer();
    }

    @CalledByNative
    public static MediaControllerBridge create(
            long ptr, MediaControllerContainer container,
            int id, boolean hls, boolean muted, boolean pcast, boolean async
    ) {
        return new MediaControllerBridge(ptr, container, id, hls, muted, pcast, async);
    }

    private void attachToContainer() {
        if (frame != null) {
            if (frame.getParent() != null) {
                ((ViewGroup) frame.getParent()).removeView(frame);
            }
            frame.removeView(this);
        }
        frame = new FrameLayout(container.getContext());
        frame.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * True only for values 0 through 7; for example, 5 gives true and 8 gives false, because bit 3
     * is set.
     */
    static boolean fitsLowBits(int fullscreen) {
        return (fullscreen & ~7) == 0;
    }

    @Override
    @CalledByNative
    public void destroy() {
        // Teardown runs in this order: stop player callbacks, stop container callbacks, remove the
        // view, then zero the handle so that execute refuses further native calls.
        MediaLog.warn(tag, "destroy");
        detachMediaPlayer();
        if (container != null) {
            container.removeListener(containerListener);
        }
        detachView();
        container = null;
        nativeHandle = 0;
        super.destroy();
    }

    /**
     * The saved layer type is restored on the container only in non-embedded mode, which is the
     * only mode where relayout changed it.
     */
    private void detachView() {
        if (frame.getParent() != null) {
            if (frame.getParent() instanceof ViewGroup) {
                ((ViewGroup) frame.getParent()).removeView(frame);
            }
            if (containerView != null) {
                if (!embedded) {
                    containerView.setLayerType(savedLayerType, null);
                }
                containerView = null;
            }
        }
    }

    @Override
    public final boolean enterFullScreen() {
        // Returns false without relayout when already full screen, so repeated notify 4 or 99
        // calls do nothing.
        if (fullScreen) {
            return false;
        }
        MediaLog.verbose(tag, "didEnterFullScreen");
        applyFullScreenLayout();
        return super.enterFullScreen();
    }

    @Override
    public final boolean exitFullScreen() {
        if (!fullScreen) {
            return false;
        }
        MediaLog.verbose(tag, "didExitFullScreen");
        // The target box is reset to the collapsed defaults so that no stale position is used
        // until native code sends a new moveTo.
        targetX = targetY = -2;
        targetW = targetH = 2;
        applyTargetLayout();
        return super.exitFullScreen();
    }

    private boolean applyTargetLayout() {
        int targetXX;
        int targetYY;
        int targetWW;
        int targetHH;
        // The view collapses when the host itself is full screen, when positions are not ready
        // yet, or when the container state is outside 0..7.
        if (container.isHostFullScreen() || !ready
                || !fitsLowBits(containerState)) {
            targetXX = targetYY = -2;
            targetWW = targetHH = 2;
        } else {
            // Sizes below 2 are raised to 2, so a width of 0 becomes 2.
            targetWW = targetW < 2 ? 2 : targetW;
            targetHH = targetH < 2 ? 2 : targetH;
            if (embedded) {
                targetXX = targetX;
                targetYY = targetY;
            } else {
                // Outside embedded mode the frame lives in the container's parent, so native
                // offsets are subtracted; for example, x=100 with dx=30 places the frame at 70.
                targetXX = targetX - offsetX;
                targetYY = targetY - offsetY;
            }
        }
        return updateLayoutParams(targetXX, targetYY, targetWW, targetHH);
    }

    private boolean applyFullScreenLayout() {
        int hostW, hostH, hostX, hostY;
        if (container.isHostFullScreen()) {
            hostX = hostY = 0;
            hostW = hostH = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            Rect r = new Rect();
            // Returns false when the frame is not attached yet, because there is no parent to
            // measure.
            View parent = (View) frame.getParent();
            if (parent == null) {
                return false;
            }
            parent.getLocalVisibleRect(r);
            hostX = r.left;
            hostY = r.top;
            hostW = ViewGroup.LayoutParams.MATCH_PARENT;
            // The width fills the parent and the height uses the parent's measured height, with
            // the origin at the parent's visible rect.
            hostH = parent.getHeight();
        }
        if (embedded) {
            frame.bringToFront();
        }
        return updateLayoutParams(hostX, hostY, hostW, hostH);
    }

    @CalledByNative
    public void moveTo(int x, int y, int w, int h, int dx, int dy) {
        // For example, after onNotify(9, 2) the next two calls are dropped and the third sets
        // ready and is applied.
        if (waitingPosition) {
            if (ignoreCount > 0) {
                MediaLog.verbose(tag, "ignore position - x/y/w/h " + x + "/" + y + "/" + w + "/" + h);
                ignoreCount--;
                return;
            } else {
                waitingPosition = false;
                ready = true;
            }
        }
        targetX = x;
        targetY = y;
        targetW = w;
        targetH = h;
        offsetX = dx;
        offsetY = dy;
        // Positions are stored even when not ready, so the next relayout uses the latest values.
        if (ready) {
            relayout();
        }
    }

    private boolean updateLayoutParams(int x, int y, int w, int h) {
        ViewGroup.LayoutParams layoutParams = frame.getLayoutParams();
        // With no layout params the frame has not been added to a parent yet, so nothing is
        // applied.
        if (layoutParams == null) {
            return false;
        }
        // Work is skipped when the box is unchanged, which avoids a redundant requestLayout on
        // repeated identical moveTo calls.
        if (layoutX != x || layoutY != y || layoutH != h || layoutW != w) {
            layoutX = x;
            layoutY = y;
            layoutW = w;
            layoutH = h;
            layoutParams.width = w;
            layoutParams.height = h;
            frame.setX(x);
            frame.setY(y);
            frame.requestLayout();
        }
        return true;
    }

    @CalledByNative
    public void shouldProvideSurfaceNow() {
        relayout();
    }

  @CalledByNative
    public void attachMediaPlayer() {
        // The player is looked up by the view id, and the result may be null when none is
        // registered.
        mediaPlayer = MediaPlayerManager.getPlayer(id);
        if (mediaPlayer != null) {
            MediaLog.info(tag, "attach to " + mediaPlayer);
            mediaPlayer.addListener(playerListener);
            boolean seekable = mediaPlayer.canSeek();
            if (renderer != null) {
                renderer.setVisible(seekable);
            }
            int state = mediaPlayer.getState();
            if (seekable) {
                // The existing surface is reused when no type was recorded yet (0), when the type
                // is unchanged, or when the previous type was 2; any other change refreshes the
                // renderer so that a new surface is created.
                if (playerType == 0 || state == playerType) {
                    if (surface != null) {
                        mediaPlayer.setSurface(surface);
                    }
                } else if (playerType == 2) {
                    if (surface != null) {
                        mediaPlayer.setSurface(surface);
                    }
                } else {
                    // with different player, we need recreate surface
                    MediaLog.verbose(tag, "MediaPlayer type changed(" + state + " <- " + playerType + "), we have to recreate surface");
                    renderer.refresh();
                }
            }
            // The value is recorded for the comparison on the next attach, and only when a player
            // was found.
            playerType = mediaPlayer.getState();
        }
    }

    @CalledByNative
    public void detachMediaPlayer() {
        if (mediaPlayer != null) {
            MediaLog.info(tag, "detach from " + mediaPlayer);
            mediaPlayer.removeListener(playerListener);
            mediaPlayer = null;
        }
    }

    @Override
    public final int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getPosition() : 0;
    }

    @Override
    public final Object invokeCommand(String key, int value) {
        // Maps command names to native action codes; unknown names return FALSE and nothing is
        // run.
        switch (key) {
            case "start":
                execute(1, 0);
                return Boolean.TRUE;
            case "pause":
                execute(2, 0);
                return Boolean.TRUE;
            case "seekTo":
                execute(3, value);
                return Boolean.TRUE;
            case "rotateScreen":
                // Rotation is handled locally and never reaches native code.
                DisplayUtil.toggleOrientation(getContext());
                return Boolean.TRUE;
            case "enterFullScreen":
                execute(4, 0);
                return Boolean.TRUE;
            case "exitFullScreen":
                execute(5, 0);
                return Boolean.TRUE;
            case "setMuted":
                execute(11, value);
                return Boolean.TRUE;
            default:
                return Boolean.FALSE;
        }
    }

    @CalledByNative
  public void onNotify(int type, long arg1, long arg2, Object obj) {
        switch (type) {
            case -67:
                sendEvent("onBeforeCreateMediaPlayer");
                break;
            case -62:
                sendEvent("onVideoSizeChanged", arg1, arg2);
                break;
            case -61:
                sendEvent("onPrepared", arg1);
                break;
            case 4:
                enterFullScreen();
                break;
            case 5:
                exitFullScreen();
                break;
            case 9:
                // A count of zero or less makes positions usable at once; a positive count makes
                // moveTo skip that many calls first.
                ignoreCount = (int) arg1;
                if (ignoreCount <= 0) {
                    waitingPosition = false;
                    ready = true;
                    relayout();
                } else {
                    waitingPosition = true;
                }
                break;
            case 10:
                // Clearing ready makes applyTargetLayout collapse the view, unless it is full
                // screen, in which case the full-screen box is kept.
                waitingPosition = ready = false;
                if (!fullScreen) {
                    applyTargetLayout();
                }
                break;
            case 60:
                sendEvent("onPlay");
                break;
            case 61:
                sendEvent("onPause");
                break;
            case 62:
                sendEvent("onCompletion");
                break;
            case 90:
                sendEvent("onDurationChanged", arg1);
                break;
            case 91:
                sendEvent("onSeekComplete");
                break;
            case 93:
                sendEvent("onStop");
                break;
            case 96:
                long eventTimeInMs = arg1;
                synchronized (eventLock) {
                    // Queued events older than the native timestamp are dropped; an event within 2
                    // ms of it is dequeued and dispatched; the first newer event stops the scan
                    // and stays queued.
                    if (!pendingEvents.isEmpty() && !embedded) {
                        // dispatch pending events
                        MotionEvent event = pendingEvents.firstElement();
                        while (event != null) {
                            if (Math.abs(event.getEventTime() - eventTimeInMs) < 2) {
                                pendingEvents.remove(0);
                                break;
                            }

                            if (event.getEventTime() < eventTimeInMs) {
                                pendingEvents.remove(0);
                                event = pendingEvents.isEmpty() ? null : pendingEvents.firstElement();
                                continue;
                            }

                            event = null;
                            break;
                        }

                        if (event != null && !embedded) {
                            // Coordinates are shifted from container space into frame space with
                            // the inverse of the offset used in applyTargetLayout.
                            event.setLocation(
                                    event.getX() - targetX + offsetX,
                                    event.getY() - targetY + offsetY
                            );
                            frame.dispatchTouchEvent(event);
                        }
                    }
                }
                break;
            case 97:
                // Only an argument of exactly 1 enables embedded mode, and the matching view is
                // raised to the front.
                embedded = arg1 == 1L;
                if (embedded) {
                    container.getContainerView().bringToFront();
                } else {
                    frame.bringToFront();
                }
                break;
            case 98:
                eventDispatcher.dispatch("onMutedChanged", arg1, arg2, null);
                break;
            case 99:
                enterFullScreen();
                break;
            case 100:
                exitFullScreen();
                break;
            default:
                MediaLog.info(tag, "invalid notify - " + type + "/" + arg1 + "/" + arg2);
                break;
        }
    }

    final void relayout() {
        // The frame is attached on first use. In embedded mode it goes inside the container view
        // at 2x2. Otherwise it goes behind the container at index 0 in the container's parent,
        // with hardware layering on the container.
        if (frame.getParent() == null) {
            attachToContainer();
            containerView = container.getContainerView();
            if (embedded) {
                containerView.addView(frame, new FrameLayout.LayoutParams(2, 2));
                // The cache is set to the 2x2 size just given, so that updateLayoutParams compares
                // against what is actually applied.
                layoutW = layoutH = 2;
            } else {
                // The current layer type is kept so that detachView can restore it.
                savedLayerType = containerView.getLayerType();
                containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                ((ViewGroup) containerView.getParent()).addView(
                        frame, 0, new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                Gravity.TOP
                        )
                );
            }
        }
        if (fullScreen) {
            applyFullScreenLayout();
        } else {
            applyTargetLayout();
        }
    }

    @Override
    public final void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        // Surfaces are forwarded only to players whose canSeek is true; other players never
        // receive a surface from this view.
        if (mediaPlayer != null && mediaPlayer.canSeek()) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public final void onSurfaceDestroyed() {
        if (mediaPlayer != null && mediaPlayer.canSeek()) {
            mediaPlayer.setSurface((Surface) null);
        }
    }

    private void execute(int action, int extra) {
        if (nativeHandle != 0 && container != null) {
            // Action 5 (exit full screen) is handled by the container rather than by native code.
            if (action == 5) {
                container.requestExit();
            } else {
                nativeExecute(nativeHandle, action, extra);
            }
        } else {
            MediaLog.warn(tag, "want to execute " + action + ", but I have already destroyed.");
        }
    }

    private native void nativeExecute(long nativeController, int action, int value);
}
