/*
 * Paints a background color as a rounded rectangle the size of the attached view, and can add a
 * border. Width and height come from the view field, not from the drawable's own bounds. A new
 * Paint is built on each draw, so changes to the public fields show up on the next draw. setAlpha
 * and setColorFilter do nothing.
 */
package com.tmall.stylekit.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

/**
 * 按view尺寸绘制的圆角背景色，可带边框
 */
public class CustomColorDrawable extends ColorDrawable {
	public int backgroundColor = Color.TRANSPARENT;
	public float cornerRadius = 0f;
	public int borderColor = Color.TRANSPARENT;
	/**
	 * The border is drawn only when this is above 0. At 0 or below, draw paints just the fill.
	 */
	public float scaledBorderWidth = 0;
	private Paint paint;
	public View view;
	
    private void init()
    {
    	
        paint = new Paint();
        paint.setColor( backgroundColor );
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setXfermode(null);
    }

	@Override
	public void setAlpha(int alpha) { }

	@Override
	public void setColorFilter(ColorFilter cf) { }

	@Override
	public int getOpacity() { return 0; }

	@Override
	public void draw(Canvas canvas) {
		// draw does nothing until view is assigned, because the size comes from the view.
		if (view == null || canvas == null) { return;}
        
        init();

		float left = 0.0f;
        float top = 0.0f;
        float right = view.getWidth();
        float bottom = view.getHeight();
      
        
        Path path = new Path();
        // left and top are 0, so left + right is simply the view's width. For a 200×100 view the
        // fill rectangle is (0,0,200,100).
        RectF rectF = new RectF( left, top, left + right, top + bottom );
        path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CCW );
        path.setFillType(Path.FillType.WINDING);

        canvas.drawPath( path, paint );
        if ( scaledBorderWidth > 0 )
        {
            paint.setColor( borderColor );
            paint.setStrokeWidth( scaledBorderWidth );
            paint.setStyle( Paint.Style.STROKE );
            
            // 描边以线条中心为准，内缩半个线宽使边框完整落在view内
            float bR = scaledBorderWidth / 2;
            rectF = new RectF( left + bR, top + bR, left + right - bR, top + bottom - bR );
            canvas.drawRoundRect( rectF, cornerRadius, cornerRadius, paint );
        }
        paint.reset();
    
	}

}
