/*
 * Keeps a player view's control overlay in step with the player. dispatch takes each player event,
 * updates the state fields and icons, and ends in updateBars, which works out every bar's
 * visibility from shown, locked, fullScreen and fullScreenDisabled. Taps on the overlay switch
 * between show and hide. A task on the main looper's handler hides the controls a few seconds
 * later, but hide refuses while the player is neither playing nor locked, so paused controls stay
 * up. Positions reach the seek bar through SeekBarHolder, scaled against the last positive
 * duration.
 */
package com.uc.media.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.uc.media.EventDispatcher;
import com.uc.media.util.ErrorCodes;

import java.util.Map;

/**
 * The built-in controls of a player view, used where no factory gives its own: the title and
 * back button on top, the lock button on the left (full screen only), the loading circle in the
 * middle and the bar with play/pause, position, seek bar, duration, mute and full screen below.
 * A tap shows the controls, which hide again after a while; locked, only the lock button shows.
 * The buttons' taps become commands to the host player (ControlClickListener, MuteClickListener,
 * SeekBarListener); the player's events set what they show.
 */
public final class PlayerControls extends FrameLayout implements EventDispatcher {
    /**
     * Milliseconds from the last show, play or lock until hideTask runs; each scheduleHide starts
     * the count again.
     */
    private static final int HIDE_DELAY = 3000;

    /**
     * The host the buttons' commands go to; set through setViewHost, and needed before the
     * back-key event arrives.
     */
    EventDispatcher.ViewHost controller;
    /** 1 playing, 2 paused or stopped, 0 not started. */
    int playState;
    boolean fullScreen;
    /**
     * While true the bars stay hidden whatever shown says; leaving full screen clears it.
     */
    boolean locked;
    boolean muted;
    /** Milliseconds, 0 while the player has not told it. */
    int duration;
    private boolean fullScreenDisabled;
    /**
     * Whether the controls are meant to show; true at first, so the bars appear until the first
     * hide.
     */
    private boolean shown = true;

    final ImageView lockButton;
    private final LinearLayout topBar;
    private final TextView titleText;
    private final ImageView backButton;
    private final LinearLayout bottomBar;
    private final ImageView playButton;
    private final ImageView muteButton;
    private final ImageView fullScreenButton;
    private final ProgressBar loading;
    private final SeekBarHolder seekBarHolder;
    /**
     * Bound to the main looper, so hideTask changes the views on the UI thread whichever thread
     * schedules it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public PlayerControls(Context context) {
        super(context);
        ControlClickListener clickListener = new ControlClickListener(this);
        // Half-transparent black (alpha 128 of 255) behind both bars.
        int barColor = Color.argb(128, 0, 0, 0);
        // 40 dp in pixels, the height of the bars and the side of each button.
        int size = dp(40);

        topBar = new LinearLayout(context);
        topBar.setBackgroundColor(barColor);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        backButton = button(context, R.drawable.abc_btn_check_to_on_mtrl_015, "back", clickListener);
        topBar.addView(backButton, new LinearLayout.LayoutParams(size, size));
        titleText = text(context);
        topBar.addView(titleText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        addView(topBar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, size, Gravity.TOP));

        lockButton = button(context, 2130837517, "ulk", clickListener);
        addView(lockButton, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));

        loading = new ProgressBar(context);
        loading.setIndeterminate(true);
        loading.setVisibility(GONE);
        addView(loading, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

        bottomBar = new LinearLayout(context);
        bottomBar.setBackgroundColor(barColor);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        playButton = button(context, R.drawable.abc_btn_radio_to_on_mtrl_000, "start", clickListener);
        // A grey disc behind the white start and pause icons.
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(Color.GRAY);
        playButton.setBackground(disc);
        bottomBar.addView(playButton, new LinearLayout.LayoutParams(size, size));
        seekBarHolder = new SeekBarHolder(this, context);
        bottomBar.addView(seekBarHolder.positionText);
        bottomBar.addView(seekBarHolder.seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bottomBar.addView(seekBarHolder.durationText);
        muteButton = button(context, View.NO_ID, "volumeOn", new MuteClickListener(this));
        bottomBar.addView(muteButton, new LinearLayout.LayoutParams(size, size));
        fullScreenButton = button(context, 2130837506, "enterFullScreen", clickListener);
        bottomBar.addView(fullScreenButton, new LinearLayout.LayoutParams(size, size));
        addView(bottomBar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, size, Gravity.BOTTOM));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap switches the overlay; while the player is paused, hide leaves it shown.
                if (shown) {
                    hide();
                } else {
                    show();
                }
            }
        });
        // Sets the first visibility: outside full screen the top bar and the lock button start
        // hidden.
        updateBars();
    }

    @Override
    public void setViewHost(EventDispatcher.ViewHost host) {
        controller = host;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void dispatch(String event, long arg1, long arg2, Object obj) {
        switch (event) {
            case "onDisableFullScreen":
                // An arg1 of 1 disables full screen; any other value enables it.
                fullScreenDisabled = arg1 == 1L;
                break;
            case "onMutedChanged":
                // An arg1 of 1 means muted, and the icon follows.
                muted = arg1 == 1L;
                muteButton.setImageBitmap(IconRenderer.getIcon(muted ? "volumeOff" : "volumeOn"));
                break;
            case "onEnterFullScreen":
                fullScreen = true;
                fullScreenButton.setImageBitmap(IconRenderer.getIcon("exitFullScreen"));
                break;
            case "onExitFullScreen":
                fullScreen = false;
                fullScreenButton.setImageBitmap(IconRenderer.getIcon("enterFullScreen"));
                // The lock button only shows in full screen, so a lock kept after leaving it would
                // leave neither the bars nor the lock button visible.
                if (locked) {
                    locked = false;
                    lockButton.setImageBitmap(IconRenderer.getIcon("ulk"));
                }
                break;
            case "exitFullScreen":
                // The back key of a full screen view.
                controller.sendCommand("exitFullScreen", 0);
                break;
            case "onDataSourceSet":
                // The title comes from a map's "title" entry; any other object, or a map with no
                // such entry, clears the previous title.
                Object title = obj instanceof Map ? ((Map<?, ?>) obj).get("title") : null;
                titleText.setText(title == null ? "" : title.toString());
                break;
            case "onPlay":
                playState = 1;
                playButton.setImageBitmap(IconRenderer.getIcon("pause"));
                // Starts the countdown so the controls hide once playback runs.
                scheduleHide();
                break;
            case "onPause":
            case "onStop":
            case "onCompletion":
            case "onError":
                playState = 2;
                playButton.setImageBitmap(IconRenderer.getIcon("start"));
                loading.setVisibility(GONE);
                // With playState 2, show puts the bars up and schedules no hide, so they stay
                // until playback starts again.
                show();
                break;
            case "onPrepared":
            case "onDurationChanged":
                // A zero or negative duration keeps the last known one; a positive one, say 60000,
                // is shown as a time and scales later positions.
                if (arg1 > 0L) {
                    duration = (int) arg1;
                    seekBarHolder.durationText.setText(ErrorCodes.formatTime(duration));
                }
                break;
            case "onCurrentPositionChanged":
                seekBarHolder.showPosition((int) arg1);
                break;
            case "onBufferStart":
                loading.setVisibility(VISIBLE);
                break;
            case "onBufferStop":
                loading.setVisibility(GONE);
                break;
            default:
                break;
        }
        // Every event, known or not, ends here so that visibility matches the new state.
        updateBars();
    }

    /** Only the lock button stays: taps on the bars no longer reach the player. */
    void lock() {
        // hide drops the pending task and hides the bars when hiding is allowed; the lock button
        // is then forced visible, and the new task hides it later.
        hide();
        lockButton.setVisibility(VISIBLE);
        scheduleHide();
    }

