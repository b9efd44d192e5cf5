package com.talteto.data.bean;

/**
 * ThemeAdapter.initDB fills this from the first row; it leaves previewUrl unset.
 */
public class LocalityPictureBean {
	public String themeId;// 主题id号码
	public String iconId;// icon文件在网络中的id号码
	public String previewUrl;// 预览图在网络中的下载地址
	public String iconUrl;// icon文件在网络中的下载地址
	public String rawUrl;// 原图在网络中的下载地址
}
