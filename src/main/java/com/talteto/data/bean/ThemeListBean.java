/*
 * Theme list entry; ThemeAdapter is built with a list of these.
 */
package com.talteto.data.bean;

public  class ThemeListBean {
	public static boolean result ;
	
	public String iconId ;
	public String iconUrl;// icon文件在网络中的下载地址
	public String iconName ;
}
