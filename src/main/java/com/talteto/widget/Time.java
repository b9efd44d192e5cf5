/*
 * Text spirit that replaces its string with the current time, formatted HH:mm, on each draw.
 */
package com.talteto.widget;

import android.graphics.Canvas;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class Time extends Text {
	void draw(Canvas canvas) {
		DateFormat df=new SimpleDateFormat("HH:mm");  
     	this.textString = df.format(new java.util.Date(System.currentTimeMillis()));
		super.draw(canvas);
	}

}
