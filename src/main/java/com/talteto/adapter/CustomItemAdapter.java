/*
 * Builds the pages of a ViewPager, one per page code held in data, where each code chooses how a
 * shared item layout is set up. The list comes from GetKeyValue: either the full stored list or a
 * list for one given position. instantiateItem inflates a fresh layout through getView, which
 * fills a ViewHolder and hands it to getData. getData switches on the page code and sets view
 * types, formats, fonts, stored times and helper objects that read values through the shared
 * SharedUtil. Clicking any page calls back into the EntranceActivity, but only when the adapter
 * was built with one.
 */
package com.talteto.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talteto.R;
import com.talteto.ui.EntranceActivity;
import com.talteto.util.ConUtil;
import com.talteto.util.GetKeyValue;
import com.talteto.util.SharedUtil;
import com.talteto.utilclass.ElectSeekBarUtil;
import com.talteto.utilclass.ElectTextColor;
import com.talteto.utilclass.ElectTextValue;
import com.talteto.utilclass.SeekBarUtil;
import com.talteto.utilclass.TextColor;
import com.talteto.utilclass.TextValue;
import com.talteto.utilclass.TwoSeekBarUtil;
import com.talteto.view.ClockTime;

import java.util.ArrayList;

/**
 * 主界面自定义显示的item适配器
 */
public class CustomItemAdapter extends PagerAdapter {

	// item列表
	public ArrayList<Integer> data;

	// 上下文
	private Context mContext;

	/**
	 * Set only when the constructor's context is an EntranceActivity; otherwise it stays null and
	 * page clicks do nothing.
	 */
	EntranceActivity mEntranceActivity;

	private SharedUtil mSharedUtil;

	private LayoutInflater mLayoutInflater;

	// 构造函数
	public CustomItemAdapter(Context mContext, int position) {
		this.mContext = mContext;
		if (mContext instanceof EntranceActivity) {
			mEntranceActivity = (EntranceActivity) mContext;
		}
		// A position of -1 loads the full stored list; any other value loads the list GetKeyValue
		// returns for that single position. init runs before mSharedUtil and mLayoutInflater are
		// created, which works because neither init overload uses them.
		if (position != -1) {
			init(position);
		} else {
			init(mContext);
		}

		mSharedUtil = new SharedUtil(mContext);

		mLayoutInflater = LayoutInflater.from(mContext);
	}

	// 初始化数据
	public void init(Context mContext) {
		// 获取资源列表
		data = GetKeyValue.getShowTab(mContext);
	}

	/**
	 * Replaces data only; it does not call notifyDataSetChanged itself.
	 */
	public void init(int position) {
		data = GetKeyValue.getSpecificShowTab(position);
	}

