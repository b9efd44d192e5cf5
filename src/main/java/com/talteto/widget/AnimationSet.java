/*
 * Groups FaceppAnimation items that start in the order added, each on its own animator, so they
 * run together.
 */
package com.talteto.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组同时播放的动画
 */
public class AnimationSet extends AnimationBase {
	private List<FaceppAnimation> animations = new ArrayList<FaceppAnimation>();

	public void addAnimator(FaceppAnimation animation) {
		animations.add(animation);
	}

	@Override
	public void start() {
		for(FaceppAnimation tmp:animations) {
			tmp.start();
		}
	}
}
