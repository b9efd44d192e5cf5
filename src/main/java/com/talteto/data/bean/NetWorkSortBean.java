/*
 * Wallpaper category entry filled by WallPageSortParse; its static result keeps the flag of the
 * latest parsed response.
 */
package com.talteto.data.bean;

public  class NetWorkSortBean {
	public static boolean result;
	public String itemUrl;// 子项的网络地址（需要再去请求网络第二级页面）
	public String iconUrl;// icon文件在网络中的下载地址
	public String iconChinaName;// icon文件在网络中的中文名称
	public String iconEnglishName;// icon文件在网络中的英文名称
	public String number;// 该图片分区摘取的图片数目
}
