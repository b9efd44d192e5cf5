/*
 * Assigns one public field of a spirit by reflection from an expression, and can also ask the
 * controller to vibrate.
 */
package com.talteto.widget;

import java.lang.reflect.Field;

import org.wltea.expression.ExpressionEvaluator;
import org.xmlpull.v1.XmlPullParser;

/**
 * 赋值命令: 把精灵target的属性property设成表达式value(执行时按当前变量计算, 如current_x-50);
 * vibrate="true"时再震动一下(设置里开了震动反馈时)
 */
public class Command extends Runnable {
	String target;
	String property;
	String value;
	boolean vibrate;

	@Override
	public void decode(Controller controller, XmlPullParser xmlPullParser) {
		super.decode(controller, xmlPullParser);
		String namespace = xmlPullParser.getNamespace();
		target = xmlPullParser.getAttributeValue(namespace, "target");
		property = xmlPullParser.getAttributeValue(namespace, "property");
		value = xmlPullParser.getAttributeValue(namespace, "value");
		vibrate = Boolean.parseBoolean(xmlPullParser.getAttributeValue(namespace, "vibrate"));
	}

	@Override
	public void execute(Controller controller) {
		if(target!=null) {
			Spirit spirit = controller.findSpiritById(target);
			Object fieldValue = ExpressionEvaluator.evaluate(value, controller.getVariables());
			try {
				// getField finds only public fields, inherited ones like x, y, alpha and layer
				// included. Any failure, such as an unknown name or a mismatched value type, is
				// printed and the assignment skipped.
				Field field = spirit.getClass().getField(property);
				// Float fields get the number narrowed from whatever numeric type the evaluator
				// returned; other fields take the value as is.
				if(field.getType()==float.class)
					field.setFloat(spirit, ((Number) fieldValue).floatValue());
				else
					field.set(spirit, fieldValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The vibration request runs even when there is no target.
		if(vibrate)
			controller.vibrate();
	}
}
