/*
 * Table names that AppDBHelper compares against to choose a create statement and that AppDBManager
 * puts into its SQL.
 */
package com.talteto.db;

public class TableName {
	public static final String WALLPAPER = "wallpaper";
	public static final String WALLPAPERPHOTO = "wallpaperphoto";
	public static final String TIMEMODULE = "timemodule";
	public static final String THEME = "theme";
	public static final String WALLPAPERTHEME = "wallpapertheme";
	public static final String NEWFODDER = "newfodder";
	public static final String SUDOKUICON = "sudokuicon";
}
