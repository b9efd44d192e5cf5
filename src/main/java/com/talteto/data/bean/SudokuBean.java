/*
 * Grid theme entry; the static version is response-wide, and itemVersion is per theme.
 */
package com.talteto.data.bean;

public  class SudokuBean {
	public static boolean result;
	static public int version;

	public String id;
	public String icon;
	public String url;
	public String name;
	public int itemVersion ;
}
