package com.talteto.widget;

/**
 * 用来建立简化个屏幕事件, 以方便
 * 在Control中进行缓存
 *
 */
public class SimpleTouchInfo {
	public static final int TOUCH = 0;
	public static final int MOVE = 1;
	public static final int RELEASE = 2;
	// 0 touch 1 move 2 release
	int type;
	/**
	 * Coordinates are in design units, already divided by the view scale.
	 */
	int x;
	int y;
}
