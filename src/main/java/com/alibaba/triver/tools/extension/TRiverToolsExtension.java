/*
 * When a start succeeds, runs a fixed list of detectors on the URGENT executor. If any result code
 * is not "SUCCESS" and the context is an Activity, it posts work to the UI executor that adds a
 * floating ball to that activity's decor view. Clicking the ball opens TriverEnvAnalyzerActivity
 * with all the results, and its frame animation starts one second later on the main thread.
 * showPrefetchActivity finds the App behind a Page or App node, reads the PrefetchResult that
 * PrefetchResultProxy stores on it, and opens the prefetch tool screen with that result.
 */
package com.alibaba.triver.tools.extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.point.TriverAnalyticsPoint;
import com.alibaba.triver.tools.FloatBallHelper;
import com.alibaba.triver.tools.TriverEnvAnalyzerActivity;
import com.alibaba.triver.tools.TriverPrefetchToolActivity;
import com.alibaba.triver.tools.detector.Detector;
import com.alibaba.triver.tools.detector.DetectorOne;
import com.alibaba.triver.tools.detector.DetectorTwentyEight;
import com.alibaba.triver.tools.detector.DetectorTwentyNine;
import com.alibaba.triver.tools.detector.DetectorThirty;
import com.alibaba.triver.tools.detector.DetectorThirtyOne;
import com.alibaba.triver.tools.detector.DetectorThirtyTwo;
import com.alibaba.triver.tools.detector.DetectorTwo;
import com.alibaba.triver.tools.detector.DetectorThree;
import com.alibaba.triver.tools.detector.DetectorFour;
import com.alibaba.triver.tools.detector.DetectorFive;
import com.alibaba.triver.tools.detector.DetectorSix;
import com.alibaba.triver.tools.detector.DetectorSeven;
import com.alibaba.triver.tools.detector.DetectorEight;
import com.alibaba.triver.tools.detector.DetectorNine;
import com.alibaba.triver.tools.detector.DetectorTen;
import com.alibaba.triver.tools.detector.DetectorEleven;
import com.alibaba.triver.tools.detector.DetectorTwelve;
import com.alibaba.triver.tools.detector.DetectorThirteen;
import com.alibaba.triver.tools.detector.DetectorFourteen;
import com.alibaba.triver.tools.detector.DetectorFifteen;
import com.alibaba.triver.tools.detector.DetectorSixteen;
import com.alibaba.triver.tools.detector.DetectorSeventeen;
import com.alibaba.triver.tools.detector.DetectorEighteen;
import com.alibaba.triver.tools.detector.DetectorNineteen;
import com.alibaba.triver.tools.detector.DetectorTwenty;
import com.alibaba.triver.tools.detector.DetectorTwentyOne;
import com.alibaba.triver.tools.detector.DetectorTwentyTwo;
import com.alibaba.triver.tools.detector.DetectorTwentyThree;
import com.alibaba.triver.tools.detector.DetectorTwentyFour;
import com.alibaba.triver.tools.detector.DetectorTwentyFive;
import com.alibaba.triver.tools.detector.DetectorTwentySix;
import com.alibaba.triver.tools.detector.DetectorTwentySeven;
import com.alibaba.triver.tools.prefetch.PrefetchResult;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

import tb.ComponentRegistry;

public class TRiverToolsExtension implements TriverAnalyticsPoint {

    static {
        ComponentRegistry.register(-82229962);
        ComponentRegistry.register(428836837);
    }

    @Override
    public boolean onStart(Context context, Bundle bundle) {
        // Always returns true; nothing is checked before start.
        return true;
    }

