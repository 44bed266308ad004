/*
 * Shows a floating, draggable button over each activity whose class name has an MBItemConfig.
 * After init registers lifecycle callbacks, each resume stores a weak reference to the activity
 * and calls trigger, which adds layout_mb once per activity, positions the DragView and applies
 * the configured picture and click action. A click either handles internal "mb_action" names,
 * broadcasts a PopLayer intent for "poplayer" URIs, or navigates to the URI. showMagicButton,
 * hideMagicButton and the two-argument setDefaultMBPic act on the stored activity, so they do
 * nothing while it is null.
 */
package com.tmall.wireless.magicbutton;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.tmall.wireless.magicbutton.data.MBItemConfig;
import com.tmall.wireless.magicbutton.view.DragView;
import com.tmall.wireless.magicbutton.windvane.MBWVPlugin;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * 引入方式：
 * MagicButton.getInstance().init(application); 即可
 */
public class MagicButton {
    /**
     * Simple page names that isCart(String) treats as cart pages when deciding whether a click is
     * tracked.
     */
    static Set<String> cartPageNameSet = new HashSet<>();

    static {
        cartPageNameSet.add("CartFragment");
    }

    /**
     * Empty marker type: internal "mb_action" clicks are acted on only when the button's tag is an
     * instance of it.
     */
    public interface MBEventListener {

    }

    private Application mApplication;
    private boolean mInitialized = false;
    /**
     * Weak so the stored activity can still be garbage collected; it is set in onActivityResumed
     * and cleared in onActivityPaused, so it is non-null only between those two callbacks.
     */
    private WeakReference<Activity> mCurrentActivityRef;
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            mCurrentActivityRef = new WeakReference<>(activity);
            trigger();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Cleared whichever activity paused, so nothing is targeted until the next resume.
            mCurrentActivityRef = null;
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    private MagicButton() {
        // Registers the WindVane plugin under "AliMagicButton"; this runs on the first getInstance
        // call, even before init.
        WVPluginManager.registerPlugin("AliMagicButton", MBWVPlugin.class, true);
    }

    private Activity getCurrActivity() {
        // Returns null both when no reference is stored and when the referenced activity has been
        // collected.
        return (mCurrentActivityRef != null && mCurrentActivityRef.get() != null) ? mCurrentActivityRef.get() : null;
    }

    public static MagicButton getInstance() {
        if (sMagicButtonInstance == null)
            sMagicButtonInstance = new MagicButton();
        return sMagicButtonInstance;
    }

    private static MagicButton sMagicButtonInstance;

    /**
     * Only the first call has any effect; mInitialized is set even when initInner throws, so a
     * failed init is not attempted again.
     */
    public void init(Application application) {
        if (mInitialized) {
            Log.e("MagicButton", "MagicButton already initialized");
        } else {
            try {
                initInner(application);
            } catch (Throwable throwable) {
                Log.e("MagicButton", "something go wrong when init!");
            }
            mInitialized = true;
        }
    }

