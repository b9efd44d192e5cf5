/*
 * Links one SeekBar to three pairs of TextViews. Pairs 0/1 and 4/5 take a text size in sp, and
 * pair 2/3 takes a width that is a fraction of a measured full width. Values are read and written
 * through SharedUtil under one key per pair from computeKey, and -1 means nothing is stored. The
 * constructors apply stored values to the views, setProgress moves the bar to a pair's stored
 * value, onProgressChanged resizes the pair chosen by the public position field, and
 * onStopTrackingTouch stores the result. When no width is stored, RequestHandler measures the
 * third view later and stores its size for the next construction.
 */
package com.talteto.utilclass;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talteto.R;
import com.talteto.util.SharedUtil;

import java.util.ArrayList;

public class ElectSeekBarUtil implements SeekBar.OnSeekBarChangeListener{
    /**
     * Storage keys; computeKey uses only the even-numbered ones, one per pair.
     */
    private static final String SEEKBARELECT0 = "seekbarelect0";
    private static final String SEEKBARELECT1 = "seekbarelect1";
    private static final String SEEKBARELECT2 = "seekbarelect2";
    private static final String SEEKBARELECT3 = "seekbarelect3";
    private static final String SEEKBARELECT4 = "seekbarelect4";
    private static final String SEEKBARELECT5 = "seekbarelect5";
    /**
     * Static, so every instance shares it, and for a position outside 0 to 5 computeKey returns
     * whatever key was computed last.
     */
    private static String seekBarKey = SEEKBARELECT0;

    /**
     * Full width and height in px of the third view, loaded from storage or measured by
     * RequestHandler; zero means not yet known.
     */
    private int width;
    private final String KEY_WIDTH = "key_width";
    private int hight;
    private final String KEY_HIGHT = "key_hight";
    /**
     * Fallback progress for pair 2/3 when nothing is stored; once a stored value is read it stays
     * set for later reads.
     */
    private int saveProgress = 51;

    /**
     * Lookup table: getProgress lists these in order, so seek index N stands for N + 1 sp, index 0
     * for 1 sp and index 50 for 51 sp.
     */
    private int progress0 = 1;
    private int progress1 = 2;
    private int progress2 = 3;
    private int progress3 = 4;
    private int progress4 = 5;
    private int progress5 = 6;
    private int progress6 = 7;
    private int progress7 = 8;
    private int progress8 = 9;
    private int progress9 = 10;
    private int progress10 = 11;
    private int progress11 = 12;
    private int progress12 = 13;
    private int progress13 = 14;
    private int progress14 = 15;
    private int progress15 = 16;
    private int progress16 = 17;
    private int progress17 = 18;
    private int progress18 = 19;
    private int progress19 = 20;
    private int progress20 = 21;
    private int progress21 = 22;
    private int progress22 = 23;
    private int progress23 = 24;
    private int progress24 = 25;
    private int progress25 = 26;
    private int progress26 = 27;
    private int progress27 = 28;
    private int progress28 = 29;
    private int progress29 = 30;
    private int progress30 = 31;
    private int progress31 = 32;
    private int progress32 = 33;
    private int progress33 = 34;
    private int progress34 = 35;
    private int progress35 = 36;
    private int progress36 = 37;
    private int progress37 = 38;
    private int progress38 = 39;
    private int progress39 = 40;
    private int progress40 = 41;
    private int progress41 = 42;
    private int progress42 = 43;
    private int progress43 = 44;
    private int progress44 = 45;
    private int progress45 = 46;
    private int progress46 = 47;
    private int progress47 = 48;
    private int progress48 = 49;
    private int progress49 = 50;
    private int progress50 = 51;

    /**
     * Current text size in sp, shared by all pairs; sizeInit and stored values overwrite it before
     * each use. It starts at 31.
     */
    private int text_Size = progress30;
    private Context mActivity;
    /**
     * Pair that onProgressChanged and onStopTrackingTouch act on; setProgress does not change it,
     * so callers set it to match the pair they show.
     */
    public int position;
    private TextView[] textviews;
    private SharedUtil mSharedUtil;
    private SeekBar mSeekBar;
    private RequestHandler handler;

