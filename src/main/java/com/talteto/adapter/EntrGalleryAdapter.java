/*
 * Shows the home-screen Gallery pages, where each item is an integer style code (0 to 5) read by
 * GetKeyValue.getShowTab in init. getView recycles views that all come from one shared layout, and
 * getData sets each one up for its code. It reads the typeface names, shade flags and stored times
 * through SharedUtil, then builds helper objects (SeekBarUtil, TextColor, TextValue,
 * TwoSeekBarUtil and the Elect* classes) over the holder's views. The helpers are not kept, so any
 * effect they have on a view comes from their constructors. Code 1 uses the separate linear group
 * of text views, and every other code uses the two ClockTime views.
 */
package com.talteto.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talteto.R;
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
 * 首页画廊适配器
 */

public class EntrGalleryAdapter extends BaseAdapter {
    /**
     * Kept so getData can load resources, assets and typefaces and hand a Context to each helper
     * it builds.
     */
    private Context mContext;

    /**
     * 桌面显示内容
     */
    public ArrayList<Integer> data;

    /**
     * Shared settings store that getData reads for typeface names, shade state and stored times,
     * and that it passes into every helper.
     */
    private SharedUtil mSharedUtil;

    /**
     * 视图填充器
     */
    private LayoutInflater mLayoutInflater;

