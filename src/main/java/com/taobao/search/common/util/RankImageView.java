/*
 * Draws a row of up to five identical rank icons over whatever the image view itself shows, and
 * sizes its own layout to fit that row. setRankType turns a user type and rank into a drawable id
 * and an icon count, then writes the row width and icon height into the parent's layout params.
 * When drawing is enabled, onDraw scales the bitmap into each slot. enableRankDraw must be called
 * before any icons appear, and disableRankDraw turns them off and resets the size to wrap content.
 * Slot size and gap are set from screen density in init, so setPadding must run before setRankType
 * for the new gap to count in the width.
 */
package com.taobao.search.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.htao.android.R;
import com.taobao.tao.Globals;

import tb.DensityUtil;

public class RankImageView extends AppCompatImageView{

    /**
     * Stays 0 until setRankType runs; onDraw only draws when this is positive, so a fresh view
     * shows no icons.
     */
    private int drawableid = 0;
    /**
     * Icons to draw; setRankType leaves it between 0 and 5.
     */
    private int drawablecount = 0;
    private boolean enablerankdraw = false;
    /**
     * Gap in pixels between neighbouring icons; it is not the view's own padding.
     */
    private int padding;
    /**
     * Width and height in pixels of one icon slot.
     */
    private int width;
    private int height;

    /**
     * Source and target rectangles are reused by every onDraw call, so drawing allocates no new
     * rects.
     */
    private Rect rect;
    private Rect distRect;

    public static enum USER_TYPE{BUYER,SELLER}

    public RankImageView(Context context) {
        super(context);
        init();
    }

    public RankImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RankImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // In the layout editor preview init stops here, so sizes stay 0 and the rects are never
        // created.
        if (isInEditMode()){
            return;
        }

        // A 1 dp gap and 10 dp square slots; at density 2.0 these give 2 px and 20 px.
        padding = (int)(1 * DensityUtil.getDensity());
        width = height = (int)(10 * DensityUtil.getDensity());

        rect = new Rect();
        distRect = new Rect();
    }

    /**
     * An overload that only changes the gap between icons; the view's real padding is untouched.
     */
    public void setPadding(int padding){
        this.padding = padding;
    }

    /**
     * Clears the flag and gives the view wrap-content size again. This only works for
     * LinearLayout, RelativeLayout and FrameLayout parents; other parents keep their current size.
     */
    public void disableRankDraw(){
        enablerankdraw = false;
        // Before the view is attached this is null, no branch matches and the size is left as it
        // is.
        ViewGroup view = (ViewGroup) getParent();
        if (view instanceof LinearLayout){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(params);
        }else if (view instanceof RelativeLayout){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(params);
        }else if (view instanceof FrameLayout){
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(params);
        }
    }

    public void enableRankDraw(){
        enablerankdraw = true;
    }

    /**
     * Each type has four tiers of five ranks: 1–5, 6–10, 11–15 and 16–20. The count is the rank's
     * place inside its tier. Example: buyer rank 13 picks the cap drawable with count 3. Ranks
     * above 20 stay at crown times 5, and 0 or negative ranks give 0 icons.
     */
    public void setRankType(USER_TYPE type, int rank){
        if (type == USER_TYPE.BUYER) {
            if (rank > 0 && rank <= 5) {
                drawableid = R.drawable.b_rate_red;
                drawablecount = rank;
            } else if (rank >= 6 && rank <= 10) {
                drawableid = R.drawable.b_rate_yellow;
                drawablecount = rank - 5;
            } else if (rank >= 11 && rank <= 15) {
                drawableid = R.drawable.b_rate_cap;
                drawablecount = rank - 10;
            } else if (rank >= 16 && rank <= 20) {
                drawableid = R.drawable.b_rate_crown;
                drawablecount = rank - 15;
            } else if (rank > 20) {
                drawableid = R.drawable.b_rate_crown;
                drawablecount = 5;
            } else {
                drawableid = R.drawable.b_rate_red;
                drawablecount = 0;
            }
        }else {
            if (rank > 0 && rank <= 5) {
                drawableid = R.drawable.s_rate_red;
                drawablecount = rank;
            } else if (rank >= 6 && rank <= 10) {
                drawableid = R.drawable.s_rate_blue;
                drawablecount = rank - 5;
            } else if (rank >= 11 && rank <= 15) {
                drawableid = R.drawable.s_rate_cap;
                drawablecount = rank - 10;
            } else if (rank >= 16 && rank <= 20) {
                drawableid = R.drawable.s_rate_crown;
                drawablecount = rank - 15;
            } else if (rank > 20) {
                drawableid = R.drawable.s_rate_crown;
                drawablecount = 5;
            } else {
                drawableid = R.drawable.s_rate_red;
                drawablecount = 0;
            }
        }

        // Example: width 20, padding 2, count 3 gives 3*20 + 2*2 = 64 px, with no gap after the
        // last icon. A count of 0 gives width 0.
        int widthtotal = drawablecount > 0 ? width * drawablecount + (drawablecount - 1) * padding : 0;

        // The size is written only for these three parent types; with any other parent the layout
        // size stays as it was.
        ViewGroup view = (ViewGroup) getParent();
        if (view instanceof LinearLayout){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)getLayoutParams();
            params.width = widthtotal;
            params.height = height;
            setLayoutParams(params);
        }else if (view instanceof RelativeLayout){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
            params.width = widthtotal;
            params.height = height;
            setLayoutParams(params);
        }else if (view instanceof FrameLayout){
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)getLayoutParams();
            params.width = widthtotal;
            params.height = height;
            setLayoutParams(params);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both the enable flag and a prior setRankType are needed before anything is drawn.
        if (enablerankdraw && drawableid > 0){
            // The drawable is loaded again from application resources on every draw.
            Drawable drawable = Globals.getApplication().getResources().getDrawable(drawableid);
            // Only bitmap drawables are drawn, and a missing or recycled bitmap skips the row.
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap == null || bitmap.isRecycled()){
                    return;
                }

                // Slot i starts at (width + padding) * i. With width 20 and padding 2, slot 2
                // spans 44 to 64. The whole bitmap is the source, so it is scaled into each slot.
                for(int i = 0; i < drawablecount; i++){
                    distRect.left = (width + padding) * i;
                    distRect.top = 0;
                    distRect.right = (width + padding) * i + width;
                    distRect.bottom = height;

                    rect.left = 0;
                    rect.top = 0;
                    rect.right = bitmap.getWidth();
                    rect.bottom = bitmap.getHeight();

                    canvas.drawBitmap(bitmap,rect,distRect, null);
                }
            }
        }
    }

    /**
     * Same formula as the layout width set in setRankType for a nonzero count, using the last computed count.
     */
    public int getRankWidth(){
        // With a count of 0 this returns minus padding, while setRankType writes 0.
        return width * drawablecount + (drawablecount - 1) * padding;
    }

}