    void unlock() {
        // Brings back shown and, while playing, a fresh hide countdown.
        show();
    }

    /** The controls hide after a while, unless the player is not playing. */
    void scheduleHide() {
        // Dropping the pending task first keeps a single countdown at a time.
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, HIDE_DELAY);
    }

    private void show() {
        shown = true;
        updateBars();
        if (playState == 1) {
            scheduleHide();
        }
    }

    private void hide() {
        handler.removeCallbacks(hideTask);
        // Paused, stopped or not started and unlocked, the controls stay shown.
        if (playState != 1 && !locked) {
            return;
        }
        shown = false;
        updateBars();
    }

    private void updateBars() {
        // Shown, unlocked and in full screen shows both bars and the lock button; locked shows
        // only the lock button; outside full screen the top bar and lock button never show.
        boolean bars = shown && !locked;
        topBar.setVisibility(bars && fullScreen ? VISIBLE : GONE);
        bottomBar.setVisibility(bars ? VISIBLE : GONE);
        lockButton.setVisibility(fullScreen && (shown || locked) ? VISIBLE : GONE);
        fullScreenButton.setVisibility(fullScreenDisabled ? GONE : VISIBLE);
    }

    private int dp(int value) {
        // Rounds half up: 40 dp at density 1.3125 is 52.5 pixels, and adding 0.5 gives 53.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private ImageView button(Context context, int id, String icon, OnClickListener listener) {
        ImageView button = new ImageView(context);
        button.setId(id);
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The icon comes from IconRenderer by name; the id argument only sets the view id.
        button.setImageBitmap(IconRenderer.getIcon(icon));
        button.setOnClickListener(listener);
        return button;
    }

    private static TextView text(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setSingleLine(true);
        text.setPadding(8, 0, 8, 0);
        return text;
    }

    /** The seek bar (thousandths of the duration) with the position and duration texts. */
    static final class SeekBarHolder {
        final PlayerControls controls;
        final SeekBar seekBar;
        final TextView positionText;
        final TextView durationText;

        SeekBarHolder(PlayerControls controls, Context context) {
            this.controls = controls;
            seekBar = new SeekBar(context);
            seekBar.setMax(1000);
            seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
            positionText = text(context);
            durationText = text(context);
            // Both texts show the time of 0 until the player reports one.
            positionText.setText(ErrorCodes.formatTime(0));
            durationText.setText(ErrorCodes.formatTime(0));
        }

        /**
         * Sets only the text and leaves the bar where it is.
         */
        void updatePositionText(int position) {
            positionText.setText(ErrorCodes.formatTime(position));
        }

        void showPosition(int position) {
            // Until a duration is known the bar stays put and only the text moves.
            if (controls.duration > 0) {
                // Long arithmetic keeps 1000 × position from overflowing int past about 35
                // minutes; a position of 30000 in a 60000 ms clip gives 500.
                seekBar.setProgress((int) (1000L * position / controls.duration));
            }
            updatePositionText(position);
        }
    }
}
