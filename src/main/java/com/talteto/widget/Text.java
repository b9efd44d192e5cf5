/*
 * Draws a string as a spirit, centred on its x and y, with the colour, alpha, size and typeface
 * held here; decode fills text, size and colour from a theme tag's attributes.
 */
package com.talteto.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.lang.reflect.Field;

import org.wltea.expression.ExpressionEvaluator;
import org.xmlpull.v1.XmlPullParser;

public class Text extends Spirit {
	public int color = Color.WHITE;
	String textString;
	public int size = 200;
	Typeface typeface;
	TextPaint mTextPaint ;
	
	public Text() {
		mTextPaint = new TextPaint();
	}
	public Text(String text, int x, int y) {
		this.x = x;
		this.y = y;
		mTextPaint = new TextPaint();
		this.textString = text;
	}
	
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public String getTextString() {
		return textString;
	}
	public void setTextString(String textString) {
		this.textString = textString;
	}
	public Typeface getTypeface() {
		return typeface;
	}
	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}
	void draw(Canvas canvas) {
		if(!enabled)
			return;
		if(this.typeface!=null) {
			mTextPaint.setTypeface(this.typeface);
		}
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(color);
		// setAlpha comes after setColor, so the spirit's alpha overrides the alpha byte of color.
		mTextPaint.setAlpha(this.alpha);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(size);
		Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
		float baseX = x;
		float baseY = y;
        // The baseline is moved so the glyph box is centred on y; e.g. ascent -150 and descent 50
        // give height 200 and baseline y+50, so text spans y-100 to y+100.
        float textHeight = fontMetrics.descent - fontMetrics.ascent;
		canvas.drawText(textString, baseX, baseY
                - fontMetrics.descent + (textHeight / 2), mTextPaint);
	}
	
	public void decode(Controller controller,XmlPullParser xmlPullParser) {
		super.decode(controller,xmlPullParser);
		String namespace = xmlPullParser.getNamespace();
		this.textString = xmlPullParser.getAttributeValue(namespace, "text");
		String size= xmlPullParser.getAttributeValue(namespace, "size");
		String tmpcolor = xmlPullParser.getAttributeValue(namespace, "color");
		// Parsed as hex through a long so eight-digit ARGB values fit; e.g. FF00FF00 becomes
		// opaque green, a negative int.
		if(tmpcolor!=null)
			this.color = (int) Long.parseLong(tmpcolor, 16);
		if(size!=null) {
			// Size is an expression evaluated without variables; if evaluation or storing into the
			// int field fails, the default 200 stays.
			try {
				Field field = Text.class.getDeclaredField("size");
				Object sizevalue = ExpressionEvaluator.evaluate(size);
				field.set(this, sizevalue);
			} catch (Exception e) {
			}
		}
	}
}
