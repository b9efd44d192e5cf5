/*
 * Drives one numeric public field of a spirit with a ValueAnimator. decode keeps the controller
 * and fixes duration and repeat once. Each start looks up the spirit and field again and rebuilds
 * the animator, so the range follows the variables at that moment. Every animation frame writes
 * the current value into the field, where the spirit's own drawing picks it up.
 */
package com.talteto.widget;

import android.animation.ValueAnimator;

import java.lang.reflect.Field;

import org.wltea.expression.ExpressionEvaluator;
import org.xmlpull.v1.XmlPullParser;

/**
 * 把一个精灵的一个数值属性(x, y, alpha, size...)在duration毫秒内从from变到to.
 * from和to是表达式, 在启动时按当时的变量计算; repeat为重复次数, -1为一直重复(往返)
 */
public class FaceppAnimation extends AnimationBase {
	String target;
	String property;
	String from;
	String to;
	long duration = 500;
	int repeat = 0;
	private Controller controller;
	private ValueAnimator animator;

	@Override
	public void decode(Controller controller, XmlPullParser xmlPullParser) {
		super.decode(controller, xmlPullParser);
		this.controller = controller;
		String namespace = xmlPullParser.getNamespace();
		target = xmlPullParser.getAttributeValue(namespace, "target");
		property = xmlPullParser.getAttributeValue(namespace, "property");
		from = xmlPullParser.getAttributeValue(namespace, "from");
		to = xmlPullParser.getAttributeValue(namespace, "to");
		String tmpDuration = xmlPullParser.getAttributeValue(namespace, "duration");
		if(tmpDuration!=null)
			duration = ((Number) ExpressionEvaluator.evaluate(tmpDuration)).longValue();
		String tmpRepeat = xmlPullParser.getAttributeValue(namespace, "repeat");
		if(tmpRepeat!=null)
			repeat = ((Number) ExpressionEvaluator.evaluate(tmpRepeat)).intValue();
	}

	@Override
	public void start() {
		// Starting again restarts from "from".
		if(animator!=null)
			animator.cancel();
		// The target and field are resolved on every start; an unknown field is printed and the
		// start abandoned.
		final Spirit spirit = controller.findSpiritById(target);
		final Field field;
		try {
			field = spirit.getClass().getField(property);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return;
		}
		float fromValue = ((Number) ExpressionEvaluator.evaluate(from, controller.getVariables())).floatValue();
		float toValue = ((Number) ExpressionEvaluator.evaluate(to, controller.getVariables())).floatValue();
		animator = ValueAnimator.ofFloat(fromValue, toValue);
		animator.setDuration(duration);
		// A repeat of 2 plays from-to, to-from, from-to, since REVERSE flips direction on each
		// repeat.
		animator.setRepeatCount(repeat);
		// Only int fields are written as int; every other field type goes through setFloat.
		animator.setRepeatMode(ValueAnimator.REVERSE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				try {
					// The next frame draws the spirit with the new value.
					if(field.getType()==int.class)
						field.setInt(spirit, (int) value);
					else
						field.setFloat(spirit, value);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		});
		animator.start();
	}
}
