/*
 * A command that starts the animation named by its animation attribute. The controller looks the
 * animation up only when the command runs, so it may be declared anywhere in the theme.
 */
package com.talteto.widget;

import org.xmlpull.v1.XmlPullParser;

/**
 * 启动id为animation的动画(Animation或AnimationSet)
 */
public class AnimationCommand extends Runnable {
	String animation;

	@Override
	public void decode(Controller controller, XmlPullParser xmlPullParser) {
		super.decode(controller, xmlPullParser);
		animation = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(), "animation");
	}

	@Override
	public void execute(Controller controller) {
		controller.findAnimationById(animation).start();
	}
}
