/*
 * Routes a JSON response to the parser chosen by propertyInfo.requestPage and hands the outcome
 * back on the main thread. parser builds the matching BaseParser, runs it on the calling thread,
 * and posts a Message to RequestHandler. On the main thread, handleMessage calls the listener in
 * propertyInfo with onDownLoadComplete and the parsed object, or with onDownLoadError and
 * REQUEST_PARSE_ERROR when parsing threw JSONException. An unknown page type throws before any
 * message is sent.
 */
package com.talteto.data.parse;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talteto.http.IDownLoadListener;
import com.talteto.http.PropertyInfo;
import com.talteto.util.ILogPrinter;

import org.json.JSONException;

public class JsonParserMainager {
	
	/**
	 * Message codes for what; only RequestHandler reads them.
	 */
	private final int ON_PARSER_SUCCESS = 0;//解析数据成功
	private final int ON_PARSER_ERROR = 1;//解析数据失败
	private PropertyInfo propertyInfo;
	private Context mContext;
	private RequestHandler handler;
	
	/**
	 * 解析字符串工具类的构造函数
	 * @param mContext 
	 * @param propertyInfo
	 */
	public JsonParserMainager(Context mContext,PropertyInfo propertyInfo){
		this.propertyInfo = propertyInfo;
		this.mContext = mContext;
		handler = new RequestHandler(mContext);
	}
	
	/**
	 * 解析字符串
	 * @param result：Json字符串
	 */
	public void parser(final String result) {
		ILogPrinter.info("数据请求的页面是：：====", propertyInfo.requestPage+" 页面");
		BaseParser mBaseParser;
		switch (propertyInfo.requestPage) {
			case PropertyInfo.PAGE_TYPE_THEMELIST:
				mBaseParser = new ThemeListParse();
				break;
			case PropertyInfo.PAGE_TYPE_THEMEDETAILS:
				mBaseParser = new ThemeDetailsParse();
				break;
			case PropertyInfo.PAGE_TYPE_WALLPAGESIFT:
				mBaseParser = new WallPageSiftParse();
				break;
			case PropertyInfo.PAGE_TYPE_WALLPAGESORT:
				mBaseParser = new WallPageSortParse();
				break;
			case PropertyInfo.PAGE_TYPE_WALLPAGESORTDETALIS:
				mBaseParser = new WallPageSortDetalisParse();
				break;
			case PropertyInfo.PAGE_TYPE_WALLPAGEDETALIS:
				mBaseParser = new WallPageDetalisParse();
				break;
			case PropertyInfo.PAGE_TYPE_DOWNLOADAPP:
				mBaseParser = new DownLoadAppParse(mContext);
				break;
			case PropertyInfo.PAGE_TYPE_SUDOKULIST:
				mBaseParser = new SudokuParse();
				break;
			case PropertyInfo.PAGE_TYPE_NETWORKPATTERN:
				mBaseParser = new NetWorkPatternParse();
				break;
			case PropertyInfo.PAGE_TYPE_WEIXINWALLPAPERLIST:
				mBaseParser = new WeiXinNetWorkParse();
				break;
			default:
				// Thrown on the caller's thread, so the listener hears nothing for an unhandled
				// page type.
				throw new NullPointerException("解析管理类没有找到这个页面");
		}
		
		Message msg = new Message();
		try {
			// what is set to success before parsing and is replaced only on JSONException, so a
			// parser that returns null still counts as success and delivers null.
			msg.what = ON_PARSER_SUCCESS;
			msg.obj = mBaseParser.parse(result);
		} catch (JSONException e) {
			e.printStackTrace();
			msg.what = ON_PARSER_ERROR;
		} 
		handler.sendMessage(msg);
	}
	
	/**
	 * 请求处理函数
	 */
	class RequestHandler extends Handler{

		public RequestHandler(Context context) {
			// Binding to the main looper makes listener callbacks run on the UI thread, whatever
			// thread called parser.
			super(context.getMainLooper());
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ON_PARSER_SUCCESS:
				propertyInfo.mDownLoadListener.onDownLoadComplete(msg.obj);
				break;
			case ON_PARSER_ERROR:
				propertyInfo.mDownLoadListener.onDownLoadError(propertyInfo,IDownLoadListener.REQUEST_PARSE_ERROR);
				break;
			}
		}
	}
}
