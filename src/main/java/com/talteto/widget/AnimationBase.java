/*
 * Base type for anything an animation command can start; start takes no arguments.
 */
package com.talteto.widget;

/**
 * 我是动画, AnimationCommand启动我
 */
public abstract class AnimationBase extends Base {
	public abstract void start();
}
