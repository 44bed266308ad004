/*
 * Callback and query interfaces the editing layers use to talk to one another. Each layer
 * implements some of them and is handed the others through setters. For example, StickerView asks
 * the input layer to begin, gets the text back, and forwards it to whatever implements
 * TextsControlListener.
 */
package com.alibaba.mobileim.kit.photodeal;

import android.graphics.RectF;

/**
 * 编辑各层（图片层、贴纸层、文字输入层、裁剪框）之间互相通知的接口
 */
public class DealListeners {

	/** 贴纸层把放好的文字（控件坐标）交给图片层 */
	public interface TextsControlListener {
		/**
		 * In StickerView's call, x is the left edge of the text and y is the bottom of its
		 * measured bounds.
		 */
		void addText(String text, int color, float x, float y);
	}

	/** 贴纸层要求开始输入文字 */
	public interface BeginAddTextListener {
		void onBeginAddText();
	}

	/** 查询当前图片在控件中的范围 */
	public interface CurrentRotateRectQuery {
		RectF getRealCurrentRotateRectF();
	}

	/** 输入完成，交回文字 */
	public interface StopAddTextListener {
		void onStopAddText(String text, int color);
	}

	/** 裁剪或旋转后图片在控件中的新范围 */
	public interface CropActionListener {
		void onCropAction(RectF imageRect);
	}

	/** 撤回了一个文字动作 */
	public interface BackTextActionListener {
		void onBackTextAction();
	}

	/** 查询文字大小（控件像素） */
	public interface TextActionCacheQuery {
		float getTextSize();
	}
}
