package com.taobao.htao.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.taobao.login4android.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchMyt {
    @Test
    public void links() throws Exception {
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        String[] links = System.getProperty("links").split(",");
        for (String l : links) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(l)).setPackage(RuntimeEnvironment.getApplication().getPackageName());
                Activity a = Start.launch(Start.intent(i));
                StringBuilder out = new StringBuilder("LINK " + l + " -> " + a.getClass().getName() + "\n");
                Start.print(a.getWindow().getDecorView(), 1, out);
                System.out.println(out);
            } catch (Throwable t) {
                System.out.println("LINK " + l + " FAILED " + t);
                t.printStackTrace(System.out);
            }
        }
    }
}
