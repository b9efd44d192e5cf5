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

	//读取id和enabled属性
	public void decode(Controller controller, XmlPullParser xmlPullParser) {
		String namespace = xmlPullParser.getNamespace();
		this.id = xmlPullParser.getAttributeValue(namespace, "id");
		String tmpEnabled = xmlPullParser.getAttributeValue(namespace, "enabled");
		if(tmpEnabled!=null)
			this.enabled = Boolean.parseBoolean(tmpEnabled);
	}
}
