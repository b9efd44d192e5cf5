/*
 * Holds one editable text string for one of five slots, index 0 to 4, and shows it in an optional
 * TextView. Slots 1 to 4 start from a built-in default, which a value stored through SharedUtil
 * under that slot's key replaces. Saving is static and opens its own SharedUtil, so it can be
 * called without an instance.
 */
package com.talteto.utilclass;

import android.content.Context;
import android.widget.TextView;

import com.talteto.util.SharedUtil;

public class TextValue {
	
	private Context mActivity;
	private SharedUtil mSharedUtil;
	private TextView mTextView;
	
	private static final String TEXTSTR0 = "textstr0";
	private static final String TEXTSTR1 = "textstr1";
	private static final String TEXTSTR2 = "textstr2";
	private static final String TEXTSTR3 = "textstr3";
	private static final String TEXTSTR4 = "textstr4";
	
	/**
	 * Shared by all instances; computeStringKey overwrites it on each call.
	 */
	private static String TextStrKey = TEXTSTR0;
	private String strContent;
	private String defaultText1 = "和你一起走过";
	private String defaultText2 = "跟你见面还有";
	private String defaultText3 = "你在我心中是最美";
	private String defaultText4 = "2014-03-08";
	
	private int index ;
	
	public TextValue(Context context, SharedUtil mSharedUtil, TextView mTextView,int index){
		
		this.mActivity = context;
		this.mSharedUtil = mSharedUtil;
		this.mTextView = mTextView;
		this.index = index;
		
		initText(index);
		
		// A stored value wins over the default only when non-null. For slot 0 with nothing stored,
		// strContent stays null.
		String saveContent = mSharedUtil.getStringValueByKey(computeStringKey(index));
		if(saveContent != null){
			strContent = saveContent;
		}
		if(mTextView!=null){
			mTextView.setText(strContent);
		}
		
	}
	
	/**
	 * Maps 0 to 4 to "textstr0" through "textstr4". Any other index matches no case and returns
	 * whatever key the previous call left in the static field.
	 */
	private static String computeStringKey(int index){
		
		switch (index) {
		case 0:
			TextStrKey = TEXTSTR0;
			break;
		case 1:
			TextStrKey = TEXTSTR1;
			break;
		case 2:
			TextStrKey = TEXTSTR2;
			break;
		case 3:
			TextStrKey = TEXTSTR3;
			break;
		case 4:
			TextStrKey = TEXTSTR4;
			break;
		}
		
		return TextStrKey;
	}
	
    public String getTextStr(){
    	return strContent;
    }
	
	public static void saveTextStr(Context context, String strContent, int index){
		
		SharedUtil mSharedUtil = new SharedUtil(context);
		mSharedUtil.saveStringValue(computeStringKey(index), strContent);
	}
	
	/**
	 * Index 0, or any index outside 1 to 4, leaves strContent unchanged.
	 */
	private void initText(int index){
		
		switch (index) {
			case 1:
				strContent = defaultText1;
				break;
			case 2:
				strContent = defaultText2;
				break;
			case 3:
				strContent = defaultText3;
				break;
			case 4:
				strContent = defaultText4;
				break;
			default :
				break;
		}
	}

}
