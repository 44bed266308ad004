/*
 * Runs a banner carousel that advances one page at a time on a timer, with subclasses supplying
 * the image list for each page, visibility and expiry. When the timer fires `LooperRunnable`, it
 * runs on the main looper, stops the timer and asks `manager` to redo its preloads. When that
 * finishes, the page advances only if the loop has not expired and the view is shown. Advancing
 * wraps `currentPageNum`, preloads the following page, then builds and starts a fresh timer,
 * pausing it if the view is hidden. Once `entranceDegrade` becomes true, every later tick stops
 * the timer.
 */
package com.taobao.homepage.view.widgets.mainbaner;

import android.content.Context;
import android.os.Looper;

import com.taobao.android.dinamic.view.IntensiveHandlerTimer;
import com.taobao.android.home.component.utils.HLog;
import com.taobao.android.home.component.utils.HomeSwitchCenter;
import com.taobao.homepage.view.manager.ImagePreLoadManager;

import java.util.ArrayList;

abstract public class AnimationLoopSwitchLogic {

    /**
     * Valid indexes are 0 to pageSize - 1; with pageSize 3, page 2 is followed by page 0.
     */
    int pageSize = -1;//页面数量，用于判定轮播预渲染时机
    int currentPageNum = -1;//当前页码
    protected int viewType = 1;

    /**
     * Delay given to every timer that `initTimer` creates.
     */
    private int originInterval = 6000;
    IntensiveHandlerTimer animationTimer;
    private ImagePreLoadManager manager;
    protected Context context;
    boolean entranceDegrade;

    public AnimationLoopSwitchLogic(Context context) {
        manager = new ImagePreLoadManager();
        this.context = context;
    }

    public abstract boolean isCurrentLoopExpired();

    /**
     * @param nextPageNum
     */
    protected abstract ArrayList<ImagePreLoadManager.ImageInfo> buildPreLoadImgList(int nextPageNum);

    /**
     * 预加载
     */
    final void preLoadNextImage() {

        int nextPageNum = getNextPageNum();

        manager.preLoad(context, buildPreLoadImgList(nextPageNum), null);

    }

    /**
     * Stops any previous timer before replacing it, so an old timer keeps no ticks going; the new
     * timer is not started here, so callers must start it.
     */
    final void initTimer() {
        HLog.d(getTag(), "initTimer");
        if (animationTimer != null) {
            animationTimer.stop();
        }
        animationTimer = new IntensiveHandlerTimer(originInterval, LooperRunnable);
    }

    protected String getTag(){
        return "AnimationLoopSwitchLogic";
    }

    /**
     * 切换下一页
     */
    public void startNextPageAfterAnimation() {
        // Wraps the index: with pageSize 3, page 2 goes to 0 and page 1 goes to 2.
        if (currentPageNum == pageSize - 1) {
            currentPageNum = 0;
        } else {
            currentPageNum++;
        }

        //预渲染下一页
        preLoadNextImage();

        HLog.d(getTag(),"startNextPageAfterAnimation");
        initTimer();
        animationTimer.start();

        // The timer is started and then paused at once, so it stays in existence while the banner
        // is off screen.
        if (!isShown()) {
            //切换完成后如果不可见直接暂停
            HLog.d(getTag(), "startNextPageAfterAnimation pause");
            animationTimer.pause();
        }

    }

    private int getNextPageNum() {
        int nextPageNum = currentPageNum + 1;
        // With pageSize 3 and current page 2, the next page is 0.
        if (nextPageNum == pageSize) {
            nextPageNum = 0;
        }
        return nextPageNum;
    }

    protected abstract boolean isShown();

    private void startPage() {
        HLog.d(getTag(), "startPage");
        manager.rePreLoad(new ImagePreLoadManager.PreLoadAllCompleteListener() {
            @Override
            public void onComplete(ArrayList<ImagePreLoadManager.DownloadTask> resultList) {
                HLog.d(getTag(), "startPage startPagePreLoadCallback");
                if (isCurrentLoopExpired() || !isShown()) {
                    return;
                }
                HLog.d(getTag(), "animation call back start next page");

                startNextPageAfterAnimation();

            }
        });
    }

    /**
     * 手动停止轮播定时器
     */
    public void stopTimer() {

        HLog.d(getTag(), "stopTimer");
        if (animationTimer != null) {
            animationTimer.stop();
            animationTimer = null;
        }
    }


    private Runnable LooperRunnable = new Runnable() {

        @Override
        public void run() {

            HLog.d(getTag(), "nextpage start");
            if (entranceDegrade) {
                stopTimer();
                return;
            }
            // Queries the switch only until it first reports degrade.
            entranceDegrade = HomeSwitchCenter.t11EntranceDegrade();
            if (entranceDegrade) {
                stopTimer();
                return;
            }

            // The timer is stopped before `startPage` so that no further tick fires while the
            // preload runs; `startNextPageAfterAnimation` later creates a new timer.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                stopTimer();
                startPage();
            }

        }
    };

}
