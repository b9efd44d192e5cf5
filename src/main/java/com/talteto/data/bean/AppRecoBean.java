package com.talteto.data.bean;

/**
 * version is static; each DownLoadAppParse run overwrites it for all instances.
 */
public  class AppRecoBean {
	static public int version ;
	public String appName;// 应用的名称
	public String appIntr;// 应用介绍信息
	public String iconUrl;// 应用的图标
	public String appUrl;// 应用的包地址
	public String appId;// 应用的Id
}
