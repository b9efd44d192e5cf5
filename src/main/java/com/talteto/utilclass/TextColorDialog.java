/*
 * Builds and shows a color-picker dialog with a custom title view and a content layout whose grid
 * is backed by a DialogAdapter. The adapter receives the preview image view and the given key, and
 * it holds the current selection. When the negative button is pressed, the adapter's
 * selectPosition is passed to the IBaseTextColor callback. The positive button has no listener and
 * only closes the dialog. The static table of color resource IDs is public and shared.
 */
package com.talteto.utilclass;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.talteto.R;
import com.talteto.adapter.DialogAdapter;

public class TextColorDialog {
	
	/**
	 * Ordered table of 65 color resource IDs, public and static so other classes can read it by
	 * position. Entries are resource IDs, not color values, so they must be resolved through
	 * resources before use.
	 */
	public static int[] color = {R.color.colour_itm_select_1,
		                          R.color.colour_itm_select_2,
		                          R.color.colour_itm_select_3,
		                          R.color.colour_itm_select_4,
		                          R.color.colour_itm_select_5,
		                          R.color.colour_itm_select_6,
		                          R.color.colour_itm_select_7,
		                          R.color.colour_itm_select_8,
		                          R.color.colour_itm_select_9,
		                          R.color.colour_itm_select_10,
		                          R.color.colour_itm_select_11,
		                          R.color.colour_itm_select_12,
		                          R.color.colour_itm_select_13,
		                          R.color.colour_itm_select_14,
		                          R.color.colour_itm_select_15,
		                          R.color.colour_itm_select_16,
		                          R.color.colour_itm_select_17,
		                          R.color.colour_itm_select_18,
		                          R.color.colour_itm_select_19,
		                          R.color.colour_itm_select_20,
		                          R.color.colour_itm_select_21,
		                          R.color.colour_itm_select_22,
		                          R.color.colour_itm_select_23,
		                          R.color.colour_itm_select_24,
		                          R.color.colour_itm_select_25,
		                          R.color.colour_itm_select_26,
		                          R.color.colour_itm_select_27,
		                          R.color.colour_itm_select_28,
		                          R.color.colour_itm_select_29,
		                          R.color.colour_itm_select_30,
		                          R.color.colour_itm_select_31,
		                          R.color.colour_itm_select_32,
		                          R.color.colour_itm_select_33,
		                          R.color.colour_itm_select_34,
		                          R.color.colour_itm_select_35,
		                          R.color.colour_itm_select_36,
		                          R.color.colour_itm_select_37,
		                          R.color.colour_itm_select_38,
		                          R.color.colour_itm_select_39,
		                          R.color.colour_itm_select_40,
		                          R.color.colour_itm_select_41,
		                          R.color.colour_itm_select_42,
		                          R.color.colour_itm_select_43,
		                          R.color.colour_itm_select_44,
		                          R.color.colour_itm_select_45,
		                          R.color.colour_itm_select_46,
		                          R.color.colour_itm_select_47,
		                          R.color.colour_itm_select_48,
		                          R.color.colour_itm_select_49,
		                          R.color.colour_itm_select_50,
		                          R.color.colour_itm_select_51,
		                          R.color.colour_itm_select_52,
		                          R.color.colour_itm_select_53,
		                          R.color.colour_itm_select_54,
		                          R.color.colour_itm_select_55,
		                          R.color.colour_itm_select_56,
		                          R.color.colour_itm_select_57,
		                          R.color.colour_itm_select_58,
		                          R.color.colour_itm_select_59,
		                          R.color.colour_itm_select_60,
		                          R.color.colour_itm_select_61,
		                          R.color.colour_itm_select_62,
		                          R.color.colour_itm_select_63,
		                          R.color.colour_itm_select_64,
		                          R.color.colour_itm_select_65};
		
    /**
     * Everything is built fresh on each call, so no state survives between dialogs. mTextColor and
     * key are final because the anonymous click listener captures them.
     */
    public static void showDialog(Context mContext, LayoutInflater mInflater, final IBaseTextColor mTextColor, final String key){
    	
    	AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
    	
    	// Inflated with no parent, so the root's layout parameters from XML are not applied; the
    	// builder places the view itself.
    	View titleView = mInflater.inflate(R.layout.dialog_title, null);
    	mBuilder.setCustomTitle(titleView);
    	
    	View contentView = mInflater.inflate(R.layout.dialog_layout, null);
    	ImageView selectImage = (ImageView)contentView.findViewById(R.id.dialog_layout_image);
    	GridView mGridView = (GridView)contentView.findViewById(R.id.dialog_layout_gridview);
    	// The adapter gets the preview ImageView and the key, and it holds selectPosition. It is
    	// final so the click listener below can read the value at click time rather than at build
    	// time.
    	final DialogAdapter mAdapter = new DialogAdapter(mContext, selectImage, key);
    	mGridView.setAdapter(mAdapter);
    	mBuilder.setView(contentView);
    	
    	// A null listener still lets the button close the dialog, just with no callback.
    	mBuilder.setPositiveButton("\u53d6\u6d88", null);
    	mBuilder.setNegativeButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {	
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Reads the adapter's selection at the moment of the click, so the caller receives
				// whatever the grid last recorded.
				mTextColor.selectColor(mAdapter.selectPosition);
			}
		});
    	
    	// create() must come after all setters. show() returns at once, and the result arrives
    	// only through the callback.
    	mBuilder.create().show();
    }

}
