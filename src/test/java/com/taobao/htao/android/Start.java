package com.taobao.htao.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the program the way a phone does: MainApplication from the manifest, then the launcher
 * activity, or the activity that -Dstart.link (a URL such as htaobao://...) or -Dstart.activity
 * (a class name) resolves to. Runs the main looper, prints the screen and writes a PNG of it
 * (-Dstart.png, default target/start.png). Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // the start's posted work (such as services it binds connecting) runs before the screen opens
        shadowOf(Looper.getMainLooper()).idle();
        // -Dstart.grant=PERMISSION,...: the permissions that the user grants when the screen asks
        String grant = System.getProperty("start.grant");
        if (grant != null && !grant.isEmpty()) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(grant.split(","));
        }
        Activity activity = launch(intent());
        // work on other threads (requests, a page engine's render) posts back while the screen
        // settles: -Dstart.wait milliseconds of it (default 2000) before the screen is taken
        for (long waited = 0; waited < Long.getLong("start.wait", 2000); waited += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        StringBuilder out = new StringBuilder("activity: " + activity.getClass().getName() + "\n");
        print(activity.getWindow().getDecorView(), 1, out);
        System.out.println(out);
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("start.png", "target/start.png");
        try (FileOutputStream file = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("screen written to " + png);
    }

    static Intent intent() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        String link = System.getProperty("start.link");
        String activity = System.getProperty("start.activity");
        Intent intent;
        if (activity != null && !activity.isEmpty()) {
            intent = new Intent().setClassName(pkg, activity);
            if (link != null && !link.isEmpty()) {
                intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
            }
        } else if (link != null && !link.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(pkg);
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        }
        // -Dstart.extra.NAME=VALUE: string extras of the intent, as the caller of a screen gives them
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("start.extra.")) {
                intent.putExtra(name.substring("start.extra.".length()), System.getProperty(name));
            }
        }
        return intent(intent);
    }

    /** The intent with the component of the manifest's activity that handles it. */
    static Intent intent(Intent intent) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalStateException("no activity of the manifest handles " + intent);
            }
            intent.setComponent(new ComponentName(pkg, info.activityInfo.name));
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        // As on a phone, an activity that finishes in onCreate is destroyed without being started.
        if (controller.get().isFinishing()) {
            controller.destroy();
        } else {
            // As on a phone, the shown window takes the focus.
            controller.start().postCreate(null).resume().visible().windowFocusChanged(true);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = controller.get();
        // An activity that finishes at once after starting another (a dispatcher) hands the
        // screen to the one it started, as on a phone.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (activity.isFinishing() && next != null && next.getComponent() != null) {
            System.out.println("started by " + type.getName() + ": " + next);
            return launch(next);
        }
        return activity;
    }

    static void print(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}
