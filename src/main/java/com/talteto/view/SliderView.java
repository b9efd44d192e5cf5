/*
 * An ImageView that reports a drag gesture to a SliderListener. A press calls onSlideStart. A
 * release calls onSlideSuccess when the finger ends farther than half the view's width from where
 * it went down, and onSlideFail otherwise.
 */
package com.talteto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class SliderView extends ImageView {
	
	private SliderListener mSliderListener = null;
	/**
	 * Down position, kept until the matching up event.
	 */
	private float ori_x= 0;
	private float ori_y = 0;
	
	public SliderView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	
	}
	
	public SliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		

	}
	
	public SliderView(Context context){
		
		super(context);
	}

	
	public interface SliderListener {

		public void onSlideSuccess();
		
        public void onSlideFail();
        
        
        public void onSlideStart();
    }
	
    public synchronized void setOnSlideListener(SliderListener sliderListener) {
        mSliderListener = sliderListener;
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// With no listener nothing is reported, yet the event is still consumed below.
		if(mSliderListener != null){
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			
			if(mSliderListener != null){
                mSliderListener.onSlideStart();
			}
			ori_x = event.getX();
			ori_y = event.getY();
			
			
			break;
			
		case MotionEvent.ACTION_UP:
			
			
			// Compares the squared distance with width² / 4, which tests distance > width / 2
			// without a square root. With width 200, a move of 120 px succeeds and one of 90 px
			// fails.
			if((event.getX()-ori_x)*(event.getX()-ori_x)+(event.getY()-ori_y)*(event.getY()-ori_y)>(this.getWidth()* this.getWidth()/4)){
				
				if(mSliderListener != null){
                    mSliderListener.onSlideSuccess();
				}
				
			}else{
				
				if(mSliderListener != null){
                    mSliderListener.onSlideFail();
				}
			}
			break;
			
		default:
			break;
		}
	}
	 // Returning true for every event keeps the gesture stream coming to this view, so the up
	 // event arrives after a down.
	 return true;
	}
	
	
	

}
