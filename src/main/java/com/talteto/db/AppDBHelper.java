/*
 * Creates and upgrades a SQLite file holding one table, whose layout is picked by the table name
 * given at construction. When the file is first opened, onCreate hands the stored name to
 * createDatabase, which builds the matching create statement. onUpgrade drops that same table and
 * rebuilds it empty. Each instance is tied to one table, so the caller supplies the database file
 * name and the table name together.
 */
package com.talteto.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDBHelper extends SQLiteOpenHelper {
	public String tb_name;

	public AppDBHelper(Context context, String db_name,String tb_name) {
		// Schema version 4. Opening a file stored at a lower version calls onUpgrade, which throws
		// away that table's rows.
		super(context, db_name, null, 4);
		this.tb_name = tb_name;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createDatabase(db,tb_name);
	}
	
	private void createDatabase(SQLiteDatabase db, String tbName){
		String sql = null;
		// Each branch matches the stored name against one TableName constant, and every table gets
		// an autoincrement _id key. Only the wallpaper table has a photo flag, kept as the text
		// 'true' or 'false' with 'false' as the default.
		if(TableName.WALLPAPER.equals(tbName)){
			sql = "create table " + TableName.WALLPAPER
					+ "( _id integer primary key AUTOINCREMENT,"
					+ Columns.WALLPAPER_ICONID
					+ " text not null,"
					+ Columns.WALLPAPER_ICON_URL
					+ " text not null,"
					+ Columns.WALLPAPER_ISPHOTO
					+ " text default 'false',"
					+ Columns.CREATE_TIME + " integer,"
					+ Columns.WALLPAPER_RAW_URL + " text not null" + ")";				
		}else if(TableName.WALLPAPERTHEME.equals(tbName)){
			sql = "create table " + TableName.WALLPAPERTHEME
					+ "( _id integer primary key AUTOINCREMENT,"
					+ Columns.WALLPAPER_ICONID
					+ " text not null,"
					+ Columns.WALLPAPER_ICON_URL
					+ " text not null,"
					+ Columns.WALLPAPER_THEMEID
					+ " text not null,"
					+ Columns.CREATE_TIME + " integer,"
					+ Columns.WALLPAPER_RAW_URL + " text not null" + ")";	
		}else if(TableName.WALLPAPERPHOTO.equals(tbName)){
			sql = "create table " + TableName.WALLPAPERPHOTO
					+ "( _id integer primary key AUTOINCREMENT,"
					+ Columns.WALLPAPER_ICONID
					+ " text not null,"
					+ Columns.WALLPAPER_ICON_URL
					+ " text not null,"
					+ Columns.WALLPAPER_RAW_URL + " text not null" + ")";	
		}else if(TableName.TIMEMODULE.equals(tbName)){
			sql = "create table " + TableName.TIMEMODULE
					+ "( _id integer primary key AUTOINCREMENT,"
					+ Columns.TIMEMODULE_INDEX
					+ " text not null,"
					+ Columns.TIMEMODULE_CURRENTTIME + " integer" + ")";		
		}else if(TableName.NEWFODDER.equals(tbName)){
			sql = "create table " + TableName.NEWFODDER
					+ "( _id integer primary key AUTOINCREMENT,"
					+ Columns.NEWFODDER_ID
					+ " text not null,"
					+ Columns.NEWFODDER_VERSION + " integer" + ")";					
		}else if(TableName.SUDOKUICON.equals(tbName)){
			sql = "create table " + TableName.SUDOKUICON
					+ "( _id integer primary key AUTOINCREMENT,"
					+ Columns.SUDOKUICON_ID
					+ " text not null,"
					+ Columns.SUDOKUICON_ICON + " text not null" + ")";					
		}
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the table named by tb_name is dropped before onCreate rebuilds it; other tables in
		// the same file stay as they were.
		db.execSQL("drop table if exists " + tb_name);
		onCreate(db);
	}	

}
