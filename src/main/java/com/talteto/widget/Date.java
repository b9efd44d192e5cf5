/*
 * A text spirit whose text is replaced by the current month, day and weekday before each draw,
 * then drawn as ordinary text.
 */
package com.talteto.widget;

import android.graphics.Canvas;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class Date extends Text {
	/**
	 * Refreshes the text to today's date, such as 12月15日 星期二, on every draw.
	 */
	void draw(Canvas canvas) {
		DateFormat df=new SimpleDateFormat("MM月dd日 EEEE");
		this.textString = df.format(new java.util.Date(System.currentTimeMillis()));
		super.draw(canvas);
	}

}
