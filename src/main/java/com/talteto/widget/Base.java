/*
 * Root of every theme item. decode reads the id attribute that the controller's find methods
 * match, and enabled starts true.
 */
package com.talteto.widget;

import org.xmlpull.v1.XmlPullParser;

/**
 * 主题中的一项(精灵, 事件, 动画, 命令), 从主题xml的一个标签解析
 */
public class Base {
	String id;
	boolean enabled = true;

	public String getId() {
		return id;
	}

	//读取id属性
	public void decode(Controller controller, XmlPullParser xmlPullParser) {
		this.id = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(), "id");
	}
}