    private void initInner(Application application) {
        this.mApplication = application;
        this.mApplication.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    /**
     * Looks up config by the activity's fully qualified class name, so activities without a config
     * get no button. The check for an existing mb_layout makes the inflate-and-setup step run once
     * per activity instance, so resuming the same activity again leaves its button as it was. Any
     * exception is logged and swallowed.
     */
    private void trigger() {
        try {
            Activity activity = getCurrActivity();
            if (activity != null) {
                final MBItemConfig itemConfig = MBConfigCenter.getInstance().fetchItemConfig(activity.getClass().getName());
                if (itemConfig != null) {
                    ViewGroup mgLayout = activity.findViewById(R.id.mb_layout);
                    if (mgLayout == null) {
                        // Inflated without a parent and added as a full-screen view on top of the
                        // activity's existing content.
                        mgLayout = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.layout_mb, null);
                        mgLayout.setId(R.id.mb_layout);
                        activity.addContentView(mgLayout, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                        final DragView magicButton = mgLayout.findViewById(R.id.v_magicbutton);
                        magicButton.initPosition(itemConfig.position.right, itemConfig.position.bottom);
                        magicButton.enableDrag(MBItemConfig.booleanFor(itemConfig.draggable));
                        // Reads "pic" and "action" from defaultCake; if this throws, the catch
                        // below logs it after the layout has already been added.
                        setDefaultMBPic(itemConfig.defaultCake.getString("pic"), itemConfig.defaultCake.getString("action"));

                        // Non-permanent buttons start hidden and appear only when showMagicButton
                        // is called.
                        if (MBItemConfig.booleanFor(itemConfig.permanent)) {
                            mgLayout.setVisibility(View.VISIBLE);
                        } else {
                            mgLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            Log.e("MagicButton", "something go wrong when trigger");
            throwable.printStackTrace();
        }
    }

    public void setDefaultMBPic(String picUrl, String action) {
        Activity activity = getCurrActivity();
        setDefaultMBPic(activity, picUrl, action);
    }


    /**
     * Starts an asynchronous Phenix load of picUrl; on success the bitmap replaces the button
     * image, while a failure event leaves the current image. The fallback icon_mxm is set only
     * when starting the load throws. The click action is attached immediately, before any image
     * arrives, and an empty picUrl still updates the action.
     */
    public void setDefaultMBPic(final Activity activity, String picUrl, final String action) {
        if (activity != null) {
            final ViewGroup mgLayout = activity.findViewById(R.id.mb_layout);
            if (mgLayout != null) {
                final DragView magicButton = mgLayout.findViewById(R.id.v_magicbutton);
                try {
                    if (!TextUtils.isEmpty(picUrl)) {
                        Phenix.instance().with(activity)
                                .load(picUrl)
                                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                                    @Override
                                    public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                                        BitmapDrawable drawable = succPhenixEvent.getDrawable();
                                        if (drawable != null) {
                                            magicButton.setImageDrawable(drawable);
                                        }
                                        return false;
                                    }
                                })
                                .failListener(new IPhenixListener<FailPhenixEvent>() {
                                    @Override
                                    public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                                        return false;
                                    }
                                })
                                .fetch();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    magicButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_mxm));
                }
                setAction(magicButton, action);

            }
        }
    }

    /**
     * Last resource shown by the int overload of setDefaultMBPic; the fade-in runs only when the
     * id changes, and the initial -1 makes the first call animate.
     */
    private int currentResId = -1;

