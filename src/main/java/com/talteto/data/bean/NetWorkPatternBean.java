/*
 * Pattern album entry; NetWorkPatternParse writes the static result and version.
 */
package com.talteto.data.bean;

public  class NetWorkPatternBean {
	public static boolean result;
	static public int version;

	public String id;
	public String icon_1;
	public String icon_2;
}
