/*
 * Displays prefetch results as plain text rows in two stacked containers, one for static and one
 * for dynamic results. start puts the PrefetchResult into an intent as a serializable extra and
 * launches the screen. onCreate binds the two containers in initViews before loadPrefetchResult
 * reads the extra and adds one TextView per string, so initViews must run first. A missing extra
 * or one of another type leaves both containers empty.
 */
package com.alibaba.triver.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.alibaba.triver.kit.api.utils.DensityUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.triver.tools.prefetch.PrefetchResult;
import com.taobao.htao.android.R;

import java.util.List;

import tb.ComponentRegistry;

public class TriverPrefetchToolActivity extends AppCompatActivity {

    private List<String> staticResults;
    private List<String> dynamicResults;

    private LinearLayout staticContainer;
    private LinearLayout dynamicContainer;

    static {
        ComponentRegistry.register(-992987072);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.triver_prefetch_tool_activity);
        initViews();
        loadPrefetchResult();
    }

    private void initViews() {
        staticContainer = findViewById(R.id.prefetch_static_content);
        dynamicContainer = findViewById(R.id.prefetch_dynamic_content);
    }

    private void loadPrefetchResult() {
        try {
            Intent intent = getIntent();
            // The instanceof test also rejects null, so a missing extra or one of the wrong type
            // ends loading with nothing added.
            Object object = intent.getSerializableExtra("prefetchResult");
            PrefetchResult prefetchResult = null;
            if (object instanceof PrefetchResult) {
                prefetchResult = (PrefetchResult) object;
            }
            if (null == prefetchResult) return;
            staticResults = prefetchResult.getStaticResult();
            dynamicResults = prefetchResult.getDynamicResult();
            // Each string becomes a full-width, wrap-height row with an 8dp top margin converted
            // to pixels. A null list is skipped.
            if (staticResults != null) {
                for (String s : staticResults) {
                    TextView textView = createTextView(s);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = DensityUtils.dip2px(this, 8.0F);
                    staticContainer.addView(textView, params);
                }
            }

            if (dynamicResults != null) {
                for (String s : dynamicResults) {
                    TextView textView = createTextView(s);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = DensityUtils.dip2px(this, 8.0F);
                    dynamicContainer.addView(textView, params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private TextView createTextView(String text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        return textView;
    }

    /**
     * Does nothing for a null context. A null result still opens the screen, which then shows no
     * rows. Exceptions from starting the activity are printed, not thrown.
     */
    public static void start(Context context, PrefetchResult prefetchResult) {

        if (null == context) return;
        try {
            Intent intent = new Intent(context, TriverPrefetchToolActivity.class);
            if (prefetchResult != null) {
                intent.putExtra("prefetchResult", prefetchResult);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
