/*
 * Toggles or fires another event by id. Enabling only sets the flag events carry, while any other
 * action runs the event's commands at once.
 */
package com.talteto.widget;

import org.xmlpull.v1.XmlPullParser;

/**
 * 对id为event的事件: action="enable"打开, "disable"关闭, 其他(默认)执行它的命令
 */
public class EventCommand extends Runnable {
	String event;
	String action;

	@Override
	public void decode(Controller controller, XmlPullParser xmlPullParser) {
		super.decode(controller, xmlPullParser);
		String namespace = xmlPullParser.getNamespace();
		event = xmlPullParser.getAttributeValue(namespace, "event");
		action = xmlPullParser.getAttributeValue(namespace, "action");
	}

	@Override
	public void execute(Controller controller) {
		BaseEvent baseEvent = controller.findEventById(event);
		// A missing action counts as running the event.
		if("enable".equals(action))
			baseEvent.enabled = true;
		else if("disable".equals(action))
			baseEvent.enabled = false;
		else
			baseEvent.execute(controller);
	}
}
