/*
 * The services theme items rely on: lookups of spirits, animations, bitmaps and events by id, the
 * shared expression variables, the current touch sample, pause and resume events, and vibration.
 */
package com.talteto.widget;

import android.graphics.Bitmap;

import java.util.Collection;

import org.wltea.expression.datameta.Variable;

/**
 * 主题的主程序: 持有精灵, 事件, 动画和变量, 命令通过它执行
 */
public interface Controller {
	Spirit findSpiritById(String id);
	AnimationBase findAnimationById(String id);
	Bitmap findBitmapById(String id);
	void regBaseItem(Base item);
	SimpleTouchInfo getCurrrentSimpleTouchInfo();
	Collection<Variable> getVariables();
	BaseEvent findEventById(String eventId);
	void start();
	void stop();
	void setResumeEvent(BaseEvent resumeEvent);
	void setPauseEvent(BaseEvent pauseEvent);
	void vibrate();
}
