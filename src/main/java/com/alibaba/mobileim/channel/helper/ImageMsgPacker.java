/*
 * Computes display and upload sizes for chat images. Instance methods scale fixed limits by the
 * system display density. Default sizes snap to fixed lists of CDN and GIF sizes. Preview sizes go
 * through getResizedDimensionOfThumbnail, which bounds the longer side by a maximum height and the
 * shorter side by a minimum width. The static calculate*Size methods instead derive bounds from
 * the screen size, read once when the class loads, with a floor of at least 60 pixels and a cap of
 * 4096. They pass these bounds to calculateScaleSize, which keeps the aspect ratio inside a slope
 * range and pins extreme ratios to fixed boxes.
 */
package com.alibaba.mobileim.channel.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.WindowManager;

import com.alibaba.mobileim.channel.service.IImageMsgPacker;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.SysUtil;

public class ImageMsgPacker implements IImageMsgPacker {
	/**
	 * Candidate sizes that getDefaultWidth and getDefaultHeight snap to; getNearestInt reads index
	 * 0 unconditionally, so the array needs at least one entry.
	 */
	private static int[] CDN_SIZE = { 72, 100, 160, 200, 300 };
    /**
     * Candidate sizes for the GIF defaults, searched the same way by getNearestGifSize.
     */
    private static int[] GIF_SIZE = { 80, 90, 120 };

	/**
	 * Limits in this group are density-independent values; the getters below multiply them by
	 * density and truncate toward zero, e.g. 200 at density 2.5 gives 500.
	 */
	private static final int mMaxWidth = 200;
	private static final int mMaxHeight = 200;
	private static final int mMaxNeedServerToGiveThumnailWidth = 200;
	private static final int mMaxNeedServerToGiveThumnailHeight = 200;
	private static final int mMinHeight = 30;
	private static final int mMinWidth = 30;
	private static final int DEFAULT_WIDTH = 100;
	private static final int DEFAULT_HEIGHT = 100;
    private static final int DEFAULT_GIF_WIDTH = 80;
	private static final int DEFAULT_GIF_HEIGHT = 80;
	/**
	 * Display density from the system resources, read when the instance is constructed; it scales
	 * every instance limit and the in-range sizes in getResizedDimensionOfThumbnail.
	 */
	private float density;
	
    /**
     * Pixel floor for the static calculations: 60 times the system density, e.g. 180 at density 3;
     * combined with minServerWidth so the floor is never under 60.
     */
    private static final int minScreenWidth = (int) (60* Resources
			.getSystem().getDisplayMetrics().density);
	private static final int minServerWidth = 60;

	private static final int screenWidth;
	private static final int screenHeight;
	private static final int maxServerWidth = 4096;
	private static final int maxServerHeight = 4096;

	static {
		// Screen size is read once at class load from the application held by SysUtil, so that
		// application must be available before this class is first used, and later rotation or
		// display changes are not reflected in these finals.
		WindowManager wm = (WindowManager) SysUtil.getApplication()
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		
	}

	public ImageMsgPacker(Context context) {
	    density = Resources
				.getSystem().getDisplayMetrics().density;
	}
	
	@Override
	public Rect getOriImageSize() {
		return new Rect(0, 0, getDefaultWidth(), getDefaultHeight());
	}

	@Override
	public Rect getPreImageSize(Rect oriSize) {
		// A non-positive width or height is replaced by the defaults so the scaling works on a
		// positive size; preSize keeps left and top at 0, so setting right and bottom sets its
		// size directly.
		int width = oriSize.width();
		int height = oriSize.height();
		Rect preSize = new Rect(0, 0, width, height);
		if(width <=0 || height <= 0){
			width = getDefaultWidth();
			height = getDefaultHeight();
		}
        // The limits are the density-scaled 30 and 200, e.g. 60 and 400 at density 2.
        int[] result = getResizedDimensionOfThumbnail(width,
				height,
				getMinWidth(),
				getMaxHeight());
		preSize.right = result[0];
		preSize.bottom = result[1];
		return preSize;
	}

