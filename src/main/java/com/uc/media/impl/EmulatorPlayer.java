/*
 * Simulates a player without decoding any media: it moves through the inherited lifecycle, derives
 * the playback position from the wall clock, and paints a diagnostic overlay onto the current
 * Surface. prepareAsync and reaching the end post tasks on a Handler, and those tasks call back
 * into the player later. Every step is written to a rolling list of the newest log lines. Each log
 * call, and each position poll while playing, redraws the whole overlay: grid, frames, log lines,
 * position over duration, and the source's URI or file descriptor.
 */
package com.uc.media.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Surface;

import com.uc.media.CaptureConfig;
import com.uc.media.MediaSource2;
import com.uc.media.util.ErrorCodes;
import com.uc.media.util.MediaLog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class EmulatorPlayer extends AbstractMediaPlayer {

   /**
    * Shared by all instances; it prefixes each overlay log line with the local time of day.
    */
   private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss ", Locale.getDefault());
   /**
    * Media position in milliseconds at the moment playback last resumed; together with resumeTime
    * it yields the running position.
    */
   private long accumulatedTime = 0L;
   private long resumeTime = 0L;
   /**
    * Cap on the overlay log lines kept; the oldest are dropped first.
    */
   private int maxLogLines = 9;
   private List<String> logLines = new ArrayList<>();
   private Paint redPaint;
   private Paint yellowPaint;
   private Paint dashPaint;
   private Paint textPaint;

   public EmulatorPlayer(CaptureConfig config) {
      super(config.serial, config.muted, "EmulatorMediaPlayer");
      // Reported through getState; the lifecycle gate itself still starts at 1.
      this.playerState = 3;
      this.redPaint = new Paint();
      this.redPaint.setColor(-65536);
      this.redPaint.setStyle(Paint.Style.STROKE);
      this.redPaint.setStrokeWidth(2.0F);
      this.yellowPaint = new Paint();
      this.yellowPaint.setColor(-256);
      this.yellowPaint.setStyle(Paint.Style.STROKE);
      this.yellowPaint.setStrokeWidth(2.0F);
      this.dashPaint = new Paint();
      this.dashPaint.setColor(-5197648);
      this.dashPaint.setStyle(Paint.Style.STROKE);
      this.dashPaint.setStrokeWidth(1.0F);
      this.dashPaint.setPathEffect(new DashPathEffect(new float[]{5.0F, 5.0F}, 0.0F));
      this.textPaint = new Paint();
      this.textPaint.setAntiAlias(true);
      this.textPaint.setColor(-1);
      this.textPaint.setTextSize(24.0F);
      this.textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
   }

   @Override
   public final void setSurface(Surface surface) {
      // Ignored when looping is set or when isSameSurface matches the new surface to the current
      // one, so the same surface is not released and stored again.
      if (!this.looping && !AbstractMediaPlayer.isSameSurface(this.surface, surface)) {
         super.setSurface(surface);
         // The previous surface is released before it is replaced, so callers must not keep
         // drawing on it.
         if (this.surface != null) {
            this.surface.release();
         }

         this.surface = surface;
         this.log("setSurface " + surface);
      }

   }

   @Override
   protected final int computePosition() {
      int position;
      if (this.isPlaying() && this.prepared) {
         // Example: resumed at 3000 ms of media, the position is 4500 after 1500 ms of wall time.
         position = (int)(System.currentTimeMillis() - this.resumeTime + this.accumulatedTime);
         // At or past duration the position is clamped and end-of-media handling is posted; the
         // new Handler binds to the calling thread's Looper, so this must run on a thread that has
         // one.
         if (position >= this.duration) {
            position = this.duration;
            (new Handler()).post(new EndOfMediaTask(this));
         }

         // Each poll while playing redraws the overlay, so the shown position advances at the poll
         // rate.
         this.drawOverlay();
      } else {
         // When paused or unprepared, the position stays frozen at the last cached value.
         position = this.cachedPosition;
      }

      return position;
   }

   @Override
   public final void setVolume(float left, float right) {
      this.log("setVolume left/right " + left + "/" + right);
   }

   @Override
   public final void start2() {
      // Only acts when start actually switched to state 5; deferred or ignored starts leave the
      // clock alone.
      if (this.start()) {
         this.log("start");
         // A player at or past the end restarts from zero, for example cachedPosition 60000 with
         // duration 60000 resumes at 0.
         if (this.cachedPosition >= this.duration) {
            this.cachedPosition = 0;
         }

         // Playback resumes from cachedPosition, the value the last getPosition call stored, and
         // the wall clock restarts from now.
         this.accumulatedTime = (long)this.cachedPosition;
         this.resumeTime = System.currentTimeMillis();
      }

   }

   @Override
   public final void pause() {
      super.pause();
      this.log("pause");
   }

   @Override
   public final void setDataSource(Context ctx, MediaSource2 dataSource) throws IOException {
      super.setDataSource(ctx, dataSource);
      this.log("setDataSource - " + dataSource);
      // The User-Agent header is added to the overlay log when it is present and non-empty.
      if (dataSource != null) {
         String ua = null;
         if (dataSource.headers != null) {
            ua = dataSource.headers.get("User-Agent");
         }

         if (!ErrorCodes.isEmpty(ua)) {
            this.log("UA: " + ua);
         }
      }

   }

   @Override
   public final void prepareAsync() {
      // super throws unless the state is 2, so the PrepareTask is posted only after a valid move
      // to 3; it runs later on this thread's Looper.
      super.prepareAsync();
      this.log("prepareAsync");
      (new Handler()).post(new PrepareTask(this));
   }

   /**
    * Synchronized so appending, trimming and redrawing the line list do not interleave. Example:
    * adding a tenth line removes the oldest and leaves nine.
    */
   private synchronized void log(String message) {
      MediaLog.verbose(this.logTag, message);
      this.logLines.add(timeFormat.format(new Date()) + message);

      while(this.logLines.size() > this.maxLogLines) {
         this.logLines.remove(0);
      }

      this.drawOverlay();
   }

   // Draws an 8x8 dashed grid inside a red and a yellow frame, then the log lines, the position and the source.
   private void drawOverlay() {
      // Without a surface nothing is drawn; the log lines are kept for the next draw.
      if (this.surface != null) {
         Canvas canvas;
         try {
            canvas = this.surface.lockCanvas((Rect)null);
         } catch (Throwable var16) {
            return;
         }

         if (canvas == null) {
            MediaLog.info(this.logTag, "lock surface failure");
         } else {
            try {
               canvas.drawColor(-16777216);
               int width = canvas.getWidth();
               int height = canvas.getHeight();
               // Grid spacing. Example: height 1084 gives (1084 - 4) / 8 = 135, so the seven
               // horizontal lines sit at y 137, 272 and so on.
               int rows = (height - 4) / 8;
               int columns = (width - 4) / 8;
               int x = width - 4;

               int y = 2 + rows;
               for(int line = 1; line < 8; ++line) {
                  canvas.drawLine(2.0F, (float)y, (float)x, (float)y, this.dashPaint);
                  y += rows;
               }

               // Reused as the bottom end of the vertical lines.
               y = height - 4;

               x = 2 + columns;
               for(int line = 1; line < 8; ++line) {
                  canvas.drawLine((float)x, 2.0F, (float)x, (float)y, this.dashPaint);
                  x += columns;
               }

               Rect frame = new Rect(2, 2, width - 2, height - 2);
               canvas.drawRect(frame, this.redPaint);
               // Shrinks the rectangle so the yellow frame sits 2 px inside the red one.
               frame.left += 2;
               frame.top += 2;
               frame.right -= 2;
               frame.bottom -= 2;
               canvas.drawRect(frame, this.yellowPaint);
               this.drawLogs(canvas);
               String url = null;
               if (this.source != null) {
                  if (this.source.uri != null) {
                     url = this.source.uri.toString();
                  } else {
                     // A source without a URI is shown by the string form of its file descriptor.
                     url = this.source.fileDescriptor.toString();
                  }
               }

               // Bottom text baseline: with a URL the position line moves up one 24 px step so the
               // URL fits below it. Example: height 1080 puts the position at 1044 and the URL at
               // 1068; without a URL the position sits at 1068.
               y = canvas.getHeight() - (url == null ? 0 : 1) * 24 - 12;
               this.drawText(canvas, ErrorCodes.formatTime(this.cachedPosition) + " / " + ErrorCodes.formatTime(this.duration), y);
               if (url != null) {
                  this.drawText(canvas, url, y + 24);
               }
            } finally {
               // Runs in finally, so the canvas is posted even if drawing throws and the surface
               // is not left locked.
               this.surface.unlockCanvasAndPost(canvas);
            }
         }

      }
   }

   // Lines longer than 60 characters keep their first 47 and last 10 characters.
   private int drawText(Canvas canvas, String text, int y) {
      if (!ErrorCodes.isEmpty(text)) {
         int textLen = text.length();
         // Example: an 80-character line becomes 47 + 3 + 10 = 60 characters.
         if (textLen > 60 && textLen > 13) {
            text = text.substring(0, 47) + "..." + text.substring(textLen - 10);
         }

         canvas.drawText(text, 12.0F, (float)y, this.textPaint);
         // Returns the next baseline 32 px lower; empty text returns y unchanged and takes no
         // space.
         return y + 32;
      } else {
         return y;
      }
   }

   private void drawLogs(Canvas canvas) {
      // The first baseline is at 30, so nine lines put the last baseline at 30 + 8 * 32 = 286.
      int baseY = 30;

      for(int i = 0; i < this.logLines.size(); ++i) {
         baseY = this.drawText(canvas, this.logLines.get(i), baseY);
      }

   }

}