	/**
	 * POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so each page is set
	 * up again from the current settings instead of being kept.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * The returned view is the page key: isViewFromObject compares it by identity and destroyItem
	 * removes that same view from the container.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getView(position, container, null);
		container.addView(view);

		return view;
	}

	// 获得视图
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHoder = new ViewHolder();

		// Whatever was passed as convertView is overwritten, so each page gets a freshly inflated
		// layout and no view is reused.
		convertView = mLayoutInflater.inflate(R.layout.entrance_top_item, null);

		viewHoder.text1 = (ClockTime) convertView
				.findViewById(R.id.entrance_top_item_text1);
		viewHoder.text2 = (ClockTime) convertView
				.findViewById(R.id.entrance_top_item_text2);

		viewHoder.mLinear = (LinearLayout) convertView
				.findViewById(R.id.entrance_top_item_linear);
		viewHoder.editText1 = (TextView) convertView
				.findViewById(R.id.entrance_top_item_edittext1);
		viewHoder.editText2 = (TextView) convertView
				.findViewById(R.id.entrance_top_item_edittext2);
		viewHoder.lineText1 = (TextView) convertView
				.findViewById(R.id.entrance_top_item_lineText1);
		viewHoder.lineText2 = (TextView) convertView
				.findViewById(R.id.entrance_top_item_lineText2);
		viewHoder.numText1 = (ClockTime) convertView
				.findViewById(R.id.entrance_top_item_numText1);
		viewHoder.numText2 = (ClockTime) convertView
				.findViewById(R.id.entrance_top_item_numText2);

		convertView.setTag(viewHoder);

		getData(viewHoder, data.get(position));

		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (mEntranceActivity != null)
					mEntranceActivity.initoHeadTextActivity();
			}
		});

		return convertView;
	}

	// item类
	class ViewHolder {
		ClockTime text1, text2;
		ClockTime numText1, numText2;
		TextView editText1, editText2;
		TextView lineText1, lineText2;
		LinearLayout mLinear;
	}

	/**
	 * Configures one page from its code, a value from data. Each branch reads its settings by a
	 * fixed key or index, so code 2 uses shade index 1, code 3 index 2, and so on.
	 */
	private void getData(ViewHolder viewHoder, int item) {

		// A code outside 0 to 5 matches no case, so the views keep their layout defaults but are
		// still redrawn below.
		switch (item) {
		case 0:
			// The helper is not stored; it is built only for what its constructor does with the
			// passed views and settings.
			new SeekBarUtil(mContext, null, mSharedUtil, viewHoder.text1,
					viewHoder.text2, 0);

			viewHoder.text1.setFormat(mContext.getResources().getString(
					R.string.timeformat));
			viewHoder.text2.setFormat(mContext.getResources().getString(
					R.string.day_month_weed));

			// 设置自定义的字体
			String typeFaceName = mSharedUtil
					.getStringValueByKey("head1typeface");
			// A missing name, or a font that ConUtil cannot load, leaves the layout's default
			// font.
			if (typeFaceName != null) {
				Typeface typeface = ConUtil.getTypeFace(mContext, typeFaceName);
				if (typeface != null) {
					viewHoder.text1.setTypeface(typeface);
					viewHoder.text2.setTypeface(typeface);
				}
			}

			// The shade flag index matches the last TextColor argument, 0 here, so both refer to
			// the same page's stored settings.
			boolean isShadeText0 = ConUtil.getShadeState(mSharedUtil, 0);

			new TextColor(mContext, null, mSharedUtil, viewHoder.text1,
					viewHoder.text2, isShadeText0, 0);

			break;
		case 1:
			// Code 1 hides both clock views with GONE and shows the linear group instead, whose
			// two number views take types 3 and 4.
			viewHoder.text1.setVisibility(View.GONE);
			viewHoder.text2.setVisibility(View.GONE);
			viewHoder.mLinear.setVisibility(View.VISIBLE);

			viewHoder.numText1.setType(3);
			viewHoder.numText2.setType(4);

			String typefaceName1 = mSharedUtil
					.getStringValueByKey("headelectypeface");
			if (typefaceName1 != null) {
				Typeface typeface = ConUtil.getTypeFace(mContext, typefaceName1);
				if (typeface != null) {
					viewHoder.numText1.setTypeface(typeface);
					viewHoder.numText2.setTypeface(typeface);
				}
			}

			// Three helpers receive the same text, line and number views, in the order value,
			// colour, size.
			new ElectTextValue(mContext, mSharedUtil, viewHoder.editText1,
					viewHoder.editText2);

			new ElectTextColor(mContext, null, mSharedUtil,
					viewHoder.editText1, viewHoder.editText2,
					viewHoder.lineText1, viewHoder.lineText2,
					viewHoder.numText1, viewHoder.numText2);

			new ElectSeekBarUtil(mContext, mSharedUtil, viewHoder.editText1,
					viewHoder.editText2, viewHoder.lineText1,
					viewHoder.lineText2, viewHoder.numText1, viewHoder.numText2);

			break;
		case 2:

			// Codes 2 to 5 all give text1 type 5; they differ in text2's type, which is 2, 1 or 6.
			viewHoder.text1.setType(5);
			viewHoder.text2.setType(2);

			// 读取文字值
			new TextValue(mContext, mSharedUtil, viewHoder.text1, 1);

			// 常亮大小部分
			new TwoSeekBarUtil(mContext, null, mSharedUtil, viewHoder.text1, 0,
					0);
			// The trailing numbers vary by view (0 for text1, 1 for text2) and by page (0, 1, 2
			// for codes 2, 3, 4).
			new TwoSeekBarUtil(mContext, null, mSharedUtil, viewHoder.text2, 1,
					0);

			// 设置自定义的字体
			String typeFaceName2 = mSharedUtil
					.getStringValueByKey("head2typeface");
			if (typeFaceName2 != null) {
				Typeface typeface = ConUtil.getTypeFace(mContext, typeFaceName2);
				if (typeface != null) {
					viewHoder.text2.setTypeface(typeface);
				}
			}

			// text2 takes the stored long under basetime here, while code 3 uses dsttime.
			viewHoder.text2.setDstTime(mSharedUtil
					.getLongValueByKey("basetime"));

			boolean isShadeText1 = ConUtil.getShadeState(mSharedUtil, 1);

			new TextColor(mContext, null, mSharedUtil, viewHoder.text1,
					viewHoder.text2, isShadeText1, 1);

			break;
		case 3:
			viewHoder.text1.setType(5);
			viewHoder.text2.setType(1);

			// 读取文字值
			new TextValue(mContext, mSharedUtil, viewHoder.text1, 2);

			// 常亮大小部分
			new TwoSeekBarUtil(mContext, null, mSharedUtil, viewHoder.text1, 0,
					1);
			new TwoSeekBarUtil(mContext, null, mSharedUtil, viewHoder.text2, 1,
					1);

			String typeFaceName3 = mSharedUtil
					.getStringValueByKey("head3typeface");
			if (typeFaceName3 != null) {
				Typeface typeface = ConUtil.getTypeFace(mContext, typeFaceName3);
				if (typeface != null) {
					viewHoder.text2.setTypeface(typeface);
				}
			}

			viewHoder.text2.setDstTime(mSharedUtil
					.getLongValueByKey("dsttime"));

			boolean isShadeText2 = ConUtil.getShadeState(mSharedUtil, 2);

			new TextColor(mContext, null, mSharedUtil, viewHoder.text1,
					viewHoder.text2, isShadeText2, 2);

			break;
		case 4:

			viewHoder.text1.setType(5);
			viewHoder.text2.setType(6);

			// 读取文字值
			new TextValue(mContext, mSharedUtil, viewHoder.text1, 3);

			// INVISIBLE keeps text2's space in the layout, unlike the GONE used in code 1;
			// TextColor below gets null for the second view.
			viewHoder.text2.setVisibility(View.INVISIBLE);

			// 常亮大小部分
			new TwoSeekBarUtil(mContext, null, mSharedUtil, viewHoder.text1, 0,
					2);

			boolean isShadeText3 = ConUtil.getShadeState(mSharedUtil, 3);

			new TextColor(mContext, null, mSharedUtil, viewHoder.text1, null,
					isShadeText3, 3);

			break;
		case 5:
			viewHoder.text1.setType(5);
			viewHoder.text2.setType(6);

			// The text stored at index 4 is read for text2, passed through ConUtil.analysis, and
			// then shown in text1 with a font loaded from the app's assets.
			String str = new TextValue(mContext, mSharedUtil, viewHoder.text2,
					4).getTextStr();

			str = ConUtil.analysis(str);
			Typeface typeFace = Typeface.createFromAsset(
					mContext.getAssets(), "tiaoxingma.ttf");
			viewHoder.text1.setTypeface(typeFace);
			viewHoder.text1.setText(str);

			// Reads the same typeface key as code 3, so one stored choice sets text2's font on
			// both pages.
			String typeFaceName5 = mSharedUtil
					.getStringValueByKey("head3typeface");
			if (typeFaceName5 != null) {
				Typeface typeface = ConUtil.getTypeFace(mContext, typeFaceName5);
				if (typeface != null) {
					viewHoder.text2.setTypeface(typeface);
				}
			}

			boolean isShadeText4 = ConUtil.getShadeState(mSharedUtil, 4);

			new TextColor(mContext, null, mSharedUtil, viewHoder.text1,
					viewHoder.text2, isShadeText4, 4);

			// 常亮大小部分
			new SeekBarUtil(mContext, null, mSharedUtil, viewHoder.text1,
					viewHoder.text2, 1);

			break;
		}

		// 界面重绘
		viewHoder.text1.postInvalidate();
		viewHoder.text2.postInvalidate();
	}
}