    /**
     * Applies stored sizes to all six views, then, if a view holding the seek bar is given, wires
     * the bar with range 0 to 50 and shows pair 0's value.
     */
    public ElectSeekBarUtil(Context context, View view, SharedUtil sharedUtil, TextView textView1, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6)
    {
        this.mActivity = context;
        handler = new RequestHandler(context);
        textviews = new TextView[]{textView1, textView2, textView3,
                textView4, textView5, textView6};
        this.mSharedUtil = sharedUtil;
        for (int i = 0; i < textviews.length; i++) {
            // Resetting to the pair default first means a missing key (-1) leaves that default
            // rather than the previous pair's size.
            sizeInit(i);
            int saveSize = sharedUtil.getIntValueByKey(computeKey(i));
            if (saveSize != -1) {
                text_Size = saveSize;
            }
            // Pair 2/3 stores a seek progress under its key, not a size, and scales width instead
            // of text.
            if (i == 2 || i == 3) {
                int saveWidth = sharedUtil.getIntValueByKey(KEY_WIDTH);
                int savehight = sharedUtil.getIntValueByKey(KEY_HIGHT);
                // Both values must be stored; otherwise width keeps its current value, which is
                // zero on first construction.
                if (saveWidth != -1 && savehight != -1) {
                    width = saveWidth;
                    hight = savehight;
                }

                if (width != 0) {
                    int sProgress = sharedUtil.getIntValueByKey(computeKey(i));
                    if (sProgress != -1) {
                        saveProgress = sProgress;
                    }
                    // Example: stored width 300 and progress 25 give 300 * 25 / 50 = 150 px.
                    textviews[i].setLayoutParams(new LinearLayout
                            .LayoutParams(width * saveProgress / 50, hight));
                } else {
                    // View.getWidth returns 0 until the view is laid out, so the measurement is
                    // deferred by 100 ms. The result is only stored and takes effect in the next
                    // construction.
                    handler.sendEmptyMessageDelayed(0, 100);
                }
            } else {
                // Null views are skipped for the text-size pairs.
                if (textviews[i] != null) {
                    textviews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, text_Size);
                }
            }
        }

