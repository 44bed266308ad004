/*
 * Draws a card of layered background, text and image elements, scaling each element's position and
 * size from a 369-unit-wide design to the view's measured width. render copies a template list and
 * a map of field values, then invalidates. onDraw walks the templates in order, so later elements
 * paint over earlier ones, and dispatches each to a drawer by its type. Text and image elements
 * name a key in the field map and draw nothing when that key has no value. Images are fetched by
 * one ImgLoader per URL, and onDrawableLoaded stores the result and triggers a redraw that paints
 * it.
 */
package com.taobao.search.sf.widgets.list.listcell.smartdecisionauction;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.taobao.search.mmd.uikit.iconlist.ImgLoader;
import com.taobao.uikit.feature.view.TView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SmartDecisionView extends TView implements ImgLoader.ImgHolder {

    /**
     * Measured width in pixels, refreshed on every measure pass; it is the scale factor for all
     * template units, so before the first measure every element scales to zero.
     */
    private int mWidth;
    private Paint mBackgroundPaint = new Paint();
    private TextPaint mTextPaint = new TextPaint();
    /**
     * Element templates in drawing order, replaced as a whole on each render call.
     */
    private List<AiLayoutInfo> mTemplates = new ArrayList<>();
    /**
     * Field values looked up by the templates' text and image field names.
     */
    private Map<String, String> mStyleInfo = new ArrayMap<>();
    /**
     * One loader per image URL, keyed by the URL's hashCode, so a URL whose load is still pending
     * is not requested again on each redraw.
     */
    private SparseArray<ImgLoader> mLoaders = new SparseArray<>();
    /**
     * Loaded images keyed by the same URL hash as the loaders.
     */
    private SparseArray<Drawable> mDrawables = new SparseArray<>(2);

    private final static String TAG = "SmartDecisionView";
    private final static String TYPE_BG = "background";
    private final static String TYPE_TEXT = "text";
    private final static String TYPE_IMG = "img";

    private final static String ALIGN_LEFT = "left";
    private final static String ALIGN_CENTER = "center";
    private final static String ALIGN_RIGHT = "right";

    /**
     * Design width in template units; transformToPixel maps this value to the full view width.
     */
    private final static float REM_IMAGE_WIDTH = 369f;

    public SmartDecisionView(Context context) {
        this(context, null);
    }

    public SmartDecisionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setAntiAlias(true);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without templates or field values there is nothing to lay out, so the view stays blank.
        if (mTemplates.size() == 0 || mStyleInfo.size() == 0) {
            return;
        }

        for (AiLayoutInfo element : mTemplates) {
            if (TextUtils.isEmpty(element.type)) {
                continue;
            }

            // The layout is scaled from template units before the type check, so every drawer gets
            // pixel coordinates.
            LayoutInfo layoutInfo = genegrateLayoutInfo(element);
            switch (element.type) {
                case TYPE_BG:
                    drawBgElement(element, canvas, layoutInfo);
                    break;
                case TYPE_TEXT:
                    drawTextElement(element, canvas, layoutInfo);
                    break;
                case TYPE_IMG:
                    drawImgElement(element, canvas, layoutInfo);
                    break;
                default:
                    continue;
            }
        }
    }

    /**
     * Copies both arguments into this view's own list and map, so later changes to the caller's
     * collections do not affect drawing until render is called again.
     */
    public void render(@NonNull List<AiLayoutInfo> templates,
                       @NonNull Map<String, String> styleInfo) {
        mTemplates.clear();
        mTemplates.addAll(templates);
        mStyleInfo.clear();
        mStyleInfo.putAll(styleInfo);
        invalidate();
    }

    private void drawTextElement(AiLayoutInfo templateInfo, Canvas canvas,
                                 LayoutInfo layoutInfo) {
        float posX;
        if (TextUtils.isEmpty(templateInfo.textFieldName)) {
            return;
        }
        String content = mStyleInfo.get(templateInfo.textFieldName);
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // Typeface and color are set on every call because one TextPaint is shared by all text
        // elements and would otherwise keep the previous element's settings.
        if (!TextUtils.isEmpty(templateInfo.textFont)) {
            Typeface typeface = Typeface.create(templateInfo.textFont, Typeface.NORMAL);
            mTextPaint.setTypeface(typeface);
        } else {
            mTextPaint.setTypeface(Typeface.DEFAULT);
        }

        mTextPaint.setTextSize(transformToPixel(templateInfo.textSize));
        if (!TextUtils.isEmpty(templateInfo.textColor)) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            mTextPaint.setColor(Color.parseColor(templateInfo.textColor));
        } else {
            mTextPaint.setColor(Color.BLACK);
        }

        posX = layoutInfo.posX;
        // A missing alignment is written back onto the template as left, so later draws take the
        // left branch of the switch.
        if (TextUtils.isEmpty(templateInfo.textAlign)) {
            templateInfo.textAlign = ALIGN_LEFT;
            mTextPaint.setTextAlign(Paint.Align.LEFT);
        }

        switch (templateInfo.textAlign) {
            case ALIGN_CENTER:
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                posX = layoutInfo.width / 2f + layoutInfo.posX;
                break;
            case ALIGN_LEFT:
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                posX = layoutInfo.posX;
                break;
            case ALIGN_RIGHT:
                mTextPaint.setTextAlign(Paint.Align.RIGHT);
                posX = layoutInfo.right;
                break;
            // An unrecognized alignment keeps the left edge as x but leaves the paint's alignment
            // from whatever element was drawn before.
            default:
                break;
        }

        float posY;
        // Vertical centering: the baseline sits half the spare height above the bottom, e.g. a 40
        // px area and 20 px of text bounds give bottom minus 10; text taller than the area sits on
        // the bottom edge.
        float textAreaHeight = layoutInfo.bottom - layoutInfo.posY;
        Rect rect = new Rect();
        mTextPaint.getTextBounds(content, 0, content.length(),
            rect);
        float textHeight = rect.height();
        if (textAreaHeight > textHeight) {
            posY = layoutInfo.bottom - (textAreaHeight - textHeight)
                / 2f;
        } else {
            posY = layoutInfo.bottom;
        }

        // Text wider than the element is cut to its width with a trailing ellipsis; the vertical
        // centering above was measured on the untruncated text.
        CharSequence truncatedContent = TextUtils.ellipsize(content, mTextPaint,
            layoutInfo.width,
            TextUtils.TruncateAt.END);

        canvas.drawText(truncatedContent, 0, truncatedContent.length(),
            posX, posY, mTextPaint);
    }


    private void drawBgElement(AiLayoutInfo templateInfo, Canvas canvas,
                               LayoutInfo layoutInfo) {

        //color-config
        String startColorStr = templateInfo.startColor;
        String endColorStr = templateInfo.endColor;
        String colorStr = templateInfo.backgroundColor;
        // A plain color wins when present; otherwise both gradient ends are needed, and with
        // neither the element is skipped.
        if (TextUtils.isEmpty(colorStr) && (TextUtils.isEmpty(startColorStr)
            || TextUtils.isEmpty(endColorStr))) {
            return;
        }

        if (!TextUtils.isEmpty(colorStr)) {
            int color = Color.parseColor(templateInfo.backgroundColor);
            // Clearing the shader matters because the background paint is shared and may still
            // hold a gradient from an earlier element.
            mBackgroundPaint.setShader(null);
            mBackgroundPaint.setColor(color);
        } else {
            int startColor = Color.parseColor(startColorStr);
            int endColor = Color.parseColor(endColorStr);
            // Horizontal gradient starting at the element's left edge and spanning its width.
            // CLAMP holds the end colors beyond it.
            Shader shader = new LinearGradient(layoutInfo.posX, 0, layoutInfo.right, 0,
                startColor, endColor,
                Shader.TileMode.CLAMP);   //设置渐变效果
            mBackgroundPaint.setShader(shader);
        }

        // alpha is a percentage, e.g. 50 gives 127. Zero means unset: a plain color keeps its own
        // alpha and a gradient draws fully opaque.
        if (templateInfo.alpha != 0) {
            mBackgroundPaint.setAlpha((int) (templateInfo.alpha / 100f * 255));
        } else if (TextUtils.isEmpty(colorStr)) {
            mBackgroundPaint.setAlpha(255);
        }

        canvas.drawRect(layoutInfo.posX, layoutInfo.posY, layoutInfo.right, layoutInfo.bottom,
            mBackgroundPaint);
    }

    /**
     * Uses the drawable cached for this URL if there is one. Otherwise a loader is created only on
     * the first request for that URL, and this pass draws the image only if it is already in the
     * cache right after the load is started; later passes with a pending loader draw nothing until
     * onDrawableLoaded fills the cache.
     */
    private void drawImgElement(AiLayoutInfo templateInfo, Canvas canvas, LayoutInfo layoutInfo) {
        String key = mStyleInfo.get(templateInfo.imgFieldName);
        if (TextUtils.isEmpty(key)) {
            return;
        }

        int hashCode = key.hashCode();
        // The loader is asked for an image at the element's scaled pixel size.
        int x = (int) layoutInfo.width;
        int y = (int) layoutInfo.height;
        Drawable drawable = mDrawables.get(hashCode);
        if (drawable == null) {
            ImgLoader loader = mLoaders.get(hashCode);
            if (loader == null) {
                loader = new ImgLoader(getContext(), this, x, y, hashCode);
                loader.setImageUrl(key);
                mLoaders.put(hashCode, loader);
                drawable = mDrawables.get(hashCode);
                if (drawable != null) {
                    drawable.setBounds((int) layoutInfo.posX, (int) layoutInfo.posY,
                        (int) layoutInfo.right,
                        (int) layoutInfo.bottom);
                    drawable.draw(canvas);
                }
            }
        } else {
            drawable.setBounds((int) layoutInfo.posX, (int) layoutInfo.posY,
                (int) layoutInfo.right, (int) layoutInfo.bottom);
            drawable.draw(canvas);
        }
    }

    private void drawTextLines(String text, TextPaint textPaint, float baseLine, Canvas canvas) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        float ascentLine = baseLine + fontMetrics.ascent;
        float descentLine = baseLine + fontMetrics.descent;
        float topLine = baseLine + fontMetrics.top;
        float bottomLine = baseLine + fontMetrics.bottom;

        //baseLine
        textPaint.setColor(Color.RED);
        canvas.drawLine(0, baseLine, mWidth, baseLine, textPaint);


        //bottomLine
        textPaint.setColor(Color.BLACK);
        canvas.drawLine(0, bottomLine, mWidth, bottomLine, textPaint);

        //descentLine
        textPaint.setColor(Color.YELLOW);
        canvas.drawLine(0, descentLine, mWidth, descentLine, textPaint);


        //ascentLine
        textPaint.setColor(Color.GREEN);
        canvas.drawLine(0, ascentLine, mWidth, ascentLine, textPaint);

        //topLine
        textPaint.setColor(Color.BLUE);
        canvas.drawLine(0, topLine, mWidth, topLine, textPaint);
    }

    /**
     * Scales template units to pixels by mWidth / 369, e.g. a 738 px wide view turns 10 units into
     * 738 * 10 / 369 = 20 px.
     */
    private float transformToPixel(int remValue) {
        return mWidth * remValue / REM_IMAGE_WIDTH;
    }

    private LayoutInfo genegrateLayoutInfo(AiLayoutInfo info) {
        return new LayoutInfo(transformToPixel(info.posx),transformToPixel(info.posy),transformToPixel(info.width),transformToPixel(info.height));
    }

    /**
     * Stores the image under role and redraws; drawImgElement reads this cache by the URL hash it
     * gave the loader, so the image appears on the next onDraw.
     */
    @Override
    public void onDrawableLoaded(BitmapDrawable drawable, int role, String url) {
        mDrawables.put(role, drawable);
        invalidate();
    }

    /**
     * Pixel rectangle of one element, with its right and bottom edges worked out once in the
     * constructor.
     */
    private static class LayoutInfo {

        float posX = 0f;
        float posY = 0f;
        float width = 0f;
        float height = 0f;
        float right = 0f;
        float bottom = 0f;

        public LayoutInfo(float posx, float posy, float width, float height) {
            this.posX = posx;
            this.posY = posy;
            this.width = width;
            this.height = height;

            this.right = posX + this.width;
            this.bottom = posY + this.height;
        }
    }
}