    /**
     * init runs first so that data is filled before the Gallery asks for a count; the settings
     * store and inflater are only needed later, by getView.
     */
    public EntrGalleryAdapter(Context mContext) {
        this.mContext = mContext;
        init(mContext);
        mSharedUtil = new SharedUtil(mContext);
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the style-code list. It does not call notifyDataSetChanged, so this call alone does
     * not redraw a Gallery that is already showing the old list.
     */
    public void init(Context mContext) {
        data = GetKeyValue.getShowTab(mContext);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * The item id is just the position, so it changes if the list order changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHoder;

        if (convertView == null) {
            viewHoder = new ViewHolder();
            // Inflating with a null parent drops the root layout params from the XML, so the next
            // line sets FILL_PARENT Gallery params to make each page fill the Gallery.
            convertView = mLayoutInflater.inflate(R.layout.entrance_top_item, null);
            convertView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
                    Gallery.LayoutParams.FILL_PARENT));

            viewHoder.text1 = (ClockTime) convertView.findViewById(R.id.entrance_top_item_text1);
            viewHoder.text2 = (ClockTime) convertView.findViewById(R.id.entrance_top_item_text2);

            viewHoder.mLinear = (LinearLayout) convertView.findViewById(R.id.entrance_top_item_linear);
            viewHoder.editText1 = (TextView) convertView.findViewById(R.id.entrance_top_item_edittext1);
            viewHoder.editText2 = (TextView) convertView.findViewById(R.id.entrance_top_item_edittext2);
            viewHoder.lineText1 = (TextView) convertView.findViewById(R.id.entrance_top_item_lineText1);
            viewHoder.lineText2 = (TextView) convertView.findViewById(R.id.entrance_top_item_lineText2);
            viewHoder.numText1 = (ClockTime) convertView.findViewById(R.id.entrance_top_item_numText1);
            viewHoder.numText2 = (ClockTime) convertView.findViewById(R.id.entrance_top_item_numText2);


            // The holder is stored as the tag so a recycled view skips the findViewById lookups in
            // later calls.
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHolder) convertView.getTag();
        }

        // The Integer style code is unboxed to int here for the switch in getData.
        getData(viewHoder, data.get(position));

        return convertView;
    }

    /**
     * Sets up a possibly recycled item view for one style code. Each case sets its own types,
     * typefaces and helpers, and any code outside 0 to 5 leaves the view as it was inflated or
     * last bound. Cases 0, 2, 3, 4 and 5 use shade and colour indexes 0, 1, 2, 3 and 4 in that
     * order.
     */
    private void getData(ViewHolder viewHoder, int item) {

        // 设置系统默认字体。
        viewHoder.text1.setTypeface(null);

        switch (item) {
            // Code 0 is formatted with resource patterns: text1 shows the time and text2 the day,
            // month and week.
            case 0:
                /**
                 * 时钟type
                 */
                SeekBarUtil left = new SeekBarUtil(mContext, null, mSharedUtil, viewHoder.text1,
                        viewHoder.text2, 0);
                viewHoder.text1.setFormat(mContext.getResources().getString(R.string.timeformat));
                viewHoder.text2.setFormat(mContext.getResources().getString(R.string.day_month_weed));

                //获得显示时间字体类型
                String typeFaceName = mSharedUtil.getStringValueByKey("head1typeface");
                // A stored typeface is applied only if the key exists and ConUtil.getTypeFace
                // returns a non-null Typeface; otherwise text1 keeps the default set at the top of
                // getData.
                if (typeFaceName != null) {
                    Typeface typeface =ConUtil.getTypeFace(mContext,typeFaceName);
                    if(typeface!=null){
                        viewHoder.text1.setTypeface(typeface);
                        viewHoder.text2.setTypeface(typeface);
                    }
                }

                //加黑效果
                boolean isShade = ConUtil.getShadeState(mSharedUtil,0);
                TextColor textColor1 = new TextColor(mContext, null, mSharedUtil, viewHoder.text1,
                        viewHoder.text2, isShade,0);
                break;
            // Code 1 hides both ClockTime views and shows the linear group, which holds the edit,
            // line and number views that the Elect* helpers work on.
            case 1:
			/*
			 * 电子时间type
			 */
                viewHoder.text1.setVisibility(View.GONE);
                viewHoder.text2.setVisibility(View.GONE);
                viewHoder.mLinear.setVisibility(View.VISIBLE);

                // numText1 and numText2 get ClockTime types 3 and 4 before the stored typeface and
                // the helpers are applied to them.
                viewHoder.numText1.setType(3);
                viewHoder.numText2.setType(4);


                // Uses its own key, headelectypeface, and applies it only to the two number views.
                String typefaceName1 = mSharedUtil.getStringValueByKey("headelectypeface");
                if (typefaceName1 != null) {
                    Typeface typeface =ConUtil.getTypeFace(mContext,typefaceName1);
                    if(typeface!=null){
                        viewHoder.numText1.setTypeface(typeface);
                        viewHoder.numText2.setTypeface(typeface);

                    }
                }


                ElectTextValue electTextValue = new ElectTextValue(mContext, mSharedUtil, viewHoder.editText1, viewHoder.editText2);
                ElectTextColor textColor = new ElectTextColor(mContext, null, mSharedUtil, viewHoder.editText1,
                        viewHoder.editText2, viewHoder.lineText1, viewHoder.lineText2, viewHoder.numText1, viewHoder.numText2);
                ElectSeekBarUtil electSeekBarUtil = new ElectSeekBarUtil(mContext, mSharedUtil, viewHoder.editText1, viewHoder.editText2, viewHoder.lineText1,
                        viewHoder.lineText2, viewHoder.numText1, viewHoder.numText2);
                break;

            // Code 2 sets text1 to type 5 and text2 to type 2. TextValue drives text1 with index
            // 1, and one TwoSeekBarUtil is built per side (0 left, 1 right), both with layout
            // index 0.
            case 2:
			/*
			 * 左侧小，右侧大
			 */
                viewHoder.text1.setType(5);
                viewHoder.text2.setType(2);
                TextValue textValue = new TextValue(mContext, mSharedUtil, viewHoder.text1, 1);
                TwoSeekBarUtil left1 = new TwoSeekBarUtil(mContext, null, mSharedUtil, viewHoder.text1, 0, 0);
                TwoSeekBarUtil right1 = new TwoSeekBarUtil(mContext, null, mSharedUtil, viewHoder.text2, 1, 0);

                //获得显示时间字体类型
                String typeFaceName2 = mSharedUtil.getStringValueByKey("head2typeface");
                if (typeFaceName2 != null) {
                    Typeface typeface =ConUtil.getTypeFace(mContext,typeFaceName2);
                    if(typeface!=null){
                        viewHoder.text2.setTypeface(typeface);
                    }
                }

                // Code 2 reads the basetime key, while code 3 reads dsttime for the same setter.
                viewHoder.text2.setDstTime(mSharedUtil.getLongValueByKey("basetime"));
                //加黑效果
                boolean isShade1 = ConUtil.getShadeState(mSharedUtil,1);
                TextColor textColor2 = new TextColor(mContext, null, mSharedUtil, viewHoder.text1, viewHoder.text2, isShade1,1);
                break;
            // Code 3 follows the same steps as code 2, but uses type 1 for text2, TextValue index
            // 2, layout index 1 and the head3typeface key.
            case 3:
			/*
			 * 左为时间，右侧为日历
			 */
                viewHoder.text1.setType(5);
                viewHoder.text2.setType(1);
                TextValue textValue1 = new TextValue(mContext, mSharedUtil, viewHoder.text1, 2);
                TwoSeekBarUtil left2 = new TwoSeekBarUtil(mContext, null, mSharedUtil, viewHoder.text1, 0, 1);
                TwoSeekBarUtil right2 = new TwoSeekBarUtil(mContext, null, mSharedUtil, viewHoder.text2, 1, 1);


                //获得显示时间字体类型
                String typeFaceName3 = mSharedUtil.getStringValueByKey("head3typeface");
                if (typeFaceName3 != null) {
                    Typeface typeface =ConUtil.getTypeFace(mContext,typeFaceName3);
                    if(typeface!=null){
                        viewHoder.text2.setTypeface(typeface);
                    }
                }

                viewHoder.text2.setDstTime(mSharedUtil.getLongValueByKey("dsttime"));
                //加黑效果
                boolean isShade2 = ConUtil.getShadeState(mSharedUtil,2);
                TextColor textColor3 = new TextColor(mContext, null, mSharedUtil, viewHoder.text1, viewHoder.text2, isShade2,2);
                break;
            // Code 4 uses only text1. text2 is made INVISIBLE, which keeps its space in the
            // layout, unlike GONE, and TextColor gets null for the second view.
            case 4:
			/*
			 * 上为时间，下位日历
			 */
                viewHoder.text1.setType(5);
                viewHoder.text2.setType(6);
                TextValue textValue3 = new TextValue(mContext, mSharedUtil, viewHoder.text1, 3);
                viewHoder.text2.setVisibility(View.INVISIBLE);
                TwoSeekBarUtil left4 = new TwoSeekBarUtil(mContext, null, mSharedUtil, viewHoder.text1, 0, 2);
                //加黑效果
                boolean isShade3 = ConUtil.getShadeState(mSharedUtil,3);
                TextColor textColor4 = new TextColor(mContext, null, mSharedUtil, viewHoder.text1, null, isShade3,3);
                break;
            // Code 5 takes its string from a TextValue bound to text2 with index 4. It puts
            // ConUtil.analysis of that string into text1 and draws it with a font loaded from the
            // app assets.
            case 5:
			/*
			 * 条形码type
			 */
                viewHoder.text1.setType(5);
                viewHoder.text2.setType(6);

                TextValue textValue4 = new TextValue(mContext, mSharedUtil, viewHoder.text2, 4);
                String resultStr = ConUtil.analysis(textValue4.getTextStr());

				/*
				 * 条形码字体
				 */
                Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "tiaoxingma.ttf");
                viewHoder.text1.setTypeface(typeFace);
                viewHoder.text1.setText(resultStr);

                //获得显示时间字体类型
                String typefaceName5 = mSharedUtil.getStringValueByKey("head3typeface");
                if (typefaceName5 != null) {
                    Typeface typeface =ConUtil.getTypeFace(mContext,typefaceName5);
                    if(typeface!=null){
                        viewHoder.text2.setTypeface(typeface);
                    }
                }

                //加黑效果
                boolean isShade4 = ConUtil.getShadeState(mSharedUtil,4);
                TextColor textColor5 = new TextColor(mContext, null, mSharedUtil, viewHoder.text1, viewHoder.text2, isShade4,4);
                // The last argument is 1 here and 0 in code 0; these are the only two places that
                // build a SeekBarUtil.
                SeekBarUtil left3 = new SeekBarUtil(mContext, null, mSharedUtil, viewHoder.text1, viewHoder.text2, 1);
                break;
            default:
                break;
        }

        // postInvalidate only asks for a redraw, so the settings above appear on the next frame.
        viewHoder.text1.postInvalidate();
        viewHoder.text2.postInvalidate();
    }


    /**
     * ViewHolder 用户显示内容 /高性能listview
     */
    class ViewHolder {
        ClockTime text1;
        ClockTime text2;
        LinearLayout mLinear;
        TextView editText1;
        TextView editText2;
        TextView lineText1;
        TextView lineText2;
        ClockTime numText1;
        ClockTime numText2;
    }

}