	/**
	 * Same steps as getPreImageSize, except the height limit comes from
	 * getMaxNeedServerToGiveThumnailHeight.
	 */
	public Rect getNeedServerToGivePreImageSize(Rect oriSize) {
		int width = oriSize.width();
		int height = oriSize.height();
		Rect preSize = new Rect(0, 0, width, height);
		if(width <=0 || height <= 0){
			width = getDefaultWidth();
			height = getDefaultHeight();
		}
		int[] result = getResizedDimensionOfThumbnail(width,
				height,
				getMinWidth(),
				getMaxNeedServerToGiveThumnailHeight());
		preSize.right = result[0];
		preSize.bottom = result[1];
		return preSize;
	}

	/**
	 * Returns {width, height}. Landscape input recurses with the sides swapped, so maxHeight
	 * always bounds the longer side and minWidth the shorter one; a square takes the portrait
	 * path.
	 */
	public int[] getResizedDimensionOfThumbnail(int width, int height, int minWidth, int maxHeight) {
		int[] result = new int[2];
		if (width > height) {
		    // landscape: compute on the swapped dimensions and swap back
		    int[] newResult = getResizedDimensionOfThumbnail(height, width, minWidth, maxHeight);
		    result[0] = newResult[1];
		    result[1] = newResult[0];
		}
		else {
            // Too tall: scale so the height is maxHeight, e.g. with minWidth 60 and maxHeight 400,
            // 300x1000 gives ratio 2.5 and 120x400.
            if (height > maxHeight) {
                double ratio = (double) height / maxHeight;
                int tempWith = (int) (width / ratio);
                if (tempWith > minWidth) {
                    result[0] = tempWith;
                    result[1] = maxHeight;
                } else {
                    // The scaled width would be minWidth or less, so widen to minWidth instead;
                    // 50x1000 gives ratio 1.2 and height 1200, over maxHeight, so the result is
                    // 60x400 and the aspect ratio is not kept.
                    double ratio2 = (double) minWidth / width;
                    int tempHeight = (int) (height * ratio2);
                    if (tempHeight > maxHeight) {
                        result[0] = minWidth;
                        result[1] = maxHeight;
                    }
                    else {
                        result[0] = minWidth;
                        result[1] = tempHeight;
                    }
                }
            }
            else {
                // A size within maxHeight is multiplied by density/2, so at density 2 it is
                // unchanged and at density 3 a 300x500 input becomes 450x750.
                width = (int)(width* density / 2);
                height = (int)(height * density / 2);
                int minHeight = getMinHeight();
                // Too short after scaling: both sides are stretched so the height equals the
                // density-scaled minimum, e.g. 40x50 with minimum 60 becomes 48x60; the width gets
                // no minimum check on this path.
                if (height < minHeight) {
                    double ratio = (double) minHeight / height;
                    int tempWidth = (int) (width * ratio);
                    width = tempWidth;
                    height = minHeight;
                }
                else {
                    // Height is compared against maxHeight here. When it reaches that limit, both
                    // sides are scaled so the height becomes maxHeight.
                    if (height >= maxHeight) {
                        // Continuing the density-3 example with maxHeight 600: 450x750 gives ratio
                        // 0.8 and becomes 360x600.
                        double ratio = (double) maxHeight / height;
                        width = (int) (width * ratio);
                        height = maxHeight;

                    }
                }
                result[0] = width;
                result[1] = height;
            }
		}

		return result;
	}

    public int getDefaultWidth() {
        // Density-scaled default snapped to the nearest CDN size, e.g. density 1.5 gives 150 and
        // then 160.
        return getNearestInt((int)(density * DEFAULT_WIDTH));
    }
    public int getDefaultHeight() {
        return getNearestInt((int)(density * DEFAULT_HEIGHT));
    }
    public int getMaxWidth() {
        return (int)(density * mMaxWidth);
    }

    public int getMaxHeight() {

        return (int)(density * mMaxHeight);
    }
    public int getMaxNeedServerToGiveThumnailWidth() {
        return (int)(density * mMaxNeedServerToGiveThumnailWidth);
    }
    public int getMaxNeedServerToGiveThumnailHeight() {
        return (int)(density * mMaxNeedServerToGiveThumnailHeight);
    }
    public int getMinWidth() {
        return (int)(density * mMinWidth);
    }

