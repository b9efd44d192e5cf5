/*
 * A TextView that redraws itself on a self-rescheduling tick, showing one of five things chosen by
 * mType. These are the formatted current time, a day/hour/minute/second countdown to dst, the time
 * elapsed since dst, or the battery level or temperature read from static fields of
 * BatinfoReceiver. The tick starts when the view is attached and stops on detach. For type 3, a
 * battery receiver is registered on attach and unregistered on detach, and each setter changes
 * state and redraws at once.
 */
package com.talteto.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talteto.R;
import com.talteto.service.BatinfoReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ClockTime extends TextView{
	
	public static final String BASETIMEKEY = "basetime";
	public static final String DSTTIMEKEY = "dsttime";
	
	private Context context;
	
	private boolean mAttached = false;
	private boolean mHasSecond = true;
	/**
	 * 864000000000 ms is 10,000 days, so until setDstTime is called the countdown target sits far
	 * in the future.
	 */
	private long dst = System.currentTimeMillis()+864000000000L;
	private String mFormat = "hh:mm";
	private int mType = 0;        //0：当前时间  1：距dst的倒计时   2：自dst起经过的时间  3：电量   4：电池温度
	private Calendar mTime = null;
	private SimpleDateFormat simpleDateFormat;
	
	BatinfoReceiver mReceiver;
	
	/**
	 * Each run redraws, then posts itself for the next boundary on the uptime clock.
	 * removeCallbacks in onDetachedFromWindow is what stops the loop.
	 */
	private Runnable mTicker = new Runnable() {
            public void run() {
                onTimeChanged();
                
                long now = SystemClock.uptimeMillis();
                long next;
                if(mHasSecond){
                	// Lands on the next whole second, e.g. now 12345 gives 13000.
                	next = now + (1000 - now % 1000);
                }else{
                	// Lands on a whole second about ten seconds later, e.g. now 12345 gives 22000.
                	next = now + (10000 - now % 1000);
                }
                getHandler().postAtTime(mTicker, next);
            }
    };
	
	public ClockTime(Context context) {
		super(context);
		this.context = context;
		simpleDateFormat = new SimpleDateFormat(mFormat);

	}
	
	public ClockTime(Context context, AttributeSet attrs, int defStyle){
		
		super(context, attrs, defStyle);
		this.context = context;
		simpleDateFormat = new SimpleDateFormat(mFormat);
	}
	
	public ClockTime(Context context, AttributeSet attrs){
		
		super(context, attrs);
		this.context = context;
		
		// Reads formatter and clocktype from XML. A missing formatter yields null, which is
		// replaced below.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ClockTime);
		
		if (array != null) {
           mFormat = array.getString(R.styleable.ClockTime_formatter);
           
           mType = array.getInt(R.styleable.ClockTime_clocktype, 0);
           array.recycle();
            
        }
      
		//format不能为空
        if (mFormat == null)
            mFormat = "hh:mm";
        
        mTime = Calendar.getInstance();
        simpleDateFormat = new SimpleDateFormat(mFormat);
        
        // Calls onTimeChanged, so the text is set right at inflation, before the view is attached.
        setType(mType);
        
	}
	
    public void setFormat(String format) {
        mFormat = format;
        simpleDateFormat = new SimpleDateFormat(mFormat);
        
        onTimeChanged();
    }
    
    public void setType(int type){
    	mType = type;
    	
    	onTimeChanged();
    }
    
    public void setDstTime(long dstTime){
    	dst = dstTime;
	
    	onTimeChanged();
    }
	
	@Override
	protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // mAttached stops a second attach from starting another tick loop or registering another
        // receiver.
        if (!mAttached) {
            mAttached = true;
          
            // Make sure we update to the current time
            mTicker.run();
            
            //监听电量
            if(mType == 3){
            	mReceiver = new BatinfoReceiver();
            	// Registered only when the type is 3 at attach time; changing the type later
            	// neither registers nor unregisters it.
            	context.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }
        }
    }
	
	@Override
	protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
  
        if (mAttached) {
            getHandler().removeCallbacks(mTicker);

            mAttached = false;
            
            //如果注册了receiver就要注销
            if(mReceiver != null){
            	context.unregisterReceiver(mReceiver);
            	mReceiver = null;
               
            }
        }
    }
	
    private void onTimeChanged(){
    	
    	switch (mType) {
		case 0:
			setText(simpleDateFormat.format(new Date(System.currentTimeMillis())));
			break;
		case 1:
			// -1 means there is no target, and once the target has passed the text is cleared.
			if((dst == -1) || (System.currentTimeMillis() >= dst )){
				
				setText("");
				
				break;
			}			
			
			// e.g. a diff of 90061000 ms gives 1 day, leaving 3661000 for 1 hour, then 61000 for 1
			// minute, then 1000 for 1 second.
			long diff = dst - System.currentTimeMillis();
			
		    long days =  diff / (1000 * 60 * 60 * 24);
		 
		    diff -= (days * 60 * 60 * 24* 1000);
		    long hours = (diff / (1000 * 60 * 60));
		    diff -= (hours * 60 * 60* 1000);
		    long minutes = (diff / (1000 * 60));
		    diff -= (minutes * 60* 1000);
		    long seconds = diff / (1000);
		    
		    // The resource must take four arguments, in the order days, hours, minutes, seconds.
		    String format = getContext().getString(R.string.day_hour_minute);
		    setText(String.format(format, days, hours, minutes, seconds));
			
			break;
			
		case 2:
			// Cleared until dst has passed, the mirror of case 1.
			if((dst == -1) || (System.currentTimeMillis() <= dst )){
				
				setText("");
			
				break;
			}
			
			long elapsed = System.currentTimeMillis() - dst;
			
		    long elapsedDays =  elapsed / (1000 * 60 * 60 * 24);
		 
		    elapsed -= (elapsedDays * 60 * 60 * 24* 1000);
		    long elapsedHours = (elapsed / (1000 * 60 * 60));
		    elapsed -= (elapsedHours * 60 * 60* 1000);
		    long elapsedMinutes = (elapsed / (1000 * 60));
		    elapsed -= (elapsedMinutes * 60* 1000);
		    long elapsedSeconds = elapsed / (1000);
		    
		    String elapsedFormat = getContext().getString(R.string.day_hour_minute);
		    setText(String.format(elapsedFormat, elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds));
			
			break;
			
		case 3:
			
			setText(BatinfoReceiver.eleQuantity);
			
			break;
			
		case 4:
			
			setText(BatinfoReceiver.temperature);
			
			break;
		}
    	
    }  

}