    /**
     * Swaps the button to a local drawable and action for scroll-driven state; unlike the URL
     * overload it sets the image synchronously.
     */
    private void setDefaultMBPic(int picId, String action) {
        Activity activity = getCurrActivity();
        if (activity != null) {
            final ViewGroup mgLayout = activity.findViewById(R.id.mb_layout);
            if (mgLayout != null) {
                final DragView magicButton = mgLayout.findViewById(R.id.v_magicbutton);
                magicButton.setImageResource(picId);
                setAction(magicButton, action);
                if (picId != currentResId) {
                    // Fades alpha from 0 to 1 over 200 ms with an ease-in-out curve.
                    ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(200);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float alpha = (float) animation.getAnimatedValue();
                            magicButton.setAlpha(alpha);
                        }
                    });
                    animator.start();
                }
                currentResId = picId;
            }
        }
    }

    /**
     * Replaces any previous click listener, so the most recent action set for the button wins.
     */
    private void setAction(final DragView magicButton, final String action) {
        magicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!TextUtils.isEmpty(action)) {
                        //如果是内部事件
                        if (action.startsWith("mb_action")) {
                            if (magicButton.getTag() != null && magicButton.getTag() instanceof MBEventListener) {
                                if (Event.ACTION_BACK_TO_TOP.equals(action)) {
                                    // Resets the offset summed in onScrolled, so the next small
                                    // scroll counts as being near the top.
                                    marginTop = 0;
                                } else if (Event.ACTION_TO_TM_ASSISTANT.equals(action)) {

                                }
                            }
                        } else {
                            //普通Uri
                            Uri uri = Uri.parse(action);
                            // poplayer URIs are not navigated: the whole action string goes as the
                            // "event" extra of a local PopLayer broadcast with an empty "param".
                            if ("poplayer".equals(uri.getScheme())) {
                                Intent intent1 = new Intent("com.alibaba.poplayer.PopLayer.action.POP");
                                intent1.putExtra("event", action);
                                intent1.putExtra("param", "");
                                LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent1);
                            } else {
                                // Every other URI, http or app scheme alike, goes through Nav
                                // using the clicked view's context.
                                Nav.from(v.getContext()).toUri(action);
                            }
                            // Click tracking fires only when currentPageName is in
                            // cartPageNameSet or the current activity is a cart activity.
                            if (isCart(currentPageName) || isCart()) {
                                UTUtil.clickEventTrack("Page_ShoppingCart", "Button_LuckyBagClick", null);
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    Log.e("MagicButton", "something go wrong when magicbtn on click.");
                }
            }

        });
    }

    /**
     * Exposure tracking checks only the activity class and fires even when no mb_layout was found.
     */
    public void showMagicButton() {
        Activity activity = getCurrActivity();
        if (activity != null) {
            ViewGroup mgLayout = activity.findViewById(R.id.mb_layout);
            if (mgLayout != null) {
                mgLayout.setVisibility(View.VISIBLE);
            }
            if (isCart()) {
                UTUtil.showEventTrack("Page_ShoppingCart", "Button_LuckyBagExpose", null);
            }
        }
    }

    public void hideMagicButton() {
        Activity activity = getCurrActivity();
        if (activity != null) {
            ViewGroup mgLayout = activity.findViewById(R.id.mb_layout);
            if (mgLayout != null) {
                mgLayout.setVisibility(View.GONE);
            }
        }
    }

    private String currentPageName = null;

    /**
     * Matches the exact fully qualified names of three cart activities; subclasses do not match.
     */
    private boolean isCart() {
        Activity currentAct = getCurrActivity();
        return currentAct != null && ("com.tmall.wireless.mcartv2.TMCartActivity".equals(currentAct.getClass().getName())
                || "com.taobao.android.trade.cart.CartTabActivity".equals(currentAct.getClass().getName())
                || "com.taobao.android.trade.cart.CartActivity".equals(currentAct.getClass().getName()));
    }

    private boolean isCart(String pageName) {
        return cartPageNameSet.contains(pageName);
    }

    /**
     * Running sum of the vertical deltas seen by onScrolled; starts at 0 and goes back to 0 on a
     * back-to-top click.
     */
    private int marginTop = 0;

    /**
     * Picks the icon by scroll direction: scrolling up (dy < 0) shows back-to-top, otherwise the
     * assistant icon. The second check forces the assistant icon while the summed offset is under
     * 30; for example, scrolling down 20 then up 5 leaves marginTop at 15, so the back-to-top icon
     * set for dy = -5 is replaced at once.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            try {
                marginTop += dy;
                if (getCurrActivity() != null) {
                    // Looked up from the activity itself, so nothing happens until trigger has
                    // added the layout for that activity.
                    final DragView magicButton = getCurrActivity().findViewById(R.id.v_magicbutton);
                    if (magicButton != null) {
                        if (dy < 0) {
                            setDefaultMBPic(R.drawable.icon_to_top, Event.ACTION_BACK_TO_TOP);
                        } else {
                            setDefaultMBPic(R.drawable.icon_mxm, Event.ACTION_TO_TM_ASSISTANT);
                        }
                        if (marginTop < 30) {
                            setDefaultMBPic(R.drawable.icon_mxm, Event.ACTION_TO_TM_ASSISTANT);
                        }
                    }
                }
            } catch (Throwable t) {
                Log.e("MagicButton", "error when onScrolled");
            }
        }
    };
}
