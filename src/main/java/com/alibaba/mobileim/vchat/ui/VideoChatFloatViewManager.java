/*
 * Shows an ongoing video call as a small overlay window above other apps that can be dragged and,
 * on release, glides step by step to the nearer left or right screen edge. One shared instance
 * holds the window manager, the inflated layout and a main-thread handler. createFloatView builds
 * and attaches the window once, guarded by the static isCreated flag, and passes its video surface
 * to VChatEngineManager as the remote or local renderer. Tapping the window clears the flag,
 * reopens VideoChatActivity for the same call and detaches the window. removeFloatView detaches it
 * without reopening anything.
 */
package com.alibaba.mobileim.vchat.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.vchat.presenter.VChatEngineManager;
import com.alibaba.mobileim.vchat.utils.VideoAppMonitor;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import org.webrtc.SurfaceViewRenderer;

/**
 * 正在视频通话的最小化小窗，调整好尺寸平移到屏幕左右两边
 *
 */
public class VideoChatFloatViewManager {

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * same window manager and layout fields.
     */
    private static VideoChatFloatViewManager instance = new VideoChatFloatViewManager();

    private VideoChatFloatViewManager(){
    }

    public static VideoChatFloatViewManager getInstance() {

        return instance;
    }

    /**
     * Shared by creation, the tap handler, removeFloatView and the snap animation. While true,
     * further createFloatView calls are ignored. Once cleared, any pending snap step stops without
     * touching the layout.
     */
    public static boolean isCreated = false;

    /**
     * Bound to the main looper, so the snap steps run on the UI thread whichever thread created
     * the manager.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private WindowManager mWindowManager;

    private FrameLayout mFloatLayout;

    /**
     * The snap crosses half the screen in this many steps, each widthPixels / 2 / STEP_NUM pixels
     * long; on a 1080 px wide screen that is 1080 / 2 / 20 = 27 px every 10 ms.
     */
    private static final int STEP_NUM = 20;

    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared with later moves to tell a drag
     * from a tap.
     */
    static float beginX;

    static float beginY;

    /**
     * Set once a move strays more than 5 dp from the down point. While true, every touch event
     * repositions the window and is consumed.
     */
    static boolean isReadyToMove = false;

