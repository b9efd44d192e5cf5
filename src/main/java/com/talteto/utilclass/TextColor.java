/*
 * Paints one or two TextViews in a chosen colour and stores that choice in SharedUtil under keys
 * numbered by index. A choice shows as a flat colour, a five-stop diagonal gradient, or white text
 * with a coloured glow. Swatch clicks, picker callbacks and seek bar moves each set indexColor,
 * position or shadowRadius, notify any listener, then repaint through setSingleColor,
 * setShaderColor or setDialogColor. The key helpers write into static fields that every instance
 * shares, so each key must be used right after the helper that computed it. The full constructor
 * loads saved values before building and painting the views, because both the seek bar position
 * and the first paint read those values.
 */
package com.talteto.utilclass;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talteto.R;
import com.talteto.util.SharedUtil;

/**
 * @category 主标题与副标题颜色自定义
 */
public class TextColor extends IBaseTextColor implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	/** 弹出文字颜色对话框位置 **/
	private static final String DIALOGPOSITION0 = "dialogposition0";
	private static final String DIALOGPOSITION1 = "dialogposition1";
	private static final String DIALOGPOSITION2 = "dialogposition2";
	private static final String DIALOGPOSITION3 = "dialogposition3";
	private static final String DIALOGPOSITION4 = "dialogposition4";

	/**
	 * Last key returned by comDialogPositionKey. Because it is static, all instances share it, and
	 * an index outside 0..4 gets whatever key the previous call left here.
	 */
	private static String DialogPositionKey = DIALOGPOSITION0;

	private static final String SHADETEXT0 = "shadetext0";
	private static final String SHADETEXT1 = "shadetext1";
	private static final String SHADETEXT2 = "shadetext2";
	private static final String SHADETEXT3 = "shadetext3";
	private static final String SHADETEXT4 = "shadetext4";

	/**
	 * Same scheme as DialogPositionKey, filled by shadeTextKey; the stored value is the integer
	 * shadow radius.
	 */
	private static String ShadeTextKey = SHADETEXT0;

	/** 文字颜色的初始化位置 **/
	private static final String TEXTCOLOR0 = "textindexcolor0";
	private static final String TEXTCOLOR1 = "textindexcolor1";
	private static final String TEXTCOLOR2 = "textindexcolor2";
	private static final String TEXTCOLOR3 = "textindexcolor3";
	private static final String TEXTCOLOR4 = "textindexcolor4";

	/**
	 * Same scheme, filled by computeColorKey; the stored value is indexColor.
	 */
	private static String TextColorKey = TEXTCOLOR0;

	/**
	 * widthHightColor appends the view number to these, e.g. index 1 with item 0 gives
	 * "widthcolor10".
	 */
	private static final String WIDTHCOLOR0 = "widthcolor0";
	private static final String WIDTHCOLOR1 = "widthcolor1";
	private static final String WIDTHCOLOR2 = "widthcolor2";
	private static final String WIDTHCOLOR3 = "widthcolor3";
	private static final String WIDTHCOLOR4 = "widthcolor4";
	/**
	 * Set together with HightColorKey by widthHightColor and read straight after it by the
	 * gradient methods.
	 */
	private static String WidthColorKey = WIDTHCOLOR0;

	private static final String HIGHTCOLOR0 = "hightcolor0";
	private static final String HIGHTCOLOR1 = "hightcolor1";
	private static final String HIGHTCOLOR2 = "hightcolor2";
	private static final String HIGHTCOLOR3 = "hightcolor3";
	private static final String HIGHTCOLOR4 = "hightcolor4";
	private static String HightColorKey = HIGHTCOLOR0;

	// ImageView 颜色
	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	private ImageView image4;
	private ImageView image5;
	private ImageView image6;
	private ImageView image7;
	private ImageView image8;
	private ImageView image9;
	private ImageView image10;
	private ImageView image11;
	private ImageView image12;
	private ImageView image13;
	private ImageView image14;
	/**
	 * Swatch that opens the picker dialog; initColor shows it or hides it, always opposite to the
	 * seek bar row.
	 */
	private ImageView imageSelect;

	// 当前选中的界面对象，如果是title或者是view
	private TextView mTextView1;
	private TextView mTextView2;

	// 上下文
	private Context mContext;
	private Resources resources;

	private LayoutInflater mInflater;

	/**
	 * Notified of each swatch or picker colour before it is painted; getTextColoursId is used only
	 * for the gradient swatch.
	 */
	public textColourListener mColourListener;
	public textShadeListener mShadeListener;

	// 渐变的color值
	private int[] colours;

	// 渲染宽，高
	private int oneWigth = 100;
	/**
	 * Gradient end point used at start-up when no size is saved; setInitShaderColor replaces it
	 * with the size that setShaderColor stored.
	 */
	private int oneHight = 50;
	private int twoWigth = 100;
	private int twoHight = 50;

	// 是否设置了字体阴影
	private boolean isShadeText = false;

	// 阴影渲染值
	private float shadowRadius = 10;

	/**
	 * Selected swatch: 0..13 are the fourteen swatches and 14 means the picker colour held in
	 * position. Only 12 is drawn as a gradient, and only outside shade mode.
	 */
	private int indexColor = 5;

	// 当前调色位置 主标题or副标题，是一个range的区间值，根据调用处的视图数量而定，只能从0开始
	private int index;

	/**
	 * Shade radius control; progress 0..10 maps to a radius of progress times two, so 0..20.
	 */
	private SeekBar mColorSeekBar;

	private RelativeLayout colorseekRel;

	/**
	 * Picker entry, used as an index into TextColorDialog.color. A -1 read from SharedUtil means
	 * nothing was saved, and the value stays 0 when there is no SharedUtil.
	 */
	private int position;
	
	/**
	 * Null with the first constructor, so every load and save guarded by a null check is skipped.
	 */
	private SharedUtil mSharedUtil;
	

	/**
	 * 主要初始化视图的选择
	 * @param mContext
	 * @param rootView
	 */
	public TextColor(Context mContext, View rootView) {
		// Wires only the swatches and the seek bar. index stays 0, nothing is loaded and initColor
		// is not run, so no text is painted here.
		this.mContext = mContext;
		resources = mContext.getResources();
		if (rootView != null) {
			// seek bar 阴影初始化
			initSeekBar(rootView);
			// 颜色选择
			imageInit(rootView);
		}
	}

	/**
	 * 主要初始化颜色数据
	 * @param mContext
	 * @param rootView
	 * @param mSharedUtil
	 * @param mTextView1
	 * @param mTextView2
	 * @param isShadeText
	 * @param index
	 */
	public TextColor(Context mContext, View rootView, SharedUtil mSharedUtil,
			TextView mTextView1, TextView mTextView2, boolean isShadeText,
			int index) {
		this.mContext = mContext;
		resources = mContext.getResources();
		this.mSharedUtil = mSharedUtil;
		this.mTextView1 = mTextView1;
		this.mTextView2 = mTextView2;
		this.index = index;
		this.isShadeText = isShadeText;
		// 获取默认位置
		getInitColour(index);
		// getInitColour sets the per-index default first, so a missing saved value (-1) leaves it
		// in place; e.g. index 2 with nothing saved stays on the picker, 14.
		int saveIndexColor = mSharedUtil.getIntValueByKey(computeColorKey(index));
		if (saveIndexColor != -1) {
			indexColor = saveIndexColor;
		}
		// The saved radius is the integer written by onStopTrackingTouch, e.g. 6 after progress 3.
		int saveShadowRadius = mSharedUtil.getIntValueByKey(shadeTextKey(index));
		if (saveShadowRadius != -1) {
			shadowRadius = saveShadowRadius;
		}
		// initSeekBar must run after shadowRadius is loaded above, because the bar's starting
		// progress comes from it.
		if (rootView != null) {
			// 颜色初始化
			imageInit(rootView);
			// seek bar 阴影初始化
			initSeekBar(rootView);
		}
		// Runs even without a rootView; in that case only the text views are repainted and no
		// controls change visibility.
		initColor();
	}

	
	/**
	 * 初始化Seekbar
	 */
	private void initSeekBar(View rootView) {
		// The seek bar row is optional in the layout. Without it, mColorSeekBar stays null and
		// initColor skips the visibility swap.
		colorseekRel = (RelativeLayout) rootView
				.findViewById(R.id.head1_layout_textcolor_seekBar);
		if (colorseekRel != null) {
			// 文字阴影 调节
			mColorSeekBar = (SeekBar) colorseekRel
					.findViewById(R.id.seekbar_layout_seekbar);
			mColorSeekBar.setMax(10);
			// Inverse of onProgressChanged: the default radius 10 gives progress 5.
			mColorSeekBar.setProgress((int) (shadowRadius * 0.5));
			// The listener is attached after setProgress, so the starting progress does not fire
			// onProgressChanged.
			mColorSeekBar.setOnSeekBarChangeListener(this);

		}
	}

	/** 初始化颜色 **/
	private void initColor() {
		if (mSharedUtil != null) {
			// Reloaded on every call, so a picker entry saved since construction is also used by
			// setShadeText.
			position = mSharedUtil.getIntValueByKey(comDialogPositionKey(index));
		}
		// Flat or gradient mode hides the shade seek bar row and shows the picker swatch; shade
		// mode does the reverse.
		if (isShadeText == false) {

			if (colorseekRel != null && imageSelect != null) {
				colorseekRel.setVisibility(View.GONE);
				imageSelect.setVisibility(View.VISIBLE);
			}

			// 拾色器选择
			if (indexColor == 14) {
				// Any saved picker position, 0 included, is applied here; -1 (none saved) leaves the
				// views' current colors unchanged.
				if (position >= 0) {
					setDialogColor(position);
				}
			}
			// 单色选择
			else if (isSingleColor(indexColor)) {
				setSingleColor(indexColor);
			}
			// 渐变颜色
			else {
				// Uses saved sizes rather than measured ones, because at construction the views
				// may not have been laid out yet.
				setInitShaderColor(indexColor);
			}

		} else {

			if (colorseekRel != null && imageSelect != null) {
				colorseekRel.setVisibility(View.VISIBLE);
				imageSelect.setVisibility(View.GONE);
			}

			// 拾色器选择
			if (indexColor == 14) {
				if (position >= 0) {
					setDialogColor(position);
				}
			}
			// 单色选择
			else {
				// Shade mode has no gradient, so swatch 12 becomes a glow in its first stop,
				// colour_itm_13_1.
				setSingleColor(indexColor);
			}
		}
	}

	/**
	 * 传入TextShade的参数，可以在外部进行修改TextShade的值
	 * @param isShadeText
	 */
	public void setShadeText(boolean isShadeText) {
		// Only switches the mode and repaints; the flag itself is not saved here.
		this.isShadeText = isShadeText;
		this.initColor();
	}

	/**
	 * 文字颜色拾取的数据key
	 * @param index
	 */
	public static String comDialogPositionKey(int index) {
		// Writes the shared static field as well as returning it.
		switch (index) {
		case 0:
			DialogPositionKey = DIALOGPOSITION0;
			break;
		case 1:
			DialogPositionKey = DIALOGPOSITION1;
			break;
		case 2:
			DialogPositionKey = DIALOGPOSITION2;
			break;
		case 3:
			DialogPositionKey = DIALOGPOSITION3;
			break;
		case 4:
			DialogPositionKey = DIALOGPOSITION4;
			break;
		default:
			break;
		}
		return DialogPositionKey;
	}

	/**
	 * 文字阴影的数据key
	 * @param index
	 */
	public static String shadeTextKey(int index) {
		switch (index) {
		case 0:
			ShadeTextKey = SHADETEXT0;
			break;
		case 1:
			ShadeTextKey = SHADETEXT1;
			break;
		case 2:
			ShadeTextKey = SHADETEXT2;
			break;
		case 3:
			ShadeTextKey = SHADETEXT3;
			break;
		case 4:
			ShadeTextKey = SHADETEXT4;
			break;
		default:
			break;
		}
		return ShadeTextKey;
	}

	
	/**
	 * 单一颜色or渐变颜色的数据key
	 * @param index
	 */
	public static String computeColorKey(int index) {
		switch (index) {
		case 0:
			TextColorKey = TEXTCOLOR0;
			break;
		case 1:
			TextColorKey = TEXTCOLOR1;
			break;
		case 2:
			TextColorKey = TEXTCOLOR2;
			break;
		case 3:
			TextColorKey = TEXTCOLOR3;
			break;
		case 4:
			TextColorKey = TEXTCOLOR4;
			break;
		default:
			break;
		}
		return TextColorKey;
	}

	/**
	 * Returns nothing, so callers must read WidthColorKey and HightColorKey before another call
	 * changes them. item is 0 for mTextView1 and 1 for mTextView2.
	 */
	public static void widthHightColor(int index, int item) {
		switch (index) {
		case 0:
			WidthColorKey = WIDTHCOLOR0 + item;
			HightColorKey = HIGHTCOLOR0 + item;
			break;
		case 1:
			WidthColorKey = WIDTHCOLOR1 + item;
			HightColorKey = HIGHTCOLOR1 + item;
			break;
		case 2:
			WidthColorKey = WIDTHCOLOR2 + item;
			HightColorKey = HIGHTCOLOR2 + item;
			break;
		case 3:
			WidthColorKey = WIDTHCOLOR3 + item;
			HightColorKey = HIGHTCOLOR3 + item;
			break;
		case 4:
			WidthColorKey = WIDTHCOLOR4 + item;
			HightColorKey = HIGHTCOLOR4 + item;
			break;
		default:
			break;
		}
	}

	/** 获取初始颜色位置 **/
	private void getInitColour(int index) {
		// Default swatch for each index, applied before any saved value; other indexes keep the
		// current indexColor.
		switch (index) {
		case 0:
			indexColor = 5; // 标题
			break;
		case 1:
			indexColor = 1; // 副标题
			break;
		case 2:
			indexColor = 14; // 更多 拾色器
			break;
		case 3:
			indexColor = 2;
			break;
		case 4:
			indexColor = 3;
			break;
		default:
			break;
		}
	}

	/** 颜色点击 **/
	@Override
	public void onClick(View sourceView) {
		// Swatch n sets indexColor to n-1. An unknown id keeps indexColor and repaints it.
		switch (sourceView.getId()) {
		case R.id.colour_layout_image1:
			indexColor = 0;
			break;
		case R.id.colour_layout_image2:
			indexColor = 1;
			break;
		case R.id.colour_layout_image3:
			indexColor = 2;
			break;
		case R.id.colour_layout_image4:
			indexColor = 3;
			break;
		case R.id.colour_layout_image5:
			indexColor = 4;
			break;
		case R.id.colour_layout_image6:
			indexColor = 5;
			break;
		case R.id.colour_layout_image7:
			indexColor = 6;
			break;
		case R.id.colour_layout_image8:
			indexColor = 7;
			break;
		case R.id.colour_layout_image9:
			indexColor = 8;
			break;
		case R.id.colour_layout_image10:
			indexColor = 9;
			break;
		case R.id.colour_layout_image11:
			indexColor = 10;
			break;
		case R.id.colour_layout_image12:
			indexColor = 11;
			break;
		case R.id.colour_layout_image13:
			indexColor = 12;
			break;
		case R.id.colour_layout_image14:
			indexColor = 13;
			break;
		case R.id.colour_layout_imageSelect:
			// The picker path saves 14 at once and returns early. Nothing is painted or reported
			// here; the picker entry is applied through selectColor.
			indexColor = 14;
			if (mSharedUtil != null) {
				mSharedUtil.saveIntValue(computeColorKey(index), indexColor);
			}
			// 拾色器 dialog
			TextColorDialog.showDialog(mContext, mInflater, this,
					comDialogPositionKey(index));
			return;
		default:
			break;
		}

		// Same three-way choice as initColor, but the gradient uses setShaderColor with the live
		// measured size.
		if (isShadeText == false) {
			// 单色
			if (isSingleColor(indexColor)) {
				// The listener is told first, then the views are repainted.
				if (mColourListener != null)
					mColourListener.getTextColourId(getSingleColor(indexColor));
				setSingleColor(indexColor);
			} else {
				// 渐变
				if (mColourListener != null)
					mColourListener.getTextColoursId(getShadeColors(indexColor));
				setShaderColor(indexColor);

			}
		} else {
			// 单色
			if (mColourListener != null)
				mColourListener.getTextColourId(getSingleColor(indexColor));
			setSingleColor(indexColor);
		}

		// Saved after painting, so the next construction restores the same swatch through
		// computeColorKey.
		if (mSharedUtil != null) {
			// 保存点击颜色的位置的值，以保存值更新
			mSharedUtil.saveIntValue(computeColorKey(index), indexColor);
		}
	}

	/**
	 * Stores, reports, paints and saves the picker entry, in that order.
	 */
	@Override
	public void selectColor(int position) {
		this.position = position;
		if (mColourListener != null)
			mColourListener.getTextColourId(getDialogColor(position));
		setDialogColor(position);
		if (mSharedUtil != null) {
			// 保存 拾色器位置的值，以保存值更新
			mSharedUtil.saveIntValue(comDialogPositionKey(index), position);
		}
	}

	/**
	 * Clears any gradient shader first, because while a shader is set the paint ignores the text
	 * colour.
	 */
	public void setDialogColor(int position) {
		if (isShadeText) {
			// 有阴影，那么字体颜色设置为白色
			if (mTextView1 != null) {
				mTextView1.getPaint().setShader(null);
				// Shade mode draws white glyphs and puts the chosen colour in a glow of radius
				// shadowRadius centred on the text, with zero offsets.
				mTextView1.setTextColor(resources
						.getColor(R.color.colour_itm_white));
				mTextView1.getPaint().setShadowLayer(shadowRadius, 0, 0,
						getDialogColor(position));
				String str = mTextView1.getText().toString();
				// Setting the same text again makes the view redraw with the changed paint.
				mTextView1.setText(str);
			}
			if (mTextView2 != null) {
				mTextView2.getPaint().setShader(null);
				mTextView2.getPaint().setShadowLayer(shadowRadius, 0, 0,
						getDialogColor(position));
				mTextView2.setTextColor(resources
						.getColor(R.color.colour_itm_white));
				String str = mTextView2.getText().toString();
				mTextView2.setText(str);
			}
		} else {
			if (mTextView1 != null) {
				mTextView1.getPaint().setShader(null);
				// Flat mode removes any glow left over from shade mode.
				mTextView1.getPaint().clearShadowLayer();
				mTextView1.setTextColor(getDialogColor(position));
				String str = mTextView1.getText().toString();
				mTextView1.setText(str);
			}
			if (mTextView2 != null) {
				mTextView2.getPaint().setShader(null);
				mTextView2.getPaint().clearShadowLayer();
				mTextView2.setTextColor(getDialogColor(position));
				String str = mTextView2.getText().toString();
				mTextView2.setText(str);
			}
		}
	}

	/** 获取拾色器选择的颜色 **/
	private int getDialogColor(int position) {
		// -1 (the picker was cancelled before any picker colour was saved) falls back to entry 10,
		// the one the dialog preselects.
		if (position < 0) {
			position = 10;
		}
		// Valid positions run from 0 to the length of TextColorDialog.color minus one.
		return resources.getColor(TextColorDialog.color[position]);
	}

	/**
	 * 设置单色代码
	 * @param inColor
	 */
	private void setSingleColor(int inColor) {

		// Same paint steps as setDialogColor, but the colour comes from getSingleColor instead of
		// the picker table.
		if (isShadeText) {
			// 有阴影，那么字体颜色设置为白色
			if (mTextView1 != null) {
				mTextView1.getPaint().setShader(null);
				mTextView1.setTextColor(resources
						.getColor(R.color.colour_itm_white));
				mTextView1.getPaint().setShadowLayer(shadowRadius, 0, 0,
						getSingleColor(inColor));
				String str = mTextView1.getText().toString();
				mTextView1.setText(str);
			}
			if (mTextView2 != null) {
				mTextView2.getPaint().setShader(null);
				mTextView2.getPaint().setShadowLayer(shadowRadius, 0, 0,
						getSingleColor(inColor));
				mTextView2.setTextColor(resources
						.getColor(R.color.colour_itm_white));
				String str = mTextView2.getText().toString();
				mTextView2.setText(str);
			}
		} else {
			if (mTextView1 != null) {
				mTextView1.getPaint().setShader(null);
				mTextView1.getPaint().clearShadowLayer();
				mTextView1.setTextColor(getSingleColor(inColor));
				String str = mTextView1.getText().toString();
				mTextView1.setText(str);
			}
			if (mTextView2 != null) {
				mTextView2.getPaint().setShader(null);
				mTextView2.getPaint().clearShadowLayer();
				mTextView2.setTextColor(getSingleColor(inColor));
				String str = mTextView2.getText().toString();
				mTextView2.setText(str);
			}
		}
	}

	/**
	 * 设置渐变颜色
	 */
	private void setShaderColor(int inColors) {
		// 一个
		if (mTextView1 != null) {
			// The measured size is 0 until the view has been laid out, which makes the gradient
			// run from (0,0) to (0,0). That same size is what gets saved below.
			int mWidth1 = mTextView1.getMeasuredWidth();
			int mHight1 = mTextView1.getMeasuredHeight();
			// 清除shadowLayer 使用rander
			mTextView1.getPaint().clearShadowLayer();
			// The gradient runs diagonally from the top-left corner to (width, height) and repeats
			// beyond it; null positions space the five stops evenly.
			Shader shaderLinear = new LinearGradient(0, 0, mWidth1, mHight1,
					getShadeColors(inColors), null, Shader.TileMode.REPEAT);
			// 设置渐变色
			mTextView1.getPaint().setShader(shaderLinear);
			String str = mTextView1.getText().toString();
			mTextView1.setText(str);
			mTextView1.postInvalidate();

			// The keys are static and view 2 reuses them, so the key for view 0 must be computed
			// immediately before these saves.
			widthHightColor(index, 0);
			// Relies on mSharedUtil, which only the second constructor supplies.
			mSharedUtil.saveIntValue(WidthColorKey, mWidth1);
			mSharedUtil.saveIntValue(HightColorKey, mHight1);
		}

		// 两个
		if (mTextView2 != null) {
			int mWidth2 = mTextView2.getMeasuredWidth();
			int mHight2 = mTextView2.getMeasuredHeight();
			// 清除shadowLayer 使用rander
			mTextView2.getPaint().clearShadowLayer();
			Shader shaderLinear = new LinearGradient(0, 0, mWidth2, mHight2,
					getShadeColors(inColors), null, Shader.TileMode.REPEAT);
			// 设置渐变色
			mTextView2.getPaint().setShader(shaderLinear);
			String str = mTextView2.getText().toString();
			mTextView2.setText(str);
			mTextView2.postInvalidate();

			widthHightColor(index, 1);
			mSharedUtil.saveIntValue(WidthColorKey, mWidth2);
			mSharedUtil.saveIntValue(HightColorKey, mHight2);
		}
	}

	/** 初始设置渐变颜色 **/
	private void setInitShaderColor(int inColors) {
		if (mTextView1 != null) {
			// Loads the sizes stored by setShaderColor. Both must be present, otherwise the 100 x
			// 50 default is kept; e.g. with nothing saved the gradient runs from (0,0) to
			// (100,50).
			widthHightColor(index, 0);
			int saveOneWigth = mSharedUtil.getIntValueByKey(WidthColorKey);
			int saveOneHight = mSharedUtil.getIntValueByKey(HightColorKey);
			if (saveOneWigth != -1 && saveOneHight != -1) {
				oneWigth = saveOneWigth;
				oneHight = saveOneHight;
			}
			// Glow and gradient are never combined: the shadow layer is cleared before the shader
			// is set.
			mTextView1.getPaint().clearShadowLayer();
			Shader shaderLinear = new LinearGradient(0, 0, oneWigth, oneHight,
					getShadeColors(inColors), null, Shader.TileMode.REPEAT);
			// 设置渐变色
			mTextView1.getPaint().setShader(shaderLinear);
			String str = mTextView1.getText().toString();
			mTextView1.setText(str);
			mTextView1.postInvalidate();
		}

		if (mTextView2 != null) {
			// Same rule for the second view, with its own key suffix and fallback fields.
			widthHightColor(index, 1);
			int saveTwoWigth = mSharedUtil.getIntValueByKey(WidthColorKey);
			int saveTwoHight = mSharedUtil.getIntValueByKey(HightColorKey);
			if (saveTwoWigth != -1 && saveTwoHight != -1) {
				twoWigth = saveTwoWigth;
				twoHight = saveTwoHight;
			}
			mTextView2.getPaint().clearShadowLayer();
			Shader shaderLinear = new LinearGradient(0, 0, twoWigth, twoHight,
					getShadeColors(inColors), null, Shader.TileMode.REPEAT);
			// 设置渐变色
			mTextView2.getPaint().setShader(shaderLinear);
			String str = mTextView2.getText().toString();
			mTextView2.setText(str);
			mTextView2.postInvalidate();
		}
	}

	/**
	 * Only swatch 12 is a gradient. 14 also counts as single here, but every caller checks for 14
	 * before calling this.
	 */
	private boolean isSingleColor(int index) {
		return index != 12;
	}

	/** 获取当前位置颜色 **/
	private int getSingleColor(int index) {
		// Swatch n maps to colour_itm_(n+1) and 12 maps to the first gradient stop; any other
		// value, 14 included, falls back to colour_itm_6.
		int color = resources.getColor(R.color.colour_itm_6);
		switch (index) {
		case 0:
			color = resources.getColor(R.color.colour_itm_1);
			break;
		case 1:
			color = resources.getColor(R.color.colour_itm_2);
			break;
		case 2:
			color = resources.getColor(R.color.colour_itm_3);
			break;
		case 3:
			color = resources.getColor(R.color.colour_itm_4);
			break;
		case 4:
			color = resources.getColor(R.color.colour_itm_5);
			break;
		case 5:
			color = resources.getColor(R.color.colour_itm_6);
			break;
		case 6:
			color = resources.getColor(R.color.colour_itm_7);
			break;
		case 7:
			color = resources.getColor(R.color.colour_itm_8);
			break;
		case 8:
			color = resources.getColor(R.color.colour_itm_9);
			break;
		case 9:
			color = resources.getColor(R.color.colour_itm_10);
			break;
		case 10:
			color = resources.getColor(R.color.colour_itm_11);
			break;
		case 11:
			color = resources.getColor(R.color.colour_itm_12);
			break;
		case 12:
			color = resources.getColor(R.color.colour_itm_13_1);
			break;
		case 13:
			color = resources.getColor(R.color.colour_itm_14);
			break;
		default:
			break;
		}
		return color;
	}

	/**
	 * Only index 12 builds an array. Any other index returns what colours already holds, which is
	 * null until 12 has been requested once.
	 */
	private int[] getShadeColors(int index) {

		switch (index) {
		case 12:
			colours = new int[] { resources.getColor(R.color.colour_itm_13_1),

					resources.getColor(R.color.colour_itm_13_2),
					resources.getColor(R.color.colour_itm_13_3),
					resources.getColor(R.color.colour_itm_13_4),
					resources.getColor(R.color.colour_itm_13_5), };
			break;
		default:
			break;
		}
		return colours;
	}

	/**
	 * Bound to the main looper, so handleMessage may touch the views. Any message reapplies the
	 * start-up gradient for the current indexColor from the saved sizes.
	 */
	class RequestHandler extends Handler {
		public RequestHandler(Context context) {
			super(context.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			setInitShaderColor(indexColor);
		}
	}

	/**
	 * May be set after construction; the constructor's first paint reports nothing to listeners.
	 */
	public void setColourListener(textColourListener mColourListener) {
		this.mColourListener = mColourListener;
	}
	
	public void setShadeListener(textShadeListener mShadeListener) {
		this.mShadeListener = mShadeListener;
	}

	/** 颜色图片 **/
	private void imageInit(View rootView) {
		// The inflater created here is passed to the picker dialog in onClick.
		mInflater = LayoutInflater.from(mContext);

		// Every swatch id must exist under rootView, because each looked-up view gets a click
		// listener immediately.
		image1 = (ImageView) rootView.findViewById(R.id.colour_layout_image1);
		image1.setOnClickListener(this);
		image2 = (ImageView) rootView.findViewById(R.id.colour_layout_image2);
		image2.setOnClickListener(this);
		image3 = (ImageView) rootView.findViewById(R.id.colour_layout_image3);
		image3.setOnClickListener(this);
		image4 = (ImageView) rootView.findViewById(R.id.colour_layout_image4);
		image4.setOnClickListener(this);
		image5 = (ImageView) rootView.findViewById(R.id.colour_layout_image5);
		image5.setOnClickListener(this);
		image6 = (ImageView) rootView.findViewById(R.id.colour_layout_image6);
		image6.setOnClickListener(this);
		image7 = (ImageView) rootView.findViewById(R.id.colour_layout_image7);
		image7.setOnClickListener(this);
		image8 = (ImageView) rootView.findViewById(R.id.colour_layout_image8);
		image8.setOnClickListener(this);
		image9 = (ImageView) rootView.findViewById(R.id.colour_layout_image9);
		image9.setOnClickListener(this);
		image10 = (ImageView) rootView.findViewById(R.id.colour_layout_image10);
		image10.setOnClickListener(this);
		image11 = (ImageView) rootView.findViewById(R.id.colour_layout_image11);
		image11.setOnClickListener(this);
		image12 = (ImageView) rootView.findViewById(R.id.colour_layout_image12);
		image12.setOnClickListener(this);
		image13 = (ImageView) rootView.findViewById(R.id.colour_layout_image13);
		image13.setOnClickListener(this);
		image14 = (ImageView) rootView.findViewById(R.id.colour_layout_image14);
		image14.setOnClickListener(this);
		imageSelect = (ImageView) rootView
				.findViewById(R.id.colour_layout_imageSelect);
		imageSelect.setOnClickListener(this);
	}

	/** 返回值颜色设置值 **/
	public interface textColourListener {
		/**
		 * Receives a resolved colour int from Resources.getColor, not a resource id.
		 */
		void getTextColourId(int id);
		/**
		 * Receives the five gradient stops built by getShadeColors.
		 */
		void getTextColoursId(int[] ids);
	}
	
	/**返回阴影值**/
	public interface textShadeListener {
		/**
		 * Called on every progress change with the new radius, from 0 to 20.
		 */
		void getTextShadeSeekBar(float shadowRadius);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress 3 gives radius 6.0. The views are repainted at once, but saving waits for
		// onStopTrackingTouch.
		shadowRadius = progress * 2.0f;
		// Only the picker and flat paths apply here, matching shade mode, which is when the seek
		// bar is shown.
		if (indexColor == 14) {
			setDialogColor(position);
		} else {
			setSingleColor(indexColor);
		}
		if (mShadeListener != null)
			mShadeListener.getTextShadeSeekBar(shadowRadius);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The radius is always an integer, either progress times two or a loaded int, so the cast
		// keeps it exactly, e.g. 6.0 is saved as 6.
		int shadowValue = (int) shadowRadius;
		if (mSharedUtil != null) {
			// 保存阴影值，以保存值更新
			mSharedUtil.saveIntValue(shadeTextKey(index), shadowValue);
		}
	}

}
