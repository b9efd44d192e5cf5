package com.talteto.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.xmlpull.v1.XmlPullParser;

/**
 * 启动一个界面: action, 或package加class
 */
public class IntentCommand extends Runnable {
	String action;
	String packageName;
	String className;

	@Override
	public void decode(Controller controller, XmlPullParser xmlPullParser) {
		super.decode(controller, xmlPullParser);
		String namespace = xmlPullParser.getNamespace();
		action = xmlPullParser.getAttributeValue(namespace, "action");
		packageName = xmlPullParser.getAttributeValue(namespace, "package");
		className = xmlPullParser.getAttributeValue(namespace, "class");
	}

	@Override
	public void execute(Controller controller) {
		// The controller is the view that hosts the theme.
		Context context = ((View) controller).getContext();
		Intent intent = new Intent();
		if(action!=null)
			intent.setAction(action);
		if(packageName!=null&&className!=null)
			intent.setClassName(packageName, className);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