        if (view != null) {
            // Both lookups must find their views, or the cast or the next call fails on null.
            mSeekBar = ((RelativeLayout) view.findViewById(R.id
                    .head2_layout_seekBar)).findViewById(R.id.seekbar_layout_seekbar);
            mSeekBar.setOnSeekBarChangeListener(this);
            // Max 50 gives 51 steps, matching the 51 entries of getProgress.
            mSeekBar.setMax(50);
            // Shows pair 0's stored size. The listener is already set, so this also fires
            // onProgressChanged for the pair in position.
            setProgress(0);
        }
    }

    /**
     * Same loading as the first constructor, but with no seek bar and no deferred measurement:
     * pair 2/3 keeps its layout unless a width is already stored. Do not call setProgress on an
     * instance built this way, since mSeekBar stays null.
     */
    public ElectSeekBarUtil(Context context, SharedUtil sharedUtil, TextView textView1, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6)
    {
        this.mActivity = context;
        handler = new RequestHandler(context);
        textviews = new TextView[]{textView1, textView2, textView3,
                textView4, textView5, textView6};
        this.mSharedUtil = sharedUtil;
        for (int i = 0; i < textviews.length; i++) {
            sizeInit(i);
            int saveSize = sharedUtil.getIntValueByKey(computeKey(i));
            if (saveSize != -1) {
                text_Size = saveSize;
            }
            if (i == 2 || i == 3) {
                int saveWidth = sharedUtil.getIntValueByKey(KEY_WIDTH);
                int savehight = sharedUtil.getIntValueByKey(KEY_HIGHT);
                if (saveWidth != -1 && savehight != -1) {
                    width = saveWidth;
                    hight = savehight;
                }

                if (width != 0) {
                    int sProgress = sharedUtil.getIntValueByKey(computeKey(i));
                    if (sProgress != -1) {
                        saveProgress = sProgress;
                    }
                    textviews[i].setLayoutParams(new LinearLayout
                            .LayoutParams(width * saveProgress / 50, hight));
                }
            } else {
                if (textviews[i] != null) {
                    textviews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, text_Size);
                }
            }
        }
    }


    /** 进度条设置进度 */
    public void setProgress(int position) {
        // Pair 2/3 shows its stored progress directly; for example, a stored 25 puts the thumb at
        // the middle of 0 to 50.
        if (position == 2 || position == 3) {
            int sProgress = mSharedUtil.getIntValueByKey(computeKey(position));
            if (sProgress != -1) {
                saveProgress = sProgress;
            }
            mSeekBar.setProgress(saveProgress);
        } else {
            // Other pairs store a size in sp, so it is turned back into an index. A stored 18
            // gives index 17, and pair 4/5 with nothing stored gets its default of 25 and index
            // 24.
            sizeInit(position);
            int saveSize = mSharedUtil.getIntValueByKey(computeKey(position));
            if (saveSize != -1) {
                text_Size = saveSize;
            }
            mSeekBar.setProgress(getSeekProgress(text_Size));
        }
    }

    /** SeekBar初始化大小 */
    private void sizeInit(int position) {
        // Defaults are 15 sp for pair 0/1, 21 for 2/3 and 25 for 4/5; any other position leaves
        // text_Size unchanged.
        switch (position) {
            case 0:
            case 1:
                text_Size = progress14;
                break;
            case 2:
            case 3:
                text_Size = progress20;
                break;
            case 4:
            case 5:
                text_Size = progress24;
                break;
        }
    }

    /**
     * Both views of a pair share one key, so position 1 reads and writes the same value as 0.
     */
    public static String computeKey(int position) {
        switch (position) {
            case 0:
            case 1:
                seekBarKey = SEEKBARELECT0;
                break;
            case 2:
            case 3:
                seekBarKey = SEEKBARELECT2;
                break;
            case 4:
            case 5:
                seekBarKey = SEEKBARELECT4;
                break;
        }
        return seekBarKey;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (position)
        {
            case 0 :
            case 1 :
                // progress maps the index to sp, for example 14 to 15 sp, and both views of the
                // pair take that size.
                if (textviews[position] != null)
                {
                    progress(progress);
                    textviews[0].setTextSize(TypedValue.COMPLEX_UNIT_SP, text_Size);
                    textviews[1].setTextSize(TypedValue.COMPLEX_UNIT_SP, text_Size);
                }
                break;
            case 2 :
            case 3 :
                // Example: measured width 400 and progress 20 give 400 * 20 / 50 = 160 px, and
                // progress 50 restores the full 400. While width is still 0 the result is 0.
                textviews[2].setLayoutParams(new LinearLayout.LayoutParams(width * progress / 50, hight));
                textviews[3].setLayoutParams(new LinearLayout.LayoutParams(width * progress / 50, hight));
                break;
            case 4 :
            case 5 :
                if (textviews[position] != null)
                {
                    progress(progress);
                    textviews[4].setTextSize(TypedValue.COMPLEX_UNIT_SP, text_Size);
                    textviews[5].setTextSize(TypedValue.COMPLEX_UNIT_SP, text_Size);
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The key of pair 2/3 holds the raw progress, and the other keys hold the size in sp that
        // onProgressChanged last set.
        if (position == 2 || position == 3) {
            int progress = seekBar.getProgress();
            mSharedUtil.saveIntValue(computeKey(position), progress);
        } else {
            mSharedUtil.saveIntValue(computeKey(position), text_Size);
        }
    }

    private int getSeekProgress(int textSize) {
        // Index 30 (31 sp) is the fallback when the size is not in the table, such as a stored
        // value outside 1 to 51.
        int progress = 30;
        ArrayList<Integer> data = getProgress();
        for (int i = 0; i < data.size(); i ++) {
            if (textSize == data.get(i)) {
                progress = i;
                break;
            }
        }
        return progress;
    }

    private void progress(int progress) {
        // Index progress maps to progress + 1 sp; an index outside 0 to 50 throws.
        text_Size = getProgress().get(progress);
    }

    private ArrayList<Integer> getProgress() {
        // Built anew on each call; position i holds i + 1.
        ArrayList<Integer> data = new ArrayList<>();
        data.add(progress0);
        data.add(progress1);
        data.add(progress2);
        data.add(progress3);
        data.add(progress4);
        data.add(progress5);
        data.add(progress6);
        data.add(progress7);
        data.add(progress8);
        data.add(progress9);
        data.add(progress10);
        data.add(progress11);
        data.add(progress12);
        data.add(progress13);
        data.add(progress14);
        data.add(progress15);
        data.add(progress16);
        data.add(progress17);
        data.add(progress18);
        data.add(progress19);
        data.add(progress20);
        data.add(progress21);
        data.add(progress22);
        data.add(progress23);
        data.add(progress24);
        data.add(progress25);
        data.add(progress26);
        data.add(progress27);
        data.add(progress28);
        data.add(progress29);
        data.add(progress30);
        data.add(progress31);
        data.add(progress32);
        data.add(progress33);
        data.add(progress34);
        data.add(progress35);
        data.add(progress36);
        data.add(progress37);
        data.add(progress38);
        data.add(progress39);
        data.add(progress40);
        data.add(progress41);
        data.add(progress42);
        data.add(progress43);
        data.add(progress44);
        data.add(progress45);
        data.add(progress46);
        data.add(progress47);
        data.add(progress48);
        data.add(progress49);
        data.add(progress50);
        return data;
    }

    class RequestHandler extends Handler
    {
        public RequestHandler(Context context)
        {
            // Bound to the main looper, so handleMessage runs on the UI thread, where the views
            // can be read.
            super(context.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                        // Only the third view is measured, and its width serves as the full width
                        // for both views of the pair. Storing it lets later constructions skip the
                        // measurement.
                        width = textviews[2].getWidth();
                        hight = textviews[2].getHeight();
                        mSharedUtil.saveIntValue(KEY_WIDTH, width);
                        mSharedUtil.saveIntValue(KEY_HIGHT, hight);
                    break;
            }
        }
    }

}
