/*
 * Picture entry filled by the sift and sort-detail parsers, which both write the one static result
 * flag.
 */
package com.talteto.data.bean;

public  class NetWorkPictureBean {
	public static boolean result;
	public String iconId;// icon文件在网络中的id号码
	public String previewUrl;// 预览图在网络中的下载地址
	public String iconUrl;// icon文件在网络中的下载地址
	public String rawUrl;// 原图在网络中的下载地址
	public boolean isPhoto;// Imageview控件是否加载过图片
}
