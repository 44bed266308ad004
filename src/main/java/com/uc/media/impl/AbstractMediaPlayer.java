/*
 * Holds the shared lifecycle of a media player and relays its events to registered listeners. A
 * numeric lifecycleState gates the calls: setDataSource moves it from 1 or lower to 2,
 * prepareAsync from 2 to 3, start from 4 or any later state other than 5 to 5, and pause to 6,
 * while completion sets 7 and errors set -1. The class is itself a PlayerListener, so its notify
 * methods both update that state and forward each event, with the player, to every listener in the
 * set. A start requested before preparation finishes is remembered in startPending and carried out
 * later by notifyPreparedPending through start2.
 */
package com.uc.media.impl;

import android.content.Context;
import android.view.Surface;

import com.uc.media.MediaPlayer;
import com.uc.media.MediaSource2;
import com.uc.media.PlayerListener;
import com.uc.media.util.ErrorCodes;
import com.uc.media.util.MediaLog;
import com.uc.media.util.ReflectUtil2;

import java.io.IOException;
import java.util.HashSet;

public abstract class AbstractMediaPlayer implements MediaPlayer, PlayerListener {

   /**
    * Shared by all instances and bumped once per construction, so each log tag gets its own
    * sequence number.
    */
   private static int instanceCounter = 1;
   public final String logTag;
   public boolean looping;
   /**
    * Reported by getState and separate from lifecycleState, which the methods here check and
    * update.
    */
   public int playerState = 0;
   public boolean prepared;
   /**
    * Lifecycle gate starting at 1; setDataSource, prepareAsync, start, pause, notifyCompletion and
    * notifyError each move it.
    */
   public int lifecycleState = 1;
   public Surface surface;
   /**
    * No method in this class assigns it after construction.
    */
   public int duration = -1;
   public int width;
   public int height;
   protected int bufferPercent;
   /**
    * Last position read while prepared; getPosition returns it unchanged when not prepared.
    */
   protected int cachedPosition;
   protected Context context;
   protected MediaSource2 source;
   protected int id;
   /**
    * Set when start arrives in state 2 or 3 and consumed by notifyPreparedPending; setDataSource,
    * pause and notifyError clear it.
    */
   protected boolean startPending;
   /**
    * A set, so adding the same listener twice registers it once; iteration order is unspecified,
    * and changing the set from inside a callback risks a ConcurrentModificationException.
    */
   protected HashSet<PlayerListener> listeners = new HashSet<>();

   /**
    * Example: tag EmulatorMediaPlayer, counter 1 and id 7 give the log tag
    * ucmedia.EmulatorMediaPlayer1@7. The instance is registered with MediaPlayerManager before the
    * subclass constructor body runs.
    */
   public AbstractMediaPlayer(int id, boolean looping, String tag) {
      StringBuilder buffer = new StringBuilder();
      buffer.append("ucmedia.").append(tag).append(instanceCounter++).append("@").append(id);
      this.logTag = buffer.toString();
      MediaLog.info(this.logTag, "construct");
      this.id = id;
      this.looping = looping;
      MediaPlayerManager.register(this);
   }

   @Override
   public String toString() {
      return this.logTag;
   }

   @Override
   public final int getState() {
      return this.playerState;
   }

   @Override
   public final int getId() {
      return this.id;
   }

   @Override
   public final void addListener(PlayerListener listener) {
      this.listeners.add(listener);
   }

   @Override
   public final void removeListener(PlayerListener listener) {
      this.listeners.remove(listener);
   }

   @Override
   public boolean canSeek() {
      return true;
   }

   @Override
   public final MediaSource2 getDataSource() {
      return this.source;
   }

   public void prepareAsync() {
      MediaLog.info(this.logTag, "prepareAsync");
      // Only legal in state 2, that is after setDataSource; otherwise it throws
      // IllegalStateException naming the current state.
      if (this.lifecycleState != 2) {
         throw new IllegalStateException("current state is " + ErrorCodes.describe(this.lifecycleState));
      } else {
         this.lifecycleState = 3;

         for(PlayerListener listener : this.listeners) {
            // Announced as a generic event with zero arguments and no payload.
            listener.notifyEvent(this, "onPreparing", 0, 0, (Object)null);
         }

      }
   }

   /**
    * Returns true only when the player actually switches to state 5 and listeners get notifyStart;
    * every other path returns false.
    */
   public final boolean start() {
      boolean var1;
      // No preparation yet: the request is remembered and preparation begins, so the real start
      // happens later through notifyPreparedPending.
      if (this.lifecycleState == 2) {
         MediaLog.verbose(this.logTag, "start - prepareAsync first");
         this.startPending = true;
         this.prepareAsync();
         var1 = false;
      } else if (this.lifecycleState == 3) {
         MediaLog.verbose(this.logTag, "start - wait prepared");
         this.startPending = true;
         var1 = false;
      } else if (this.lifecycleState < 4 || this.lifecycleState == 5) {
         MediaLog.verbose(this.logTag, "start ignore - current state is " + ErrorCodes.describe(this.lifecycleState));
         var1 = false;
      } else {
         // These checks only pick the log line; every case of this branch still switches to state
         // 5 below.
         if (!this.prepared) {
            MediaLog.verbose(this.logTag, "start pending - wait prepared");
         } else if (!this.looping && this.surface == null) {
            MediaLog.verbose(this.logTag, "start pending - surface not ready");
         } else {
            MediaLog.verbose(this.logTag, "start");
         }

         this.lifecycleState = 5;
         this.notifyStart((MediaPlayer)this);
         var1 = true;
      }

      return var1;
   }