    public int getMinHeight() {
        return (int)(density * mMinHeight);
    }
    @Override
    public String getDefaultImageFormat(){
        return "jpg";
    }

	/**
	 * Linear search for the entry closest to i; the strict comparison keeps the earlier entry on a
	 * tie, so 250 maps to 200, not 300.
	 */
	private int getNearestInt(int i){
		int result = 0;
		int deltal = Math.abs( i - CDN_SIZE[0]);
		for (int j = 1; j < CDN_SIZE.length; j++) {
            if(Math.abs( i - CDN_SIZE[j]) < deltal){
            	deltal = Math.abs( i - CDN_SIZE[j]);
            	result = j;
            }
        }
		return CDN_SIZE[result];
	}
    
    /**
     * Same nearest-match search over GIF_SIZE; 105 ties between 90 and 120 and yields 90.
     */
    private int getNearestGifSize(int i) {
        int result = 0;
        int deltal = Math.abs(i - GIF_SIZE[0]);
        for (int j = 1; j < GIF_SIZE.length; j++) {
            if (Math.abs(i - GIF_SIZE[j]) < deltal) {
                deltal = Math.abs(i - GIF_SIZE[j]);
                result = j;
            }
        }
        return GIF_SIZE[result];
    }
    
    public int getDefaultGifWidth() {
        // At least 80, or the density-scaled minimum when larger: density 2 gives 80 and density 3
        // gives 90.
        return getNearestGifSize(Math.max(getMinWidth(), DEFAULT_GIF_WIDTH));
    }
    
    public int getDefaultGifHeight() {
        return getNearestGifSize(Math.max(getMinHeight(), DEFAULT_GIF_HEIGHT));
    }
	
	/**
	 * Bounds are half the screen width and a third of the screen height; for a 1080x1920 screen at
	 * density 3 the floor is 180, maxWidth 540 and maxHeight max(540, 640) = 640.
	 */
	public static int[] calculateScreenThumailSize(int picWidth, int picHeight) {

		int minHeightAndWidth = Math.max(minScreenWidth, minServerWidth);
		int maxWidth = Math.max(minHeightAndWidth, Math.min(screenWidth / 2, maxServerWidth));
		// maxHeight is never below maxWidth, so in calculateScaleSize a landscape picture scaled
		// to maxWidth also fits maxHeight.
		int maxHeight = Math.max(maxWidth, Math.max(minHeightAndWidth, Math.min(screenHeight / 3, maxServerHeight)));
		int[] result = calculateScaleSize(picWidth, picHeight, maxWidth, maxHeight, minHeightAndWidth);
		WxLog.i("IMUpload", "picHeight=" + picHeight + ",picWidth=" + picWidth + ",maxHeight=" + maxHeight + ",maxWidth="
				+ maxWidth + ",minHeightAndWidth=" + minHeightAndWidth + ",result[0]=" + result[0] + ",result[1]="
				+ result[1]);
		return result;
	}

	public static int[] calculateBigSize(int picWidth, int picHeight) {

		int minHeightAndWidth = Math.max(minScreenWidth, minServerWidth);
		// Full screen width and height as bounds, e.g. 1080 and 1920, each capped at 4096.
		int maxWidth = Math.max(minHeightAndWidth, Math.min(screenWidth, maxServerWidth));
		int maxHeight = Math.max(maxWidth, Math.max(minHeightAndWidth, Math.min(screenHeight, maxServerHeight)));
		int[] result = calculateScaleSize(picWidth, picHeight, maxWidth, maxHeight, minHeightAndWidth);
		WxLog.i("IMUpload", "picHeight=" + picHeight + ",picWidth=" + picWidth + ",maxHeight=" + maxHeight + ",maxWidth="
				+ maxWidth + ",minHeightAndWidth=" + minHeightAndWidth + ",result[0]=" + result[0] + ",result[1]="
				+ result[1]);
		return result;
	}

