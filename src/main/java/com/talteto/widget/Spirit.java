/*
 * A drawable theme item with position, alpha and draw layer. Subclasses implement draw, and decode
 * fills these common fields from the tag's attributes.
 */
package com.talteto.widget;

import android.graphics.Canvas;

import java.lang.reflect.Field;

import org.wltea.expression.ExpressionEvaluator;
import org.xmlpull.v1.XmlPullParser;

/**
 * 我是可以画出来的元素, 坐标是720x1280的设计坐标
 */
public abstract class Spirit extends Base implements Comparable<Spirit> {
	public float x;
	public float y;
	public int alpha = 255;
	//画的顺序, 小的先画, 相同的按主题里的先后
	public int layer = 0;

	abstract void draw(Canvas canvas);

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public int compareTo(Spirit another) {
		// Equal layers compare as 0, so a stable sort keeps their theme order.
		return this.layer - another.layer;
	}

	@Override
	public void decode(Controller controller, XmlPullParser xmlPullParser) {
		super.decode(controller, xmlPullParser);
		String namespace = xmlPullParser.getNamespace();
		// Like TouchEvent: x, y, alpha and layer are expressions over the controller variables.
		for(Field tmpField:Spirit.class.getDeclaredFields()) {
			String attributeValue = xmlPullParser.getAttributeValue(namespace, tmpField.getName());
			if(attributeValue!=null) {
				Object fieldValue = ExpressionEvaluator.evaluate(attributeValue, controller.getVariables());
				try {
					if(tmpField.getType()==float.class)
						tmpField.setFloat(this, ((Number) fieldValue).floatValue());
					else
						tmpField.set(this, fieldValue);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