   public void pause() {
      MediaLog.verbose(this.logTag, "pause");
      // Before state 4 only a pending start is dropped; from 4 onward the state becomes 6 and
      // listeners are told through notifyPrepared.
      if (this.lifecycleState < 4) {
         this.startPending = false;
      } else {
         this.lifecycleState = 6;
         this.startPending = false;
         this.notifyPrepared((MediaPlayer)this);
      }
   }

   @Override
   public void setDataSource(Context ctx, MediaSource2 dataSource) throws IOException {
      // Only from state 1 or lower, which includes the error state -1; a player that already has a
      // source cannot take another here.
      if (this.lifecycleState > 1) {
         throw new IllegalStateException("current state is " + ErrorCodes.describe(this.lifecycleState));
      } else {
         this.lifecycleState = 2;
         this.context = ctx;
         this.source = dataSource;
         // A start requested for the previous source must not carry over to the new one.
         this.startPending = false;
         this.notifyDataSourceSet(this, dataSource);
      }
   }

   /**
    * Identity is checked first; otherwise both surfaces' mName fields are read by reflection and
    * compared. A null name on the left makes them differ, and one null surface never equals a
    * non-null one.
    */
   public static boolean isSameSurface(Surface l, Surface r) {
      if (l == null && r == null) {
         return true;
      } else if (l != null && r != null) {
         if (l == r) {
            return true;
         } else {
            String sl = ReflectUtil2.getField(String.class, l, "mName");
            String sr = ReflectUtil2.getField(String.class, r, "mName");
            return sl == null ? false : sl.equals(sr);
         }
      } else {
         return false;
      }
   }

   @Override
   public void setSurface(Surface surface) {
      // The base implementation only logs; subclasses store and manage the surface.
      MediaLog.info(this.logTag, "setSurface - " + surface);
   }

   public final boolean isPlaying() {
      // Only state 5 counts, so a pending start or states 6 and 7 report false.
      return this.lifecycleState == 5;
   }

   @Override
   public final int getPosition() {
      // Only a prepared player asks the subclass for a fresh value, which is cached so the last
      // known position survives once prepared turns false.
      if (this.prepared) {
         this.cachedPosition = this.computePosition();
      }

      return this.cachedPosition;
   }

   protected abstract int computePosition();

   @Override
   public final void notifyDataSourceSet(MediaPlayer mp, MediaSource2 dataSource) {
      for(PlayerListener l : this.listeners) {
         l.notifyDataSourceSet(mp, dataSource);
      }

   }

   @Override
   public final void notifyStart(MediaPlayer mp) {
      for(PlayerListener l : this.listeners) {
         l.notifyStart(mp);
      }

   }

   @Override
   public final void notifyPrepared(MediaPlayer mp) {
      for(PlayerListener l : this.listeners) {
         l.notifyPrepared(mp);
      }

   }

   @Override
   public final void notifyBufferingUpdate(MediaPlayer mp, int percent) {
      // Stored before forwarding, so the latest percentage is kept even with no listeners.
      this.bufferPercent = percent;

      for(PlayerListener l : this.listeners) {
         l.notifyBufferingUpdate(mp, percent);
      }

   }

   @Override
   public final void notifyCompletion(MediaPlayer mp) {
      MediaLog.info(this.logTag, "onCompletion");
      // Set before the callbacks so they observe state 7.
      this.lifecycleState = 7;

      for(PlayerListener l : this.listeners) {
         l.notifyCompletion(mp);
      }

      // A listener may change the state during the callbacks, for example by calling start, which
      // moves 7 to 5; only if it is still 7 does the player fall back to pause, which sets 6.
      if (this.lifecycleState == 7) {
         this.pause();
      }

   }

   @Override
   public boolean notifyError(MediaPlayer mp, int type, int extra) {
      MediaLog.info(this.logTag, "onError - " + MediaErrors.describe(type, extra));
      // In state -1, start ignores requests while setDataSource still accepts a new source.
      this.lifecycleState = -1;
      this.startPending = false;

      for(PlayerListener l : this.listeners) {
         l.notifyError(mp, type, extra);
      }

      // Always reports the error as handled, whatever the listeners do.
      return true;
   }

   @Override
   public void notifyPreparedPending(MediaPlayer mp) {
      for(PlayerListener l : this.listeners) {
         l.notifyPreparedPending(mp);
      }

      // A start deferred by start in state 2 or 3 runs now; the flag is cleared first so start2
      // runs it only once.
      if (this.startPending) {
         this.startPending = false;
         this.start2();
      }

   }

   @Override
   public void notifySeekComplete(MediaPlayer mp) {
      MediaLog.verbose(this.logTag, "onSeekComplete");

      for(PlayerListener l : this.listeners) {
         l.notifySeekComplete(mp);
      }

   }

   @Override
   public void notifyVideoSizeChanged(MediaPlayer mp, int width, int height) {
      for(PlayerListener l : this.listeners) {
         l.notifyVideoSizeChanged(mp, width, height);
      }

   }

   @Override
   public final void notifyEvent(MediaPlayer mp, String event, int arg1, int arg2, Object obj) {
      for(PlayerListener l : this.listeners) {
         l.notifyEvent(mp, event, arg1, arg2, obj);
      }

   }

}