	public static int[] calculateThumailSize(int picWidth, int picHeight) {

		int minHeightAndWidth = Math.max(minScreenWidth, minServerWidth);
		// Same as calculateScreenThumailSize except maxHeight uses half the screen height, e.g.
		// 960 on a 1920-pixel screen.
		int maxWidth = Math.max(minHeightAndWidth, Math.min(screenWidth / 2, maxServerWidth));
		int maxHeight = Math.max(maxWidth, Math.max(minHeightAndWidth, Math.min(screenHeight / 2, maxServerHeight)));
		int[] result = calculateScaleSize(picWidth, picHeight, maxWidth, maxHeight, minHeightAndWidth);
		WxLog.i("IMUpload", "picHeight=" + picHeight + ",picWidth=" + picWidth + ",maxHeight=" + maxHeight + ",maxWidth="
				+ maxWidth + ",minHeightAndWidth=" + minHeightAndWidth + ",result[0]=" + result[0] + ",result[1]="
				+ result[1]);
		return result;
	}

	// result[0] is the width, result[1] the height
	private static int[] calculateScaleSize(int picWidth, int picHeight, int maxWidth, int maxHeight,
			int minHeightAndWidth) {

		int[] result = new int[2];
		result[0] = picWidth;
		result[1] = picHeight;
		float minHeightF = minHeightAndWidth * 1.0f;
		float maxWidthF = maxWidth * 1.0f;
		float maxHeightF = maxHeight * 1.0f;
		// Allowed height/width ratios run from floor/maxWidth to maxHeight/floor, e.g. 0.33 to
		// 3.56 for 180, 540 and 640; a zero width makes raw infinite, or NaN when both sides are
		// zero.
		float miniSlope = minHeightF / maxWidthF;
		float maxSlope = maxHeightF * 1.0f / minHeightAndWidth;
		float raw = picHeight * 1.0f / picWidth;

		if (miniSlope <= raw && maxSlope >= raw) {
			if (picHeight > picWidth) {
				// Too narrow: widen to the floor, e.g. 100x300 becomes 180x540; the slope check
				// above keeps that height within maxHeight.
				if (picWidth < minHeightAndWidth) {
					result[0] = minHeightAndWidth;
					result[1] = (int) (minHeightF / picWidth * picHeight);
				} else if (picWidth > maxWidth) {
					// Too wide: fit whichever bound is hit first, e.g. 1000x2000 at width 540
					// would be 1080 tall, over 640, so it becomes 320x640.
					if (picHeight * maxWidthF / picWidth > maxHeightF) {
						result[0] = (int) (picWidth * 1.0f * maxHeightF / picHeight);
						result[1] = maxHeight;
					} else {
						result[0] = maxWidth;
						result[1] = (int) (picHeight * maxWidthF / picWidth);
					}
				} else if (picHeight > maxHeight) {
					result[0] = (int) (picWidth * 1.0f * maxHeightF / picHeight);
					result[1] = maxHeight;
				} else {
					result[0] = picWidth;
					result[1] = picHeight;
				}

			} else { // Width >= Height
				// Landscape or square: a short picture is raised to the floor height; both
				// oversize cases scale to maxWidth, e.g. 2000x1000 becomes 540x270.
				if (picHeight < minHeightAndWidth) {
					result[0] = (int) (minHeightF / picHeight * picWidth);
					result[1] = minHeightAndWidth;
				} else if (picHeight > maxHeight) {
					result[0] = maxWidth;
					result[1] = (int) (picHeight * maxWidthF / picWidth);
				} else if (picWidth > maxWidth) {
					result[0] = maxWidth;
					result[1] = (int) (picHeight * maxWidthF / picWidth);
				} else {
					result[0] = picWidth;
					result[1] = picHeight;
				}

			}

		} else {
			// Out of range: a very tall picture becomes floor x maxHeight, e.g. 100x2000 gives
			// 180x640; a very wide one, or NaN, gives maxWidth x floor, e.g. 540x180.
			if (raw > maxSlope) { // 长图
				result[0] = minHeightAndWidth;
				result[1] = maxHeight;

			} else {
				result[0] = maxWidth;
				result[1] = minHeightAndWidth;
			}

		}
		return result;
	}

}
