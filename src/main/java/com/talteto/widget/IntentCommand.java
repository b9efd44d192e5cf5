/*
 * A command that starts an activity for an action string, through the context of the view that
 * hosts the theme.
 */
package com.talteto.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.xmlpull.v1.XmlPullParser;

/**
 * 启动action对应的界面, 如相机
 */
public class IntentCommand extends Runnable {
	String action;

	@Override
	public void decode(Controller controller, XmlPullParser xmlPullParser) {
		super.decode(controller, xmlPullParser);
		action = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(), "action");
	}

	@Override
	public void execute(Controller controller) {
		// The controller is the view that hosts the theme.
		Context context = ((View) controller).getContext();
		Intent intent = new Intent(action);
		// NEW_TASK lets the start work from a context that is not an activity. When nothing
		// handles the action, the exception is printed and nothing else happens.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
