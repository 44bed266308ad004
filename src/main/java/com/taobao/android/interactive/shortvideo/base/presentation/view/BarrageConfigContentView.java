/*
 * Shows one barrage entry either as plain text or as an image that a BarrageContent maps to that
 * text. setContent first clears the pending state. It chooses text when there is no content or no
 * image URL. Otherwise it stores a target height and the text as a fallback, then starts an image
 * load. When the load finishes, the success listener resizes the image view to that height while
 * keeping the image's aspect ratio, but only if the finished URL matches the one the view is still
 * loading. The failure listener falls back to the stored text, and performTextOrImageContent is
 * where visibility between the two children is switched.
 */
package com.taobao.android.interactive.shortvideo.base.presentation.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.taobao.android.interactive.shortvideo.base.presentation.BarrageContent;
import com.taobao.android.interactive.utils.StringUtils;
import com.taobao.htao.android.R;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import tb.ModuleInitializer;

public class BarrageConfigContentView extends FrameLayout {

    private TUrlImageView tUrlImageView;
    private TextView textView;

    /**
     * Fallback text for a failed image load; setContent fills it only when it takes the image
     * path, and leaves it null otherwise.
     */
    private String mTargetActualText;
    /**
     * Height the loaded image is scaled to, used as the layout height; it stays zero on the text
     * path, and ensureViewSize then logs and keeps the current size.
     */
    private int mTargetImageHeight;

    static {
        ModuleInitializer.register(-93282945);
    }

    public BarrageConfigContentView(@NonNull Context context) {
        super(context);
        init();
    }

    public BarrageConfigContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarrageConfigContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BarrageConfigContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Called by the image view when a load completes.
     */
    private final IPhenixListener<SuccPhenixEvent> succPhenixEventIPhenixListener = new IPhenixListener<SuccPhenixEvent>() {
        @Override
        public boolean onHappen(SuccPhenixEvent phenixSuccessEvent) {
            return handleSuccess(phenixSuccessEvent);
        }

        public boolean handleSuccess(SuccPhenixEvent phenixSuccessEvent) {
            String successImageURL = phenixSuccessEvent.getUrl();
            // Matching against the URL being loaded now means a late result from an earlier
            // setContent call cannot resize the view for a different image.
            String targetImageURL = tUrlImageView.getLoadingUrl();

            if (!TextUtils.isEmpty(successImageURL) && !TextUtils.isEmpty(targetImageURL)) {
                if (successImageURL.equals(targetImageURL)) {
                    BitmapDrawable bitmapDrawable = phenixSuccessEvent.getDrawable();

                    int w = bitmapDrawable.getIntrinsicWidth();
                    int h = bitmapDrawable.getIntrinsicHeight();
                    ensureViewSize(tUrlImageView, w, h);
                }
            }

            return false;
        }
    };

    /**
     * Called on a failed load; it switches to text using mTargetActualText, which setContent fills
     * only when it started an image load.
     */
    private final IPhenixListener<FailPhenixEvent> failPhenixEventIPhenixListener = new IPhenixListener<FailPhenixEvent>() {
        @Override
        public boolean onHappen(FailPhenixEvent phenixFailEvent) {
            return handleFail(phenixFailEvent);
        }

        public boolean handleFail(FailPhenixEvent phenixFailEvent) {
            performTextOrImageContent(true, mTargetActualText, null);
            return false;
        }
    };

    /**
     * Inflates the layout into this FrameLayout and wires both listeners once; both children start
     * INVISIBLE, so they keep their space until setContent picks one.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ict_layout_barrage_content, this);
        textView = findViewById(R.id.text_layout_barrage_content);
        tUrlImageView = findViewById(R.id.image_layout_barrage_content);
        tUrlImageView.succListener(succPhenixEventIPhenixListener);
        tUrlImageView.failListener(failPhenixEventIPhenixListener);

        textView.setVisibility(View.INVISIBLE);
        tUrlImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * A null or empty actualText becomes "" so getImageUrl and the text view never receive null.
     */
    public void setContent(@Nullable BarrageContent content, @Nullable String actualText) {
        // Resetting first means a text-only call leaves no stale height or fallback text behind
        // for listeners of an earlier load.
        mTargetImageHeight = 0;
        mTargetActualText = null;

        if (StringUtils.isEmpty(actualText)) {
            actualText = "";
        }

        if (content == null) {
            performTextOrImageContent(true, actualText, null);
            return;
        }

        String targetImageURL = content.getImageUrl(actualText);
        if (StringUtils.isEmpty(targetImageURL)) {
            //没有对应的图片地址，使用文本显示
            performTextOrImageContent(true, actualText, null);
            return;
        }

        // This must be set before the load starts, because the success listener reads it in
        // ensureViewSize.
        mTargetImageHeight = content.getImageHeight(getContext(), actualText);

        mTargetActualText = actualText;
        performTextOrImageContent(false, null, targetImageURL);
    }

    /**
     * Whichever child is not used is set to GONE so it takes no space, and its content is cleared.
     */
    private void performTextOrImageContent(boolean useText, String text, String url) {
        if (useText) {
            textView.setText(text);
            tUrlImageView.setImageUrl(null);
        } else {
            textView.setText(null);
            tUrlImageView.setImageUrl(url);
        }

        textView.setVisibility(useText ? View.VISIBLE : View.GONE);
        tUrlImageView.setVisibility(useText ? View.GONE : View.VISIBLE);
    }

    /**
     * 按目标高度等比缩放View，使其宽高比与图片一致
     */
    private void ensureViewSize(View view, int imageWidth, int imageHeight) {
        // Width follows the target height: with height 60 and an image of 200x100, w = 60 / 100 *
        // 200 = 120, so the view becomes 120x60; any non-positive input logs and keeps the current
        // size.
        int h = mTargetImageHeight;
        int w = 0;
        if (imageWidth > 0 && imageHeight > 0 && h > 0) {
            w = (int) (h * 1.0f / imageHeight * imageWidth);
        } else {
            Log.e("TBVIDEO", "illegal image size");
            return;
        }

        boolean changed = false;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view without layout params gets new ones built with the computed size.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(w, h);
            changed = true;
        }

        if (lp.width != w) {
            lp.width = w;
            changed = true;
        }

        if (lp.height != h) {
            lp.height = h;
            changed = true;
        }

        // setLayoutParams is called only when a dimension differs, which avoids a relayout when
        // the size already matches.
        if (changed) {
            view.setLayoutParams(lp);
        }

        String str = "target " + w + " & " + h + "   image " + imageWidth + " & " + imageHeight;
    }

}
