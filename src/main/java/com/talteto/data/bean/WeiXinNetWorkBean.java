/*
 * Name and URL pair from WeiXinNetWorkParse; result and version are static.
 */
package com.talteto.data.bean;

public  class WeiXinNetWorkBean {
	public static boolean result;
	static public int version;

	public String name ;
	public String url;
}
