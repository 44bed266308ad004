/*
 * Writes a one-entry translation model into a temporary directory and points a system property at
 * it. It then builds an activity whose only content is a TextView, initialises the translate
 * manager with it and idles the main looper. The floating button is found by its text anywhere in
 * the window and clicked, and the label is expected to show the model's translation. tearDown
 * clears the property so it does not carry over to other tests.
 */
package com.taobao.htao.android.clicktranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Click translate: once the translation model is there, the floating button appears on the page,
 * and a click on it translates the Chinese texts of the page.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslateManagerTest {

    @After
    public void tearDown() {
        System.clearProperty("mlkit.translate.modelDir");
    }

    @Test
    public void clickOnFloatingButtonTranslatesChineseTexts() throws Exception {
        // A fresh temporary directory, so no model file from an earlier run is picked up.
        File dir = Files.createTempDirectory("model").toFile();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, "zh_en.properties")), "UTF-8")) {
            // The key is written as escapes, so the file stays ASCII whatever encoding a reader
            // assumes.
            out.write("\\u8d2d\\u7269\\u8f66=Shopping cart\n");
        }
        // Set before init so the model directory is known when the manager starts.
        System.setProperty("mlkit.translate.modelDir", dir.getAbsolutePath());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        TextView label = new TextView(activity);
        label.setText("购物车");
        content.addView(label);
        activity.setContentView(content);

        TranslateManager.getInstance().init(activity, Locale.ENGLISH);
        // Runs the tasks init posted to the main looper before the view tree is searched.
        shadowOf(Looper.getMainLooper()).idle();

        // The search starts at the decor view rather than the content frame, so the button is
        // found wherever in the window it was added.
        View button = findText((ViewGroup) activity.getWindow().getDecorView(), "Translate");
        assertNotNull("floating translate button", button);
        button.performClick();
        // Lets the translation posted by the click finish before the label is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Shopping cart", label.getText().toString());
    }

    /**
     * Depth-first search that returns the first TextView, Buttons included, whose text equals the
     * given text, or null. contentEquals compares characters, so styled text still matches.
     */
    private static View findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findText((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
