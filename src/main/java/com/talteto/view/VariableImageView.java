/*
 * A shape-editing view. A shape bitmap sets the editable area; a picture, text, or both are drawn
 * to cover it, and the on-screen preview dims everything outside the shape. onDraw and
 * getDrawBitmap both go through drawCell, one into a centred rectangle and one into a bitmap at
 * the shape's own size, so offset, rotation and text styling look the same in both. Drags change
 * mOffsetX/mOffsetY in shape pixels, which drawCell scales to whatever rectangle it fills. Nothing
 * is drawn until a shape is set.
 */
package com.talteto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talteto.R;

/**
 * 九宫格图片编辑：图片或文字画在形状下面，形状外面用overlaybackcolor遮住；
 * getDrawBitmap()返回按形状裁好的图片（形状外透明）。拖动可以移动图片。
 */
public class VariableImageView extends View {

	private Bitmap mContent;// 图片，文字模式为null
	private Bitmap mOverLay;// 形状，不透明的部分保留
	private String mText;
	private int mTextColor = 0xffff0000;
	/**
	 * When set, a horizontal gradient across the cell replaces mTextColor; setTextColor(int)
	 * clears it.
	 */
	private int[] mTextColors;// 渐变色
	/**
	 * In shape pixels and scaled by drawCell like the offsets; 0 or less draws no shadow.
	 */
	private float mShadowRadius = 0;
	private int mShadowColour = 0xffffffff;
	private int mRotate = 0;// 旋转角度，每次90度
	private int mOverLayBackColor;

	// 图片的偏移，以形状图片的像素计
	private float mOffsetX, mOffsetY;
	/**
	 * Last touch position in view pixels, used for the next move's delta.
	 */
	private float mLastX, mLastY;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * The on-screen shape rectangle from the latest onDraw; onTouchEvent reads it, so touches
	 * before the first draw are refused.
	 */
	private final RectF mRect = new RectF();

	public VariableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VariableImageView);
		mOverLayBackColor = a.getColor(R.styleable.VariableImageView_overlaybackcolor, 0x99000000);
		a.recycle();
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		// 软件绘制，阴影和混合模式才有效
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setText(String text) {
		mText = text;
		invalidate();
	}

	public void setOverLay(Bitmap overLay) {
		mOverLay = overLay;
		invalidate();
	}

	public void setContent(Bitmap content) {
		mContent = content;
		// A new picture starts centred and unrotated.
		mOffsetX = mOffsetY = 0;
		mRotate = 0;
		invalidate();
	}

	public void setRotate() {
		// Cycles through 0, 90, 180 and 270, then back to 0.
		mRotate = (mRotate + 90) % 360;
		invalidate();
	}

	public void setTextColor(int color) {
		mTextColor = color;
		mTextColors = null;
		invalidate();
	}

	public void setTextColor(int[] colors) {
		mTextColors = colors;
		invalidate();
	}

	public void setShadowRadius(float radius) {
		mShadowRadius = radius;
		invalidate();
	}

	public void setShadowColour(int color) {
		mShadowColour = color;
		invalidate();
	}

	/**
	 * 按形状裁好的九宫格图片，大小与形状图片相同；没有形状时返回null
	 */
	public Bitmap getDrawBitmap() {
		if (mOverLay == null) {
			return null;
		}
		// Always ARGB_8888 at the shape's pixel size, independent of the view's size, so k in
		// drawCell is 1 here.
		Bitmap bitmap = Bitmap.createBitmap(mOverLay.getWidth(), mOverLay.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawCell(canvas, rect);
		// DST_IN keeps the drawn cell only where the shape is opaque, weighted by the shape's
		// alpha, and leaves the rest transparent.
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(mOverLay, null, rect, mMaskPaint);
		// The shared paint is reset so later draws with it are not masked.
		mMaskPaint.setXfermode(null);
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mOverLay == null) {
			return;
		}
		// 形状放在中间，占较短边的八成
		float scale = Math.min(getWidth() * 0.8f / mOverLay.getWidth(), getHeight() * 0.8f / mOverLay.getHeight());
		float w = mOverLay.getWidth() * scale, h = mOverLay.getHeight() * scale;
		mRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		drawCell(canvas, mRect);
		// 形状外面的部分遮住
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		canvas.drawColor(mOverLayBackColor);
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		canvas.drawBitmap(mOverLay, null, mRect, mMaskPaint);
		mMaskPaint.setXfermode(null);
		canvas.restoreToCount(layer);
	}

	/**
	 * 图片铺满形状的区域（旋转、偏移后），文字画在区域中间
	 */
	private void drawCell(Canvas canvas, RectF rect) {
		// k converts shape pixels to rect pixels: a 100 px wide shape in a 512 px rect gives 5.12.
		float k = rect.width() / mOverLay.getWidth();
		if (mContent != null) {
			// At 90 or 270 degrees the picture's width and height swap for fitting.
			boolean turned = mRotate % 180 != 0;
			float cw = turned ? mContent.getHeight() : mContent.getWidth();
			float ch = turned ? mContent.getWidth() : mContent.getHeight();
			// max makes the picture cover the rect and crop the overflow: a 400x300 picture in a
			// 512x1024 rect scales by max(1.28, 3.41), about 3.41.
			float scale = Math.max(rect.width() / cw, rect.height() / ch);
			Matrix matrix = new Matrix();
			// The order matters: centre the picture on the origin, rotate about that centre,
			// scale, then move the centre to the rect centre plus the offset in rect pixels.
			matrix.postTranslate(-mContent.getWidth() / 2f, -mContent.getHeight() / 2f);
			matrix.postRotate(mRotate);
			matrix.postScale(scale, scale);
			matrix.postTranslate(rect.centerX() + mOffsetX * k, rect.centerY() + mOffsetY * k);
			canvas.drawBitmap(mContent, matrix, mPaint);
		}
		if (mText != null && mText.length() > 0) {
			// Text starts at a third of the cell height and shrinks until its width is at most 90%
			// of the cell. A 300 px measure against a 180 px limit is scaled by 0.6.
			mTextPaint.setTextSize(rect.height() / 3);
			float width = mTextPaint.measureText(mText);
			if (width > rect.width() * 0.9f) {
				mTextPaint.setTextSize(mTextPaint.getTextSize() * rect.width() * 0.9f / width);
			}
			if (mTextColors != null) {
				mTextPaint.setShader(new LinearGradient(rect.left, 0, rect.right, 0, mTextColors, null,
						Shader.TileMode.CLAMP));
			} else {
				mTextPaint.setShader(null);
				mTextPaint.setColor(mTextColor);
			}
			if (mShadowRadius > 0) {
				// The radius is multiplied by k, so the shadow looks the same on screen and in the
				// exported bitmap.
				mTextPaint.setShadowLayer(mShadowRadius * k, 0, 0, mShadowColour);
			} else {
				mTextPaint.clearShadowLayer();
			}
			Paint.FontMetrics fm = mTextPaint.getFontMetrics();
			// Subtracting the mean of ascent (negative) and descent centres the glyphs vertically
			// on the rect centre.
			canvas.drawText(mText, rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, mTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Text-only cells, and views not yet drawn, return false so the touch goes on to parents.
		if (mContent == null || mRect.width() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Screen deltas are turned back into shape pixels, the inverse of k in drawCell, so
			// the offset stays right whatever size the rect has.
			float k = mOverLay.getWidth() / mRect.width();
			mOffsetX += (event.getX() - mLastX) * k;
			mOffsetY += (event.getY() - mLastY) * k;
			mLastX = event.getX();
			mLastY = event.getY();
			invalidate();
			break;
		}
		return true;
	}
}
