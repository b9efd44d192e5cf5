/*
 * Lets the user choose the color of six text views and stores each choice under per-view keys
 * through SharedUtil. The constructor restores all six views from saved values or per-view
 * defaults, and, given a panel view, wires the swatches, custom-color button, plain/glow toggles
 * and radius seek bar. Afterwards position chooses the view the panel edits, and onClick,
 * selectColor and the seek bar callbacks repaint that view and save its settings. The color index,
 * glow flag, radius and custom-color index are instance fields shared by every path, so each path
 * reloads or sets them before painting.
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
import com.talteto.util.ConUtil;
import com.talteto.util.SharedUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends IBaseTextColor so custom picks can arrive through selectColor, and listens to both the
 * swatch and toggle clicks and the glow-radius seek bar.
 */
public class ElectTextColor extends IBaseTextColor implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	private Context mContext;
	private SharedUtil mSharedUtil;
	private LayoutInflater mInflater;
	/**
	 * image1 to image14 map to color indexes 0 to 13 in onClick; imageSelect maps to 14 and opens
	 * the custom color dialog.
	 */
	private ImageView imageSelect, image1, image2, image3, image4, image5,
			image6, image7, image8, image9, image10, image11, image12, image13,
			image14;
	private TextView normalText, shadeText;// 纯色，阴影
	/**
	 * Index 0 to 5 of the view the panel edits; it picks the entry in textViews and the suffix of
	 * every storage key. It is 0 at construction, so initSeekBar restores view 0.
	 */
	public int position;// 保存主题字单击按钮位置
	// 默认主题字颜色位置
	private int indexColor = 5;
	// 默认主题字是否为阴影
	private boolean isShadeText = false;
	// 主题字阴影色值
	private float shadowRadius = 10;
	private ArrayList<HashMap<String, Object>> list = new ArrayList<>();
	private RequestHandler handler;
	// 阴影颜色值
	private int[] colours;
	/**
	 * Max is 10 and the glow radius is twice the progress, so the radius runs from 0 to 20.
	 */
	private SeekBar mColorSeekBar;
	private RelativeLayout colorseekRel;

	private Resources resources;
	/**
	 * Each key family ends in 0 to 5, one key per entry of textViews.
	 */
	private static final String TEXTCOLORELECT0 = "textindexelectcolor0";// 保存手机主题字颜色的key
	private static final String TEXTCOLORELECT1 = "textindexelectcolor1";// 保存副主题字颜色的key
	private static final String TEXTCOLORELECT2 = "textindexelectcolor2";// 保存人名字颜色的key
	private static final String TEXTCOLORELECT3 = "textindexelectcolor3";// 保存号码颜色的key
	private static final String TEXTCOLORELECT4 = "textindexelectcolor4";// 保存短信内容字颜色的key
	private static final String TEXTCOLORELECT5 = "textindexelectcolor5";// 保存短信时间颜色的key
	// 保存当前主题字颜色的key
	private static String TextColorKey = TEXTCOLORELECT0;
	private static final String SHADETEXT0 = "shadeElecttext0";// 保存手机主题字阴影的key
	private static final String SHADETEXT1 = "shadeElecttext1";// 保存副主题字阴影的key
	private static final String SHADETEXT2 = "shadeElecttext2";// 保存人名字阴影的key
	private static final String SHADETEXT3 = "shadeElecttext3";// 保存号码阴影的key
	private static final String SHADETEXT4 = "shadeElecttext4";// 保存短信内容字阴影的key
	private static final String SHADETEXT5 = "shadeElecttext5";// 保存短信时间阴影的key
	// 保存阴影色值的key
	private static String ShadeTextKey = SHADETEXT0;
	private static final String DIALOGSelectPOSITION0 = "dialogselectposition0";// 显示手机主题字颜色选择器的key
	private static final String DIALOGSelectPOSITION1 = "dialogselectposition1";// 保存副主题字颜色
	private static final String DIALOGSelectPOSITION2 = "dialogselectposition2";// 保存人名字颜色
	private static final String DIALOGSelectPOSITION3 = "dialogselectposition3";// 保存号码颜色
	private static final String DIALOGSelectPOSITION4 = "dialogselectposition4";// 保存短信内容字颜色
	private static final String DIALOGSelectPOSITION5 = "dialogselectposition5";// 保存短信时间颜色
	// 显示当前颜色选择器的key
	private static String DialogSelectPositionKey = DIALOGSelectPOSITION0;
	// 当前颜色选择器的选择位置
	private int colorPosition;

	/**
	 * Order follows the constructor arguments; index i uses the keys ending in i.
	 */
	private TextView[] textViews;

	/**
	 * Sets and returns the color-index key for a view. The key sits in a static field shared by
	 * all instances, so an out-of-range position returns the key computed last: computeColorKey(2)
	 * then computeColorKey(7) both give the key for view 2.
	 */
	public static String computeColorKey(int position) {
		switch (position) {
		case 0:
			TextColorKey = TEXTCOLORELECT0;
			break;
		case 1:
			TextColorKey = TEXTCOLORELECT1;
			break;
		case 2:
			TextColorKey = TEXTCOLORELECT2;
			break;
		case 3:
			TextColorKey = TEXTCOLORELECT3;
			break;
		case 4:
			TextColorKey = TEXTCOLORELECT4;
			break;
		case 5:
			TextColorKey = TEXTCOLORELECT5;
			break;
		default:
			break;
		}
		return TextColorKey;
	}

	/**
	 * Same scheme for the saved glow-radius key; an out-of-range position repeats the last key
	 * computed.
	 */
	public static String shadeTextKey(int position) {
		switch (position) {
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
		case 5:
			ShadeTextKey = SHADETEXT5;
			break;
		}
		return ShadeTextKey;
	}

	/**
	 * Same scheme for the key that holds each view's custom dialog color index.
	 */
	public static String comDialogPositionKey(int position) {
		switch (position) {
		case 0:
			DialogSelectPositionKey = DIALOGSelectPOSITION0;
			break;
		case 1:
			DialogSelectPositionKey = DIALOGSelectPOSITION1;
			break;
		case 2:
			DialogSelectPositionKey = DIALOGSelectPOSITION2;
			break;
		case 3:
			DialogSelectPositionKey = DIALOGSelectPOSITION3;
			break;
		case 4:
			DialogSelectPositionKey = DIALOGSelectPOSITION4;
			break;
		case 5:
			DialogSelectPositionKey = DIALOGSelectPOSITION5;
			break;
		}
		return DialogSelectPositionKey;
	}

	/**
	 * Resets shadowRadius to the default 10 before a saved value is looked up; any other position
	 * leaves it as it is.
	 */
	private void getInitShadowRadius(int position) {
		switch (position) {
		case 0:
			shadowRadius = 10;
			break;
		case 1:
			shadowRadius = 10;
			break;
		case 2:
			shadowRadius = 10;
			break;
		case 3:
			shadowRadius = 10;
			break;
		case 4:
			shadowRadius = 10;
			break;
		case 5:
			shadowRadius = 10;
			break;
		}
	}

	/**
	 * Default palette index per view before a saved value applies: view 0 uses 3, 1 uses 8, 2 uses
	 * 5, 3 uses 9, 4 uses 2, 5 uses 11. Other positions keep the current value.
	 */
	private void getInitColour(int position) {
		switch (position) {
		case 0:
			indexColor = 3;
			break;
		case 1:
			indexColor = 8;
			break;
		case 2:
			indexColor = 5;
			break;
		case 3:
			indexColor = 9;
			break;
		case 4:
			indexColor = 2;
			break;
		case 5:
			indexColor = 11;
			break;
		}
	}

	/**
	 * Restores all six views first, then sets up the panel only when view is non-null.
	 */
	public ElectTextColor(final Context context, View view,
			SharedUtil sharedUtil, TextView textView1, TextView textView2,
			TextView textView3, TextView textView4, TextView textView5,
			TextView textView6) {
		this.mContext = context;

		resources = mContext.getResources();

		this.mSharedUtil = sharedUtil;

		this.textViews = new TextView[] { textView1, textView2, textView3,
				textView4, textView5, textView6 };

		handler = new RequestHandler(context);

		// indexColor, shadowRadius and isShadeText are reused for every view, so each is reset to
		// its default and then overridden by a stored value; -1 means nothing stored. After the
		// loop they hold view 5's settings.
		for (int i = 0; i < textViews.length; i++) {

			getInitShadowRadius(i);
			int saveShadowRadius = mSharedUtil.getIntValueByKey(shadeTextKey(i));
			if (saveShadowRadius != -1) {
				shadowRadius = saveShadowRadius;
			}

			getInitColour(i);
			int saveIndexColor = mSharedUtil
					.getIntValueByKey(computeColorKey(i));
			if (saveIndexColor != -1) {
				indexColor = saveIndexColor;
			}

			isShadeText = ConUtil.getSecondShadeState(mSharedUtil, i);

			// Views 2 and 3 show the choice as a background color and take no glow or gradient; a
			// custom choice (14) uses the stored dialog index.
			if (i == 2 || i == 3) {
				if (indexColor == 14) {
					int colorposition = mSharedUtil
							.getIntValueByKey(comDialogPositionKey(i));
					// With nothing saved, colorPosition keeps the value an earlier view left, or 0
					// for the first.
					if (colorposition != -1) {
						colorPosition = colorposition;
					}
					textViews[i]
							.setBackgroundColor(getDialogColor(colorPosition));
				} else {
					textViews[i].setBackgroundColor(getSingleColor(indexColor));
				}
			} else {
				if (!isShadeText) {
					if (indexColor == 14) {
						int colorposition = mSharedUtil
								.getIntValueByKey(comDialogPositionKey(i));
						if (colorposition != -1) {
							colorPosition = colorposition;
						}
						setDialogColor(textViews[i], colorPosition);
					} else {
						// Only index 12 is a gradient. The end point sets the slant and repeat
						// length: (100, 50) for views 0 and 1, (50, 10) for views 4 and 5.
						if (isSingleColor(indexColor)) {
							setSingleColor(textViews[i], indexColor);
						} else {
							switch (i) {
							case 0:
							case 1:
								// 主副标题，渐变字，渐变比例2:1
								setInitShaderColor(textViews[i], indexColor,
										100, 50);
								break;
							case 4:
							case 5:
								setInitShaderColor(textViews[i], indexColor, 50,
										10);
								break;
							}
						}
					}
				} else {
					if (indexColor == 14) {
						int colorposition = mSharedUtil
								.getIntValueByKey(comDialogPositionKey(i));
						if (colorposition != -1) {
							colorPosition = colorposition;
						}
						setDialogColor(textViews[i], colorPosition);
					} else {
						// With glow on, gradient index 12 falls back to one color through
						// setSingleColor: white text with a colour_itm_13_1 shadow.
						setSingleColor(textViews[i], indexColor);
					}
				}
			}
		}

		// imageInit must run first, because initSeekBar calls setShadeTextColor, which uses
		// imageSelect.
		if (view != null) {
			imageInit(view);
			initSeekBar(view);
		}

	}

	/**
	 * Binds the plain/glow toggles and the seek bar, then restores the panel for the current
	 * position: radius, color index, glow flag and dialog index.
	 */
	private void initSeekBar(View view) {
		normalText = (TextView) view.findViewById(R.id.textcolor_elect_text1);
		normalText.setOnClickListener(this);
		shadeText = (TextView) view.findViewById(R.id.textcolor_elect_text2);
		shadeText.setOnClickListener(this);

		getInitShadowRadius(position);
		int saveShadowRadius = mSharedUtil
				.getIntValueByKey(shadeTextKey(position));
		if (saveShadowRadius != -1) {
			shadowRadius = saveShadowRadius;
		}

		colorseekRel = (RelativeLayout) view
				.findViewById(R.id.head2_layout_textcolor_seekBar);
		mColorSeekBar = (SeekBar) colorseekRel
				.findViewById(R.id.seekbar_layout_seekbar);
		mColorSeekBar.setMax(10);// 模糊的半径
		// Progress is half the radius, truncated: the default radius 10 gives 5.
		mColorSeekBar.setProgress((int) (shadowRadius * 0.5));
		mColorSeekBar.setOnSeekBarChangeListener(this);

		getInitColour(position);
		int saveIndexColor = mSharedUtil.getIntValueByKey(computeColorKey(position));
		if (saveIndexColor != -1) {
			indexColor = saveIndexColor;
		}

		isShadeText = ConUtil.getSecondShadeState(mSharedUtil, position);

		int colortag = mSharedUtil.getIntValueByKey(comDialogPositionKey(position));
		if (colortag != -1) {
			colorPosition = colortag;
		}
		// A custom color repaints the text view and skips setShadeTextColor, so the toggle styling
		// and the seek bar and custom button visibility stay as they are; every other index only
		// updates the toggles.
		if (isShadeText) {
			if (indexColor == 14) {
				setDialogColor(textViews[position], colorPosition);
			} else {
				setShadeTextColor(1);
			}
		} else {
			if (indexColor == 14) {
				setDialogColor(textViews[position], colorPosition);
			} else {
				setShadeTextColor(0);
			}
		}

	}

	/**
	 * Switches the panel to view position: loads its color index, glow flag with the matching
	 * toggle, radius and dialog index. It uses the toggles and the seek bar, so the constructor
	 * must have received a panel view.
	 */
	public void setClickPosition(int position) {
		this.position = position;

		getInitColour(position);
		int saveIndexColor = mSharedUtil.getIntValueByKey(computeColorKey(position));
		if (saveIndexColor != -1) {
			indexColor = saveIndexColor;
		}

		isShadeText = ConUtil.getSecondShadeState(mSharedUtil, position);
		if (isShadeText) {
			setShadeTextColor(1);
		} else {
			setShadeTextColor(0);
		}

		getInitShadowRadius(position);
		int saveShadowRadius = mSharedUtil
				.getIntValueByKey(shadeTextKey(position));
		if (saveShadowRadius != -1) {
			shadowRadius = saveShadowRadius;
		}
		// -1 (nothing saved) falls back to entry 10 in getDialogColor.
		colorPosition = mSharedUtil.getIntValueByKey(comDialogPositionKey(position));

		// setProgress fires onProgressChanged when the value changes, which repaints a glowing text
		// view with the loaded radius.
		mColorSeekBar.setProgress((int) (shadowRadius * 0.5));

	}

	/**
	 * Swatch clicks set indexColor to 0 to 13, and the toggles switch glow; in both cases the
	 * current view is repainted and its index saved at the end.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		// The custom button saves 14 at once and hands the dialog this instance and the current
		// view's dialog-position key. It returns before repainting and leaves the repaint to
		// selectColor.
		case R.id.colour_layout_imageSelect:
			indexColor = 14;
			// 自定义颜色
			if (mSharedUtil != null) {
				mSharedUtil.saveIntValue(computeColorKey(position), indexColor);
			}
			TextColorDialog.showDialog(mContext, mInflater, this,
					comDialogPositionKey(position));
			return;
		case R.id.textcolor_elect_text1:
			setShadeTextColor(0);
			// 设置隐藏滑动条
			ConUtil.saveSecondShadeState(mSharedUtil, position, false);
			isShadeText = false;
			break;
		case R.id.textcolor_elect_text2:
			setShadeTextColor(1);
			// 显示滑动条
			ConUtil.saveSecondShadeState(mSharedUtil, position, true);
			isShadeText = true;
			break;
		}
		// For views 2 and 3 both glow branches set the same background, so the toggle shows no
		// visible change there.
		if (position == 2 || position == 3) {
			if (isShadeText) {
				if (indexColor == 14) {
					textViews[position].setBackgroundColor(getDialogColor(colorPosition));
				} else {
					textViews[position].setBackgroundColor(getSingleColor(indexColor));
				}
			} else {
				if (indexColor == 14) {
					textViews[position].setBackgroundColor(getDialogColor(colorPosition));
				} else {
					textViews[position].setBackgroundColor(getSingleColor(indexColor));
				}
			}
		} else {
			if (!isShadeText) {
				if (indexColor == 14) {
					setDialogColor(textViews[position], colorPosition);
				} else {
					// A plain gradient uses the view's measured size as its end point, unlike the
					// fixed sizes the constructor uses.
					if (isSingleColor(indexColor)) {
						setSingleColor(textViews[position], indexColor);
					} else {
						setShaderColor(textViews[position], indexColor);
					}
				}
			} else {
				if (indexColor == 14) {
					setDialogColor(textViews[position], colorPosition);
				} else {
					setSingleColor(textViews[position], indexColor);
				}
			}
		}

		// Toggle clicks save the unchanged index as well.
		if (mSharedUtil != null) {
			mSharedUtil.saveIntValue(computeColorKey(position), indexColor);
		}
	}

	/**
	 * Applies a custom color index to the current view, as background for views 2 and 3 and as
	 * text or glow otherwise, and stores it under that view's dialog-position key. It leaves
	 * indexColor alone; onClick has already saved 14.
	 */
	@Override
	public void selectColor(int colorposition) {
		colorPosition = colorposition;
		if (position == 2 || position == 3) {
			textViews[position].setBackgroundColor(getDialogColor(colorPosition));
		} else {
			setDialogColor(textViews[position], colorPosition);
		}
		if (mSharedUtil != null) {
			mSharedUtil.saveIntValue(comDialogPositionKey(position),
					colorPosition);
		}
	}

	/**
	 * With glow on, the text is white and the picked color becomes a shadow of radius shadowRadius
	 * with no offset. Otherwise the picked color is the text color and any shadow is cleared. The
	 * shader is always removed so an earlier gradient cannot cover the color.
	 */
	public void setDialogColor(TextView textView, int colorPosition) {
		if (isShadeText) {
			if (textView != null) {
				textView.getPaint().setShader(null);
				textView.setTextColor(resources.getColor(R.color.colour_itm_white));
				textView.getPaint().setShadowLayer(shadowRadius, 0, 0, 
						getDialogColor(colorPosition));
				// Setting the same text again makes the view lay out and redraw with the changed
				// paint.
				String str = textView.getText().toString();
				textView.setText(str);
			}
		} else {
			if (textView != null) {
				textView.getPaint().setShader(null);
				textView.getPaint().clearShadowLayer();
				textView.setTextColor(getDialogColor(colorPosition));
				String str = textView.getText().toString();
				textView.setText(str);
			}
		}
	}

	// 获取颜色选择框颜色
	private int getDialogColor(int position) {
		int res = 0;
		// Any index outside the table, such as -1 or color.length, takes entry 10 instead.
		if (position > -1 && position < TextColorDialog.color.length) {
			res = resources.getColor(TextColorDialog.color[position]);
		} else {
			res = resources.getColor(TextColorDialog.color[10]);
		}
		return res;
	}

	// 初始化渐变色值
	private void setInitShaderColor(TextView textview, int inColors, int w,
			int h) {
		if (textview != null) {
			// The gradient runs from (0, 0) to (w, h) with its colors evenly spaced because
			// positions are null, and repeats past that point; the glow shadow is cleared so only
			// the gradient shows.
			Shader shaderLinear = new LinearGradient(0.0f, 0.0f, w, h,
					getShadeColors(inColors), null, Shader.TileMode.REPEAT);
			textview.getPaint().clearShadowLayer();
			textview.getPaint().setShader(shaderLinear);
			String str = textview.getText().toString();
			textview.setText(str);
			textview.postInvalidate();
		}
	}

	// 显示单个或者单个阴影
	private void setSingleColor(TextView textView, int inColor) {
		// Plain mode removes shader and shadow and uses the palette color as text color. Glow mode
		// uses white text with the palette color as a centered shadow of radius shadowRadius.
		if (!isShadeText) {
			if (textView != null) {
				textView.getPaint().setShader(null);
				textView.getPaint().clearShadowLayer();
				textView.setTextColor(getSingleColor(inColor));
				String str = textView.getText().toString();
				textView.setText(str);
				textView.postInvalidate();
			}
		} else {
			if (textView != null) {
				textView.getPaint().setShader(null);
				textView.setTextColor(resources.getColor(R.color.colour_itm_white));
				textView.getPaint().setShadowLayer(shadowRadius, 0, 0,
						getSingleColor(inColor));
				String str = textView.getText().toString();
				textView.setText(str);
			}
		}
	}

	// 显示单个渐变色值
	private void setShaderColor(TextView textView, int inColors) {
		if (textView != null) {
			// The end point is the measured size, so the gradient spans the view once before it
			// repeats.
			Shader shaderLinear = new LinearGradient(0.0f, 0.0f, textView.getMeasuredWidth(),
					textView.getMeasuredHeight(),
					getShadeColors(inColors), null, Shader.TileMode.REPEAT);
			textView.getPaint().clearShadowLayer();
			textView.getPaint().setShader(shaderLinear);
			String str = textView.getText().toString();
			textView.setText(str);
			textView.postInvalidate();
		}
	}

	// 是否为单个字颜色
	private boolean isSingleColor(int position) {

		// Only index 12 is a gradient. Every other value, including 14 and out-of-range indexes,
		// counts as a single color.
		boolean res = true;
		switch (position) {
		case 12:
			res = false;
			break;
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 13:
			res = true;
			break;
		}
		return res;
	}

	// 获取单个颜色值
	private int getSingleColor(int position) {
		// Indexes 0 to 13 map to colour_itm_1 to colour_itm_14, with 12 taking colour_itm_13_1,
		// the first gradient stop. Any other value gets colour_itm_6, the same as index 5.
		int color = resources.getColor(R.color.colour_itm_6);
		switch (position) {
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
		}
		return color;
	}

	/**
	 * Only index 12 builds an array of five colors and stores it in colours; other indexes return
	 * colours as last set.
	 */
	private int[] getShadeColors(int position) {
		switch (position) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 13:
			break;
		case 12:
			colours = new int[] { resources.getColor(R.color.colour_itm_13_1),
					resources.getColor(R.color.colour_itm_13_2),
					resources.getColor(R.color.colour_itm_13_3),
					resources.getColor(R.color.colour_itm_13_4),
					resources.getColor(R.color.colour_itm_13_5),

			};
			break;
		}
		return colours;
	}

	/**
	 * Creates mInflater for the dialog that onClick opens, and registers this as click listener on
	 * all fifteen swatch buttons.
	 */
	private void imageInit(View view) {
		mInflater = LayoutInflater.from(mContext);
		image1 = (ImageView) view.findViewById(R.id.colour_layout_image1);
		image1.setOnClickListener(this);

		image2 = (ImageView) view.findViewById(R.id.colour_layout_image2);
		image2.setOnClickListener(this);

		image3 = (ImageView) view.findViewById(R.id.colour_layout_image3);
		image3.setOnClickListener(this);

		image4 = (ImageView) view.findViewById(R.id.colour_layout_image4);
		image4.setOnClickListener(this);

		image5 = (ImageView) view.findViewById(R.id.colour_layout_image5);
		image5.setOnClickListener(this);

		image6 = (ImageView) view.findViewById(R.id.colour_layout_image6);
		image6.setOnClickListener(this);

		image7 = (ImageView) view.findViewById(R.id.colour_layout_image7);
		image7.setOnClickListener(this);

		image8 = (ImageView) view.findViewById(R.id.colour_layout_image8);
		image8.setOnClickListener(this);

		image9 = (ImageView) view.findViewById(R.id.colour_layout_image9);
		image9.setOnClickListener(this);

		image10 = (ImageView) view.findViewById(R.id.colour_layout_image10);
		image10.setOnClickListener(this);

		image11 = (ImageView) view.findViewById(R.id.colour_layout_image11);
		image11.setOnClickListener(this);

		image12 = (ImageView) view.findViewById(R.id.colour_layout_image12);
		image12.setOnClickListener(this);

		image13 = (ImageView) view.findViewById(R.id.colour_layout_image13);
		image13.setOnClickListener(this);

		image14 = (ImageView) view.findViewById(R.id.colour_layout_image14);
		image14.setOnClickListener(this);

		imageSelect = (ImageView) view
				.findViewById(R.id.colour_layout_imageSelect);
		imageSelect.setOnClickListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The radius is twice the progress. It is applied live but saved only in
		// onStopTrackingTouch. Only a text view with glow on draws it; background views and plain
		// text keep their paint.
		shadowRadius = 2 * progress;
		if (position == 2 || position == 3 || !isShadeText) {
			return;
		}
		// A custom color (14) glows with the dialog color; any other index glows with its single
		// palette color.
		if (indexColor == 14) {
			setDialogColor(textViews[position], colorPosition);
		} else {
			setSingleColor(textViews[position], indexColor);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Saves the radius under the current view's key once the drag ends. The radius is twice an int
	 * progress, so the int cast loses nothing.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int shadowValue = (int) (shadowRadius);
		mSharedUtil.saveIntValue(shadeTextKey(position), shadowValue);
	}

	/**
	 * Handler bound to the context's main looper; handleMessage ignores every message.
	 */
	class RequestHandler extends Handler {

		public RequestHandler(Context context) {
			super(context.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
		}
	}

	/**
	 * Resets both toggles to the unselected look, then highlights one. 0 (plain) shows the custom
	 * color button and hides the seek bar; 1 (glow) hides the button and shows the seek bar. Other
	 * values leave both toggles unselected and visibility unchanged.
	 */
	private void setShadeTextColor(int textColorTag) {
		normalText.setBackgroundResource(R.drawable.bg_nothing);
		normalText.setTextColor(resources.getColor(R.color.headtext_elect_textcolor_1));
		shadeText.setBackgroundResource(R.drawable.bg_nothing);
		shadeText.setTextColor(resources.getColor(R.color.headtext_elect_textcolor_1));

		switch (textColorTag) {
		case 0:
			imageSelect.setVisibility(View.VISIBLE);
			colorseekRel.setVisibility(View.GONE);
			normalText
					.setBackgroundResource(R.drawable.headtext_elect_layout_linear2_left);
			normalText.setTextColor(resources
					.getColor(R.color.headtext_elect_textcolor_2));
			break;
		case 1:
			colorseekRel.setVisibility(View.VISIBLE);
			imageSelect.setVisibility(View.GONE);
			shadeText
					.setBackgroundResource(R.drawable.headtext_elect_layout_linear2_center);
			shadeText.setTextColor(resources
					.getColor(R.color.headtext_elect_textcolor_2));
			break;
		default:
			break;
		}
	}

}
