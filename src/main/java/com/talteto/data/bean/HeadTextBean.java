/*
 * Holds references to three TextViews rather than plain text values.
 */
package com.talteto.data.bean;

import android.widget.TextView;

public  class HeadTextBean {//主页头部文本内容
	public TextView text_1;
	public TextView text_2;
	public TextView text_3;
}
