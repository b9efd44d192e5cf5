/*
 * Wraps one writable SQLite connection and offers add, get and delete calls for the wallpaper,
 * theme wallpaper, photo wallpaper, time module, new fodder and sudoku icon tables. The
 * constructor builds an AppDBHelper with the same file and table names and opens the database at
 * once, so that table exists before any other call. Most add methods run the matching get query,
 * then update the found row or insert a new one; the sudoku icon one only inserts when the id is
 * absent. Every public method other than the constructor is synchronized on the instance. Each get
 * method returns an open Cursor that the caller must close.
 */
package com.talteto.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;

public class AppDBManager {
	private Context context;
	private AppDBHelper dbHelper;
	private SQLiteDatabase db;
	private String tb_name;

	/**
	 * Calling getWritableDatabase here runs AppDBHelper.onCreate on a new file, or onUpgrade on an
	 * older one, so construction does disk work. Calls aimed at a table other than tb_name work
	 * only if that table already exists in the same file.
	 */
	public AppDBManager(Context context,String db_name,String tb_name) {
		super();
		this.context = context;
		this.tb_name = tb_name;
		dbHelper = new AppDBHelper(context,db_name,tb_name);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * Reports false when the connection field is null or the database has been closed.
	 */
	public synchronized boolean isOpen() {
		if (db != null) {
			return db.isOpen();
		}
		return false;
	}

	/**
	 * Closes the helper and clears it first, then closes the database object only if it still
	 * reports open. The null and open checks make a second call do nothing.
	 */
	public synchronized void close() {
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
		if (isOpen()) {
			db.close();
			db = null;
		}
	}

	/********************************* SQUDOKU ICON ***************************************/
	public synchronized boolean addSudokuIconItem(String id,ArrayList<String> iconUrlList){
		// Stores each URL in iconUrlList as its own row under id, but only when no row for id
		// exists yet; otherwise the list is ignored and the stored rows stay unchanged. Returns
		// false only for a null id or list, and an empty list inserts nothing but still returns
		// true. Example: a first call with id "a" and two URLs adds two rows, and a later call
		// with three URLs adds none.
		boolean result = false;
		if(id == null || iconUrlList == null){
			
		}else{
			Cursor cur = getSudouIconItem(id);
			if(!cur.moveToFirst()){
				for(int i=0;i<iconUrlList.size();i++){
					insertSudokuIconItem(id, iconUrlList.get(i));
				}
			}
			cur.close();
			result = true;
		}
		return result;
	}
	/**
	 * Returns the new row id from insert, which addSudokuIconItem does not use.
	 */
	private synchronized long insertSudokuIconItem(String id,String iconUrl){
		ContentValues initValues = new ContentValues();
		initValues.put(Columns.SUDOKUICON_ID, id);
		initValues.put(Columns.SUDOKUICON_ICON, iconUrl);
		return db.insert(TableName.SUDOKUICON, null, initValues);
	}
	
	/********************************* NEWFODDER ****************************************/
	public synchronized boolean addNewFodderItem(String id,int newFodderVersion){
		// Returns false for a null id or a negative version; version 0 is accepted. Otherwise the
		// row for id gets the new version, or a row is inserted when none exists, and the result
		// is true whatever insert or update returned.
		boolean result = false;
		if(id == null || newFodderVersion < 0){
			
		}else{
			Cursor cur = getNewFodderItem(id);
			if(cur.moveToFirst()){
				updateNewFodderItem(id, newFodderVersion);
			}else{
				insertNewFodderItem(id, newFodderVersion);
			}
			cur.close();
			result = true;
		}
		return result;
	}	
	private synchronized long updateNewFodderItem(String id,int newFodderVersion){
		// The where clause matches every row with this id, so all such rows get the same version;
		// the id column is rewritten with its own value.
		String where = Columns.NEWFODDER_ID + " =?";
		String[] whereValue = {id};
		ContentValues initValues = new ContentValues();
		initValues.put(Columns.NEWFODDER_ID, id);
		initValues.put(Columns.NEWFODDER_VERSION, newFodderVersion);
		return db.update(TableName.NEWFODDER, initValues, where, whereValue);
	}
	private synchronized long insertNewFodderItem(String id,int newFodderVersion){
		ContentValues initValues = new ContentValues();
		initValues.put(Columns.NEWFODDER_ID, id);
		initValues.put(Columns.NEWFODDER_VERSION, newFodderVersion);
		return db.insert(TableName.NEWFODDER, null, initValues);
	}
	
	/********************************* TIME MODULE ****************************************/
	public synchronized boolean addTimeModuleItem(String index){
		// Records the current time for index: an existing row has its timestamp refreshed, and a
		// new index gets a fresh row. Because getTimeModuleData sorts by that time in descending
		// order, re-adding an index moves it to the top. A null index returns false without any
		// query.
		boolean result = false;
		if(index == null){

		}else{
			Cursor cur = getTimeModuleItem(index);
			if(cur.moveToFirst()){
				updateTimeModuleItem(index);
			}else{
				insertTimeModuleItem(index);
			}
			cur.close();
			result = true;
		}
		return result;
	}	
	private synchronized long updateTimeModuleItem(String index){
		String where = Columns.TIMEMODULE_INDEX + " =?";
		String[] whereValue = {index};
		ContentValues initValues = new ContentValues();
		initValues.put(Columns.TIMEMODULE_INDEX, index);
		// Milliseconds since the epoch, stored in the integer column that getTimeModuleData sorts
		// on.
		initValues.put(Columns.TIMEMODULE_CURRENTTIME, System.currentTimeMillis());
		return db.update(TableName.TIMEMODULE, initValues, where, whereValue);
	}	
	private synchronized long insertTimeModuleItem(String index){
		ContentValues initValues = new ContentValues();
		initValues.put(Columns.TIMEMODULE_INDEX, index);
		initValues.put(Columns.TIMEMODULE_CURRENTTIME, System.currentTimeMillis());
		return db.insert(TableName.TIMEMODULE, null, initValues);
	}
	
	/************************************* WALL PAGE PHOTO *********************************/
	public synchronized boolean addPhotoWallPageItem(String iconId,String thumbUrl,String rawUrl) {
		// Updates or inserts a photo wallpaper row keyed on iconId, replacing both URLs when the
		// id already exists. Any null argument returns false without touching the table.
		boolean result = false;
		if(iconId == null || thumbUrl == null || rawUrl == null){

		}else{
			Cursor cur = getPhotoWallPaperItem(iconId);
			if(cur.moveToFirst()){
				updatePhotoWallPaperItem(iconId, thumbUrl, rawUrl);
			}else{
				insertPhotoWallPaperItem(iconId, thumbUrl, rawUrl);
			}
			cur.close();
			result = true;
		}
		return result;
	}
	private synchronized long updatePhotoWallPaperItem(String iconId,String thumbUrl,String rawUrl){
		String where = Columns.WALLPAPER_ICONID + " =?";
		String[] whereValue = { iconId };
		ContentValues initValues = new ContentValues();
		initValues.put(Columns.WALLPAPER_ICONID, iconId);
		initValues.put(Columns.WALLPAPER_RAW_URL, rawUrl);
		initValues.put(Columns.WALLPAPER_ICON_URL, thumbUrl);
		return db.update(TableName.WALLPAPERPHOTO, initValues, where, whereValue);
	}
	private synchronized long insertPhotoWallPaperItem(String iconId,String thumbUrl,String rawUrl){
		ContentValues initValues = new ContentValues();
		initValues.put(Columns.WALLPAPER_ICONID, iconId);
		initValues.put(Columns.WALLPAPER_ICON_URL, thumbUrl);
		initValues.put(Columns.WALLPAPER_RAW_URL, rawUrl);
		return db.insert(TableName.WALLPAPERPHOTO, null, initValues);
	}	
	
	/************************************* WALL PAGE *************************************/
	public synchronized boolean addWallPageItem(String iconId,String thumbUrl,String rawUrl,boolean isPhoto) {
		// Updates or inserts a wallpaper row keyed on iconId. Both paths stamp create_time with
		// the current time, so an updated item sorts first in getWallPaperData just as a new one
		// does.
		boolean result = false;
		if(iconId == null || thumbUrl == null || rawUrl == null){

		}else{
			Cursor cur = getWallPaperItem(iconId);
			if(cur.moveToFirst()){
				updateWallPaperItem(iconId, thumbUrl, rawUrl,isPhoto);
			}else{
				insertWallPaperItem(iconId, thumbUrl, rawUrl,isPhoto);
			}
			cur.close();
			result = true;
		}
		return result;
	}
	private synchronized long updateWallPaperItem(String iconId,String thumbUrl,String rawUrl,boolean isPhoto) {
		String where = Columns.WALLPAPER_ICONID + " =?";
		String[] whereValue = { iconId };
		ContentValues initValues = new ContentValues();
		initValues.put(Columns.WALLPAPER_ICONID, iconId);
		initValues.put(Columns.WALLPAPER_RAW_URL, rawUrl);
		initValues.put(Columns.CREATE_TIME, System.currentTimeMillis());
		initValues.put(Columns.WALLPAPER_ICON_URL, thumbUrl);
		// Stored as the text 'true' or 'false', matching the column default and the quoted literal
		// that getPhotoWallPaperData compares against.
		initValues.put(Columns.WALLPAPER_ISPHOTO, isPhoto ? "true":"false");
		return db.update(TableName.WALLPAPER, initValues, where, whereValue);
	}
	private synchronized long insertWallPaperItem(String iconId,String thumbUrl,String rawUrl,boolean isPhoto) {
		ContentValues initValues = new ContentValues();
		initValues.put(Columns.WALLPAPER_ICONID, iconId);
		initValues.put(Columns.WALLPAPER_ICON_URL, thumbUrl);
		initValues.put(Columns.WALLPAPER_RAW_URL, rawUrl);
		initValues.put(Columns.CREATE_TIME, System.currentTimeMillis());
		initValues.put(Columns.WALLPAPER_ISPHOTO, isPhoto ? "true":"false");
		return db.insert(TableName.WALLPAPER, null, initValues);
	}
	
	/************************************* THEME WALL PAPER *******************************/
	public synchronized boolean addThemeWallPagerItem(String iconId,String thumbUrl,String rawUrl,String themeId){
		// Keyed on the pair of themeId and iconId, so the same icon under two themes is two rows.
		// Only that pair's row is updated, and all four arguments must be non-null.
		boolean result = false;
		if(iconId == null || thumbUrl == null || rawUrl == null || themeId == null){

		}else{
			Cursor cur = getThemeWallPaperItem(themeId,iconId);
			if(cur.moveToFirst()){
				updateThemeWallPaperItem(iconId, thumbUrl, rawUrl,themeId);
			}else{
				insertThemeWallPaperItem(iconId, thumbUrl, rawUrl,themeId);
			}
			cur.close();
			result = true;
		}
		return result;
	}
	private synchronized long updateThemeWallPaperItem(String iconId,String thumbUrl,String rawUrl,String themeId) {
		// Both conditions must hold, and whereValue lists themeId before iconId to match the order
		// of the placeholders.
		String where = Columns.WALLPAPER_THEMEID + " =? and "
				+ Columns.WALLPAPER_ICONID + " =?";
		String[] whereValue = { themeId,iconId };
		ContentValues initValues = new ContentValues();
		initValues.put(Columns.WALLPAPER_ICONID, iconId);
		initValues.put(Columns.WALLPAPER_RAW_URL, rawUrl);
		initValues.put(Columns.WALLPAPER_THEMEID, themeId);
		initValues.put(Columns.CREATE_TIME, System.currentTimeMillis());
		initValues.put(Columns.WALLPAPER_ICON_URL, thumbUrl);
		return db.update(TableName.WALLPAPERTHEME, initValues, where, whereValue);
	}
	private synchronized long insertThemeWallPaperItem(String iconId,String thumbUrl,String rawUrl,String themeId) {
		ContentValues initValues = new ContentValues();
		initValues.put(Columns.WALLPAPER_ICONID, iconId);
		initValues.put(Columns.WALLPAPER_ICON_URL, thumbUrl);
		initValues.put(Columns.WALLPAPER_RAW_URL, rawUrl);
		initValues.put(Columns.CREATE_TIME, System.currentTimeMillis());
		initValues.put(Columns.WALLPAPER_THEMEID, themeId);
		return db.insert(TableName.WALLPAPERTHEME, null, initValues);
	}
	
	/******************************* Get Method **********************************/
	public synchronized Cursor getNewFodderData(){
		// The cursor comes back positioned before its first row; the caller owns it and must close
		// it, as the add methods do with the cursors they open.
		String sql = "select * from "+TableName.NEWFODDER;
		return db.rawQuery(sql, null);
	}
	public synchronized Cursor getSudouIconItem(String id){
		String sql = "select * from "+ TableName.SUDOKUICON +" where "
				+ Columns.SUDOKUICON_ID +" = ?";
		// String.valueOf turns a null id into the text "null", so a null argument searches for
		// that literal instead of failing.
		return db.rawQuery(sql, new String[] { String.valueOf(id) });		
	}
	public synchronized Cursor getNewFodderItem(String id){
		String sql = "select * from "+ TableName.NEWFODDER +" where "
				+ Columns.NEWFODDER_ID +" = ?";
		return db.rawQuery(sql, new String[] { String.valueOf(id) });		
	}
	public synchronized Cursor getTimeModuleItem(String index){
		String sql = "select * from "+ TableName.TIMEMODULE +" where "
				+ Columns.TIMEMODULE_INDEX +" = ?";
		return db.rawQuery(sql, new String[] { String.valueOf(index) });
	}
	public synchronized Cursor getThemeWallPaperItem(String themeId,String id){
		String sql = "select * from "+ TableName.WALLPAPERTHEME +" where " + Columns.WALLPAPER_THEMEID
				+ " = ? and " + Columns.WALLPAPER_ICONID + " = ?";
		// Arguments bind in the order themeId then id, matching the two placeholders.
		return db.rawQuery(sql, new String[] { String.valueOf(themeId), String.valueOf(id) });
	}
	public synchronized Cursor getPhotoWallPaperItem(String id){
		String sql = "select * from "+ TableName.WALLPAPERPHOTO +" where "+ Columns.WALLPAPER_ICONID
				+" = ?";
		return db.rawQuery(sql, new String[] { String.valueOf(id) });		
	}
	public synchronized Cursor getWallPaperItem(String id){
		String sql = "select * from "+ TableName.WALLPAPER +" where "+ Columns.WALLPAPER_ICONID
				+" = ?";
		return db.rawQuery(sql, new String[] { String.valueOf(id) });		
	}
	public synchronized Cursor getPhotoWallPaperData(boolean flag){
		// Reads the wallpaper table, not the photo table. It returns rows whose flag text is
		// 'true' when flag is set and 'false' otherwise, and rows saved without a flag hold the
		// default 'false'. The literal can be built into the SQL because it is always one of those
		// two fixed strings.
		String sql = "select * from "+ TableName.WALLPAPER +" where " + Columns.WALLPAPER_ISPHOTO
				+" = '" + (flag ? "true":"false")+"'";
		return db.rawQuery(sql, null);
	}
	public synchronized Cursor getPhotoAllData(){
		String sql = "select * from "+ TableName.WALLPAPERPHOTO ;
		return db.rawQuery(sql, null);
	}
	public synchronized Cursor getSudouIconAllData(){
		String sql = "select * from "+ TableName.SUDOKUICON ;
		return db.rawQuery(sql, null);
	}
	public synchronized Cursor getThemeAllData(){
		String sql = "select * from "+ TableName.WALLPAPERTHEME ;
		return db.rawQuery(sql, null);
	}
	public synchronized Cursor getThemeWallPaperData(){
		// Newest first by create_time; getThemeAllData reads the same rows with no ordering.
		String sql = "select * from "+ TableName.WALLPAPERTHEME + " ORDER BY " + Columns.CREATE_TIME + " desc";
		return db.rawQuery(sql, null);
	}
	public synchronized Cursor getTimeModuleData(){
		// The index added or refreshed most recently comes first.
		String sql = "select * from "+ TableName.TIMEMODULE + " ORDER BY " + Columns.TIMEMODULE_CURRENTTIME + " desc";
		return db.rawQuery(sql, null);
	}
	public synchronized Cursor getWallPaperData(){
		String sql = "select * from "+ TableName.WALLPAPER + " ORDER BY " + Columns.CREATE_TIME + " desc";
		return db.rawQuery(sql, null);
	}
	
	/******************************** Delete Method ****************************/	
	public synchronized int deleteTimeModule(String index) {
		// Each delete returns the number of rows removed, or 0 when nothing matched.
		return db.delete(TableName.TIMEMODULE,
				Columns.TIMEMODULE_INDEX + "= ?", new String[] { String.valueOf(index) });
	}
	public synchronized int deleteWallPaper(String iconId){
		return db.delete(TableName.WALLPAPER,
				Columns.WALLPAPER_ICONID + "= ?", new String[] { String.valueOf(iconId) });		
	}
	/**
	 * Removes one icon from one theme and leaves that icon's rows under other themes.
	 */
	public synchronized int deleteThemeWallPaper(String themeId,String iconId){
		
		String where = Columns.WALLPAPER_THEMEID + " =? and "
				+ Columns.WALLPAPER_ICONID + " =?";

		String[] whereValues = { themeId, iconId };

		return db.delete(TableName.WALLPAPERTHEME, where, whereValues);		
	}
	/**
	 * Removes iconId from every theme at once, where deleteThemeWallPaper also needs the theme.
	 */
	public synchronized int deleteThemeAllWallPaper(String iconId){
		String where = Columns.WALLPAPER_ICONID + " =?";

		String[] whereValues = { iconId };

		return db.delete(TableName.WALLPAPERTHEME, where, whereValues);
	}	
	/**
	 * Empties the named table but keeps the table itself. The name goes into the statement text as
	 * it is, not as a bound argument. An SQLiteException, such as one raised for a table absent
	 * from this file, is printed and swallowed, so the caller gets no sign of failure.
	 */
	public final synchronized void deleteAll(String TABLE_NAME) {

		try {
			db.execSQL("delete from " + TABLE_NAME + ";");
		} catch (SQLiteException e) {
			e.printStackTrace();

		}
	}	
}
