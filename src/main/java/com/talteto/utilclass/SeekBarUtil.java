package com.talteto.utilclass;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talteto.R;
import com.talteto.util.SharedUtil;

/**
 * One seek bar sizes both texts of a module (index 0: time and date, index 1: barcode and its
 * number), and saves the size when a drag ends. The second text is drawn at half the first size.
 */
public class SeekBarUtil implements SeekBar.OnSeekBarChangeListener {

	private TextView mTextView1;
	private TextView mTextView2;
	private SharedUtil mSharedUtil;
	private int index;
	private int text_Size;

	public SeekBarUtil(Context activity, View parent, SharedUtil mSharedUtil, TextView mTextView1, TextView mTextView2, int index) {

		this.mTextView1 = mTextView1;
		this.mTextView2 = mTextView2;
		this.mSharedUtil = mSharedUtil;
		this.index = index;

		text_Size = index == 1 ? 30 : 40;
		// -1 is read as "nothing saved", so the default size is kept.
		int saveSize = mSharedUtil.getIntValueByKey(computeKey(index));
		if (saveSize != -1) {
			text_Size = saveSize;
		}
		setSize();

		if (parent != null) {
			SeekBar mSeekBar = (SeekBar) parent.findViewById(R.id.seekbar_layout_seekbar);
			mSeekBar.setMax(50);
			mSeekBar.setProgress(text_Size);
			mSeekBar.setOnSeekBarChangeListener(this);
		}
	}

	public static String computeKey(int index) {
		return "seekbar" + index;
	}

	private void setSize() {
		if (mTextView1 != null) {
			mTextView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_Size);
		}
		if (mTextView2 != null) {
			mTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_Size / 2f);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		text_Size = progress;
		setSize();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mSharedUtil.saveIntValue(computeKey(index), text_Size);
	}
}