    @Override
    public void onStartSuccess(final Context context, Bundle bundle) {
        // Detector checks run on the URGENT executor; only the view changes are later sent to the
        // UI executor.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT).execute(new Runnable() {
            @Override
            public void run() {
                // New detector instances are built on every call, so no state carries over from an
                // earlier start; the order added here, such as Thirteen before Eleven, is the
                // order of the results list.
                List<Detector> detectors = new ArrayList<>();
                detectors.add(new DetectorOne());
                detectors.add(new DetectorTwo());
                detectors.add(new DetectorThree());
                detectors.add(new DetectorFour());
                detectors.add(new DetectorFive());
                detectors.add(new DetectorSix());
                detectors.add(new DetectorSeven());
                detectors.add(new DetectorEight());
                detectors.add(new DetectorNine());
                detectors.add(new DetectorTen());
                detectors.add(new DetectorThirteen());
                detectors.add(new DetectorEleven());
                detectors.add(new DetectorTwelve());
                detectors.add(new DetectorFifteen());
                detectors.add(new DetectorFourteen());
                detectors.add(new DetectorSeventeen());
                detectors.add(new DetectorSixteen());
                detectors.add(new DetectorNineteen());
                detectors.add(new DetectorEighteen());
                detectors.add(new DetectorTwenty());
                detectors.add(new DetectorTwentyOne());
                detectors.add(new DetectorTwentyTwo());
                detectors.add(new DetectorTwentyThree());
                detectors.add(new DetectorTwentyFour());
                detectors.add(new DetectorTwentyFive());
                detectors.add(new DetectorTwentySix());
                detectors.add(new DetectorTwentySeven());
                detectors.add(new DetectorTwentyEight());
                detectors.add(new DetectorTwentyNine());
                detectors.add(new DetectorThirty());
                detectors.add(new DetectorThirtyOne());
                detectors.add(new DetectorThirtyTwo());

                final ArrayList<Detector.Result> results = new ArrayList<Detector.Result>();
                // One failure is enough: with 31 codes equal to "SUCCESS" and one other code,
                // allSuccess ends false. TextUtils.equals also treats a null code as a failure.
                boolean allSuccess = true;
                for (Detector detector : detectors) {
                    // check runs before getResult so the result reflects this run.
                    detector.check(context);
                    results.add(detector.getResult());
                    if (!TextUtils.equals(detector.getResult().code, "SUCCESS")) {
                        allSuccess = false;
                    }
                }
                if (!allSuccess) {
                    // A context that is not an Activity has no window to hold the ball, so
                    // failures are then not shown at all.
                    if (context instanceof Activity) {
                        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The ball view is inflated with the application context but
                                    // attached to the activity's decor view, and clicking it
                                    // starts the analyzer.
                                    FloatBallHelper.showFloatBall(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), R.layout.triver_env_floatball, (ViewGroup) ((Activity) context).getWindow().getDecorView(), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(context, TriverEnvAnalyzerActivity.class);
                                            // results is declared final outside the executors so
                                            // that this listener can capture the full list.
                                            intent.putExtra("results", results);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        }
                                    });
                                    // Depends on the inflated layout holding an env_floatball
                                    // view; a missing view or failed cast throws and is handled by
                                    // the catch below.
                                    final ImageView imageView = (ImageView) ((ViewGroup) ((Activity) context).getWindow().getDecorView()).findViewById(R.id.env_floatball);
                                    imageView.setBackgroundResource(R.drawable.triver_float_ball_anim);
                                    // The background was just set from an animation resource,
                                    // which is why the cast to AnimationDrawable is made.
                                    final AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();
                                    // The animation starts on the main thread with a 1000 ms
                                    // delay.
                                    ExecutorUtils.runOnMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            anim.start();
                                        }
                                    }, 1000);
                                } catch (Throwable e) {
                                    // Any failure while adding the ball is only logged as a
                                    // warning, so it never reaches the executor.
                                    RVLogger.w("TRiverToolsExtension", Log.getStackTraceString(e));
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void showPrefetchActivity(final Context context, Node node) {
        // Without a context nothing is opened.
        if (context == null) {
            return;
        }
        App app = null;
        // A Page gives its owning App and an App node is used directly; a null node or any other
        // node type leaves app null, and the screen then opens with a null result.
        if (node instanceof Page) {
            app = ((Page) node).getApp();
        }
        if (node instanceof App) {
            app = (App) node;
        }
        PrefetchResult prefetchResult = null;
        if (app != null) {
            prefetchResult = app.getData(PrefetchResult.class);
        }
        // Copied into a final local so the runnable can capture it.
        final PrefetchResult finalPrefetchResult = prefetchResult;
        try {
            // The start is handed to the main thread; an exception thrown by runOnMain is printed
            // and not propagated.
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    TriverPrefetchToolActivity.start(context, finalPrefetchResult);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