    /**
     * Sizes the window to 84 x 150 dp, placed 10 dp from the left and 5 dp from the top; at
     * density 3 that is 252 x 450 px at (30, 15). The same size goes to both the window params and
     * the layout so the two agree.
     */
    public void createFloatView(Context mContext,
                                final UserContext mUserContext, final String mNick, boolean isRemoteView) {
        if (isCreated) {
            return;
        }
        isCreated = true;

        // Both values are read once here; the snap bounds use this width rather than re-reading
        // the display.
        final float density = mContext.getResources().getDisplayMetrics().density;
        final int widthPixels= mContext.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // 设置window type
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Before Android O apps use TYPE_SYSTEM_ALERT; from O on, an app's overlay window must
            // use TYPE_APPLICATION_OVERLAY.
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        // 设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.RGBA_8888;
        // 设置Window flag
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // 调整悬浮窗口至左上角
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 以屏幕左上角为原点，设置x、y初始值
        wmParams.x = (int) (10 * density);
        wmParams.y = (int) (5 * density);

        // 设置悬浮窗口长宽数据
        final int width = (int) (84 * density);
        wmParams.width = width;
        final int height = (int) (150 * density);
        wmParams.height = height;

        // 获取浮动窗口视图所在布局 
        LayoutInflater inflater = LayoutInflater.from(SysUtil.sApp);
        // Inflated from the application context with no parent, so the window manager is the
        // view's only container.
        mFloatLayout = (FrameLayout) inflater.inflate(R.layout.aliwx_vchat_float_layout,
                null);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.width = width;
        lp.height = height;
        mFloatLayout.setLayoutParams(lp);
        // This renderer is handed to the engine, so the call's video draws into the small window.
        SurfaceViewRenderer mFloatVideoView = (SurfaceViewRenderer) mFloatLayout
                .findViewById(R.id.float_video_view);

        // isRemoteView picks whether this surface shows the peer's stream or the local camera.
        if (isRemoteView) {
            VChatEngineManager.getInstance().setRemoteView(mFloatVideoView);
        } else {
            VChatEngineManager.getInstance().setLocalView(mFloatVideoView);
        }
        // 添加mFloatLayout
        mWindowManager.addView(mFloatLayout, wmParams);

        // Measured with unspecified specs so getMeasuredWidth and getMeasuredHeight are available
        // to the drag and snap code, which use them to centre the window on the finger and to find
        // the edge positions.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        mFloatLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // A move counts as a drag past 5 dp on either axis; at density 3, a move
                        // of 16 px from the down point starts a drag.
                        if (Math.abs(event.getRawY() - beginY) > 5 * density
                                || Math.abs(event.getRawX() - beginX) > 5 * density) {
                            isReadyToMove = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        final int[] location = new int[2];
                        mFloatLayout.getLocationOnScreen(location);
                        WxLog.d("test", "ACTION_UP:" + location[1]);
                        // Turns the on-screen top into the params y used during the snap by
                        // subtracting 25 dp. It is computed once at release and reused by every
                        // step.
                        final int currentY = (int) (location[1] - 25 * density);
                        // Starts the snap 10 ms after release; the runnable re-posts itself every
                        // 10 ms until the window sits at a margin.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Stops quietly if the window was removed or tapped away in the
                                // meantime.
                                if (isCreated) {
                                    boolean isReachBoundary = true;
                                    int[] location = new int[2];
                                    mFloatLayout.getLocationOnScreen(location);
                                    int currentX = location[0];
                                    int sreenWidth = widthPixels;
                                    int stepLen = sreenWidth / 2 / STEP_NUM;
                                    // Compares the window's centre with the screen's centre, and
                                    // an exactly centred window goes left. Example: on a 1080 px
                                    // screen, a 252 px window at x 450 has its centre at 576,
                                    // which is over 540, so it moves right.
                                    if (currentX + mFloatLayout.getMeasuredWidth() / 2 > sreenWidth / 2) {// 靠近屏幕右侧，向右移动
                                        // The right target is screen width minus window width
                                        // minus a 10 dp margin. The final step clamps to it
                                        // instead of overshooting: 1080 - 252 - 30 = 798 at
                                        // density 3.
                                        if (currentX + stepLen >= (sreenWidth - mFloatLayout.getMeasuredWidth()
                                                - (int) (10 * density))) {
                                            currentX = sreenWidth - mFloatLayout.getMeasuredWidth()
                                                    - (int) (10 * density);
                                        } else {
                                            currentX = currentX + stepLen;
                                            isReachBoundary = false;
                                        }

                                        wmParams.x = currentX;
                                        wmParams.y = currentY;
                                        mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                                    } else {// 向左移动
                                        // The left target is the same 10 dp margin used for the
                                        // starting x. A step that would pass it lands on it
                                        // instead and ends the snap.
                                        if (currentX - stepLen <= (int) (10 * density)) {
                                            currentX = (int) (10 * density);
                                        } else {
                                            currentX = currentX - stepLen;
                                            isReachBoundary = false;
                                        }
                                        wmParams.x = currentX;
                                        wmParams.y = currentY;
										if(isCreated) {
											mWindowManager.updateViewLayout(mFloatLayout, wmParams);
										}
                                    }
                                    // isReachBoundary is cleared only when a full step was taken,
                                    // so the loop ends on the frame that lands on the margin.
                                    // Going from 450 toward 798 at 27 px per step, the 13th step
                                    // clamps, about 130 ms in all.
                                    if (!isReachBoundary) {
                                        mHandler.postDelayed(this, 10);
                                    }
                                }
                            }
                        }, 10);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // Records the down point and resets the drag flag, so each gesture starts
                        // as a possible tap.
                        beginX = event.getRawX();
                        beginY = event.getRawY();
                        isReadyToMove = false;
                        break;
                }
                // Centres the window on the finger, shifted up by 25 pixels.
                if (isReadyToMove && event != null && mFloatLayout != null) {
                    wmParams.x = ((int) event.getRawX() - mFloatLayout
                            .getMeasuredWidth() / 2);
                    wmParams.y = ((int) event.getRawY() - mFloatLayout
                            .getMeasuredHeight() / 2 - 25);
                    mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                    // 拖动时消费事件，不触发点击
                    return true;
                }
                // Returning false for non-drag events lets the view's own click handling see the
                // down/up pair and call onClick.
                return false;
            }
        });

        mFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first, so a pending snap step stops and a later removeFloatView does not
                // remove the view again.
                isCreated = false;
                Context context = IMChannel.getApplication();
                Intent intent = new Intent(context,
                        VideoChatActivity.class);
                // These extras reopen the call screen for the ongoing call. Channel, target and
                // multi-chat state come from the engine; the user context and nick are the ones
                // given to createFloatView.
                intent.putExtra("EXTRA_CALLING_TYPE", 256);
                intent.putExtra("EXTRA_CHANNEL_ID",
                        VChatEngineManager.getInstance().getChannelId());
                intent.putExtra("EXTRA_OPEN_TYPE", 3);
                intent.putExtra("EXTRA_TARGET_ID",
                        VChatEngineManager.getInstance().getTargetId());
                intent.putExtra("user_context", mUserContext);
                intent.putExtra("VideoChatNick", mNick);
                intent.putExtra("EXTRA_IS_MULTI_CHAT",
                        VChatEngineManager.getInstance().isMultiChat());
                // NEW_TASK is needed because the activity is started from the application context,
                // not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                VideoAppMonitor.minimizeWin(false);
                mWindowManager.removeView(mFloatLayout);
            }
        });
    }

    /**
     * Detaches the window only if the flag says it is showing, clearing the flag first. Any error
     * from the window manager is logged, not thrown.
     */
    public void removeFloatView() {
        WxLog.d("test", "removeFloatView");
        try {
            if (isCreated) {
                isCreated = false;
                if (mWindowManager != null && mFloatLayout != null) {
                    mWindowManager.removeView(mFloatLayout);
                }
            }
        } catch (Throwable throwable) {
            WxLog.e("removeFloatView", throwable.getMessage(), throwable);
        }
    }
}
