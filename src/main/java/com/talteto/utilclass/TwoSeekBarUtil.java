/*
 * Ties one SeekBar to the text size of one TextView, keyed by an item and an index. The
 * constructor picks a default size, replaces it with any stored size, applies it in sp and
 * positions the seek bar. Moving the bar resizes the text live, but the size is persisted only
 * when the user lifts the finger. Progress and size are the same number, in 0 to 50.
 */
package com.talteto.utilclass;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talteto.R;
import com.talteto.util.SharedUtil;

import java.util.ArrayList;

public class TwoSeekBarUtil implements SeekBar.OnSeekBarChangeListener{

	private Context mActivity;
	private TextView mTextView;
	private SeekBar mSeekBar;
	
	private int item;
	private int index;
	private SharedUtil mSharedUtil;
	
	private static final String TWOSEEKBAR0 = "twoseekbar0";
	private static final String TWOSEEKBAR1 = "twoseekbar1";
	private static final String TWOSEEKBAR2 = "twoseekbar2";
	private static final String TWOSEEKBAR3 = "twoseekbar3";
	private static final String TWOSEEKBAR4 = "twoseekbar4";
	private static String twoSeekBarKey = TWOSEEKBAR0;
	/**
	 * Fallback size in sp, kept when sizeInit has no case for the item/index pair.
	 */
	private int text_Size = 26;
	
	
	
	public TwoSeekBarUtil(Context activity,View parent, SharedUtil mSharedUtil, TextView mTextView, int item,int index){
		
		this.mActivity = activity;
		this.mTextView = mTextView;
		this.item = item;
		this.index = index;
		this.mSharedUtil = mSharedUtil;
		
		sizeInit(item,index);
		
		// A stored value of -1 is treated as nothing saved.
		int saveSize = mSharedUtil.getIntValueByKey(computeKey(item, index));
		if(saveSize != -1){
			text_Size = saveSize;
		}
		if(mTextView!=null){
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_Size);
			
		}
		
		// Without a parent view there is no seek bar, and the text just keeps the resolved size.
		if(parent != null){
			mSeekBar = (SeekBar) parent.findViewById(R.id.seekbar_layout_seekbar);
			// Max 50 matches the 51-entry list from getProgress, so progress is always a valid
			// index in progress().
			mSeekBar.setMax(50);
			
			int progress = getSeekProgress(text_Size);
			mSeekBar.setProgress(progress);
			
			mSeekBar.setOnSeekBarChangeListener(this);
		}

	}
	
	/**
	 * item 0 gives 19 for indexes 0 to 2, and item 1 gives 17, 17 and 9. Any other pair keeps the
	 * current text_Size.
	 */
	private void sizeInit(int item, int index){
		
		if(item == 0){
			
			switch (index) {
			case 0:
				text_Size = 19;
				break;
				
			case 1:
				text_Size = 19;
				break;
				
			case 2:
				text_Size = 19;
				break;
			}
			
		}else if (item == 1){
			
			switch (index) {
			case 0:
				text_Size = 17;
				break;
			case 1:
				text_Size = 17;
				break;
				
			case 2:
				text_Size = 9;
				break;
			}
		}
	}
	
	/**
	 * The key is the prefix followed by index and then item, e.g. item 1 with index 2 gives
	 * "twoseekbar21". An index outside 0 to 4 returns the last key any caller computed, since the
	 * field is static.
	 */
	public static String computeKey(int item, int index){
		
		switch (index) {
		case 0:
			twoSeekBarKey = TWOSEEKBAR0+item;
			break;
		case 1:
			twoSeekBarKey = TWOSEEKBAR1+item;
			break;
		case 2:
			twoSeekBarKey = TWOSEEKBAR2+item;
			break;
		case 3:
			twoSeekBarKey = TWOSEEKBAR3+item;
			break;
		case 4:
			twoSeekBarKey = TWOSEEKBAR4+item;
			break;
		}
		return twoSeekBarKey;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		
		progress(progress);
		if(mTextView != null){
			
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_Size);
		}
	}


	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
		// Saving here rather than in onProgressChanged writes once per drag instead of on every
		// step.
		mSharedUtil.saveIntValue(computeKey(item, index), text_Size);
		
	}
	
	/**
	 * Finds the position of textSize in 0..50, which equals textSize itself. A size outside that
	 * range, such as 60, falls back to progress 26.
	 */
	private int getSeekProgress(int textSize){
		int progress = 26;
		
		ArrayList<Integer> data = getProgress();
		for(int i = 0; i< data.size(); i++){
			if(textSize == data.get(i)){
				
				progress = i;
				break;
			}
		}
		
		return progress;
	}
	
	/**
	 * Rebuilt on every call; the value at position i is i.
	 */
	private  ArrayList<Integer> getProgress() {
		ArrayList<Integer> data = new ArrayList<Integer>();

		for (int i = 0; i < 51; i++) {
			
			data.add(i);
		}
		return data;
	}
	
	private void progress(int progress){
		
		text_Size = getProgress().get(progress);
	}

}
