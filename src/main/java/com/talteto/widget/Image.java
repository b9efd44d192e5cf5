/*
 * A picture spirit that resolves its bitmap once through the controller while decoding. Each draw
 * paints it at the spirit's position with the spirit's alpha, either stretched to width by height
 * or at natural size.
 */
package com.talteto.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.wltea.expression.ExpressionEvaluator;
import org.xmlpull.v1.XmlPullParser;

/**
 * 图片精灵: src是assets里的图片路径, 或"RANDOM"(壁纸中的下一张).
 * 给了width和height时画满(x, y, width, height)这个矩形, 否则按原大小画在(x, y)
 */
public class Image extends Spirit {
	String src;
	float width;
	float height;
	// Fetched once at decode: every lookup of "RANDOM" moves to the next wallpaper.
	Bitmap bitmap;
	private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	@Override
	public void decode(Controller controller, XmlPullParser xmlPullParser) {
		super.decode(controller, xmlPullParser);
		String namespace = xmlPullParser.getNamespace();
		src = xmlPullParser.getAttributeValue(namespace, "src");
		String tmpWidth = xmlPullParser.getAttributeValue(namespace, "width");
		String tmpHeight = xmlPullParser.getAttributeValue(namespace, "height");
		// Size is read only when both attributes are given; otherwise both stay 0 and the natural
		// size is used.
		if(tmpWidth!=null&&tmpHeight!=null) {
			width = ((Number) ExpressionEvaluator.evaluate(tmpWidth, controller.getVariables())).floatValue();
			height = ((Number) ExpressionEvaluator.evaluate(tmpHeight, controller.getVariables())).floatValue();
		}
		bitmap = controller.findBitmapById(src);
	}

	@Override
	void draw(Canvas canvas) {
		// Disabled images and sources that found no bitmap draw nothing.
		if(!enabled||bitmap==null)
			return;
		mPaint.setAlpha(alpha);
		// A non-positive width or height also falls back to the natural size.
		if(width>0&&height>0)
			canvas.drawBitmap(bitmap, null, new RectF(x, y, x+width, y+height), mPaint);
		else
			canvas.drawBitmap(bitmap, x, y, mPaint);
	}
}
