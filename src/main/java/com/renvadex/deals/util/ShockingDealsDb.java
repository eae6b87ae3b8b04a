/*
 * Keeps one process-wide SQLite database of recently viewed product ids, recent search words,
 * content likes, event notification ids and wish-list items, with small row classes for reading
 * them back. getInstance stores the context, and on its first successful call openDatabase picks a
 * directory, copies the bundled database from assets when no file is there, and opens it; two
 * tables are then created if they do not exist yet. Every instance method works on the static
 * database handle, so getInstance must have returned non-null first. Recent views and content
 * likes are trimmed before each upsert. Recent views and search words come back newest first, at
 * most 30 at a time.
 */
package com.renvadex.deals.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class ShockingDealsDb {

	
	/**
	 * The single instance stays null until openDatabase succeeds inside getInstance, so a failed
	 * open is tried again on the next getInstance call.
	 */
	private static ShockingDealsDb instance = null;
	/**
	 * Shared handle used by every instance method; openDatabase sets it and reuses it while it
	 * reports open.
	 */
	private static SQLiteDatabase database = null;
	/**
	 * Directory holding shockingdeals.sqlite, chosen by openDatabase and then read by
	 * copyDatabaseFromAssets.
	 */
	private static String dbDirectory = null;
	/**
	 * Overwritten on every getInstance call; openDatabase and copyDatabaseFromAssets read it for
	 * directories, assets and the package name.
	 */
	private static Context context = null;
	
	/**
	 * Each table keys rows by _id; recent-view and recent-search dates are written as
	 * year-month-day hour:minute:second text.
	 */
	private final String wishlistTable = "table_wishlist";
	private final String wishlistIdColumn = "_id";
	private final String wishlistPidColumn = "wishlistPid";
	private final String wishlistDateColumn = "wishlistDate";
	
	private final String recentViewTable = "table_recent_view";
	private final String recentViewIdColumn = "_id";
	private final String recentViewPidColumn = "recentViewPid";
	private final String recentViewDateColumn = "recentViewDate";
	
	private final String searchRecentTable = "table_search_recent";
	private final String searchRecentIdColumn = "_id";
	private final String searchRecentTextColumn = "searchRecentText";
	private final String searchRecentDateColumn = "searchRecentDate";
	
	/**
	 * Private so that getInstance is the only way to build the object, and only after the database
	 * is open.
	 */
	private ShockingDealsDb() {
		
		LogUtil.logDebug ("ShockingDealsDB", "ShockingDealsDB() constructor ======================");
		
	}
	
	/**
	 * Throwing here stops clone from making a second object that shares the static handle.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
			
			LogUtil.logInfo ("ShockingDealsDB", "clone() is called, throw CloneNotSupportedException now ... teach them do NOT call clone() on singleton object !!!");
			throw new CloneNotSupportedException();
	}
	
	/**
	 * Copies the asset into dbDirectory and returns true only when the whole copy finished.
	 * Returns false when external storage is not mounted and dbDirectory is not the app's
	 * internal files directory, when the
	 * directory cannot be made, or on IOException. context and dbDirectory must already be set.
	 */
	private static boolean copyDatabaseFromAssets()
	{
		try {
			
			InputStream is = context.getAssets().open("shockingdeals.sqlite");
			
			// Fails only when both hold: external storage is not mounted and the target is not the
			// internal files directory, which needs no card.
			if (false == Environment.MEDIA_MOUNTED.equals (Environment.getExternalStorageState())
					&& false == dbDirectory.equals (context.getFilesDir().getAbsolutePath()))
			{
				LogUtil.logInfo  ("ShockingDealsDB", "copyDataBaseFromAsset(), failed because no sdcard");
				return false;
			}
			
	        String sDatabaseFilePath = dbDirectory + "/" + "shockingdeals.sqlite";

	        File directory = new File (sDatabaseFilePath);
	        // The parent of the file path is dbDirectory itself; mkdir creates only that last
	        // level, so its own parent must already exist.
	        directory = directory.getParentFile();
	        
	        if (false == (directory.exists() && directory.isDirectory()))
	        {
	        	if (false == directory.mkdir())
	        	{
	        		LogUtil.logInfo ("ShockingDealsDB", "copyDataBaseFromAsset(), failed to create directory : " + directory.getAbsolutePath());
	        	}
	        }
	        
	        // Checked again because mkdir may have failed; in that case control falls through to
	        // return false.
	        if (directory.exists() && directory.isDirectory())
	        {
	        	
	        	OutputStream os =  null;
	        	
	        	try {
	        		
	        		os = new FileOutputStream (sDatabaseFilePath);
	                byte[] buffer = new byte[1024];
	                int length;
	                // Copies in 1 KB chunks until read returns no more bytes.
	                while ((length = is.read (buffer)) > 0){
	                    os.write (buffer, 0, length);
	                }
	                os.flush();
	                
	        	} finally {
	        		
	        		// Both streams are closed even when a write throws; that IOException then
	        		// reaches the outer catch and the method returns false.
	        		if (os != null)
		        	{
		        		os.close();
		        	}
	        		
	        		is.close();
	        		
	        	}
	        	
	        	return true;
	        	
	        }
			
		} catch (IOException ioex) {
			LogUtil.logErrorWithException("ShockingDealsDB", "copyDataBaseFromAsset(), IOException : ", ioex);
		}
		
		return false;
	}
	
	/**
	 * The create statements use if not exists, so running them on each first getInstance leaves an
	 * existing table and its rows alone; any error is logged and swallowed.
	 */
	private static void createContentsLikeTable()
	{
		try {
			
			String query;
			query = "create table  if not exists contents_likes(likeViewDate text not null , trcNo text not null );";
				
			database.execSQL(query);
			
		} catch (Exception e)
		{
			LogUtil.logErrorWithException ("ShockingDealsDB", "createContensLikeTable Error : ", e);
		}
	}
	
	private static void createEventNotiTable()
	{
		try {
			
			String query = "create table  if not exists table_event_noti_ids(_id text not null , eventNotiDate text not null,eventNotiNum text not null);";
				
			database.execSQL(query);
			
		} catch (Exception e)
		{
			LogUtil.logErrorWithException ("ShockingDealsDB", "createEventNotiTable Error : ", e);
		}
	}

	/**
	 * Synchronized, so concurrent first calls open or copy the database only once. The context is
	 * stored first because openDatabase reads it. Returns null when the database cannot be opened,
	 * and the tables are created only after a successful open.
	 */
	public static synchronized ShockingDealsDb getInstance (Context context)
	{
		ShockingDealsDb.context = context;
		
		if (instance == null)
		{
			if (openDatabase() == false)
			{
				return null;
			}
			
			createContentsLikeTable();
			createEventNotiTable();
			instance = new ShockingDealsDb();
		}
		
		return instance;
		
	}
	/**
	 * Deletes by the text _id exactly as passed.
	 */
	public void deleteEventNoti(String _id)
	{
		database.delete("table_event_noti_ids", "_id= ?", new String[] { _id });
	}
	/**
	 * Empties the event notification table and touches nothing else.
	 */
	public void deleteAllEventNoti2()
	{
		LogUtil.logDebug("ShockingDealsDB", "deleteAllEventNoti()");
		
		database.delete ("table_event_noti_ids", null, null);
	}
	public void deleteAllRecentSearchWords()
	{
		LogUtil.logDebug("ShockingDealsDB", "deleteAllRecentSearchWord()");
		
		database.delete ("table_search_recent", null, null);
	}
	
	// Keeps at most 29 rows in the table by deleting the oldest ones.
	private void trimOldRows(String dateColumn, String table, String column){
		Cursor cursor;
		int numRows;
		String sOrderBy;
		// strftime('%s', ...) turns the stored date text into Unix seconds so rows sort by time;
		// ascending puts the oldest first.
		sOrderBy = "strftime('%s', " +  dateColumn + ") asc";
		LogUtil.logDebug ("ShockingDealsDB", "getRecentView(), sOrderBy: " + sOrderBy);
		
		// Only the key column is read; each value is handed to the matching delete method.
		cursor = database.query(table, new String[] {column},
				null, null,
				null, null, sOrderBy, null);
		
		if (cursor != null)
		{
			numRows = cursor.getCount();
			// With 35 rows the loop runs 35 - 29 = 6 times and removes the six oldest keys. The
			// caller's insert can then bring the table to 30, the limit the list readers use.
			if (numRows > 29){
				// The deletes run in one transaction so they are committed together.
				database.beginTransaction();
				cursor.moveToFirst();
				String pid=null;
				for (int i = 0; i < (numRows - 29); i++) {
					pid = cursor.getString(0);
					// The delete is chosen by the column name passed in: the recent-view pid
					// column, the wish-list date column, or else contents_likes. Each delete
					// removes every row that has that key.
					if(column.equals(recentViewPidColumn)){
						deleteRecentViewProduct2(pid);
					}else if(column.equals(wishlistDateColumn)){
						deleteWishListProduct2(pid);
					}else {
						deleteContentsLike(pid);
					}
					cursor.moveToNext();
				}
				 try { 
					 database.setTransactionSuccessful();
		         }finally { 
		        	 // endTransaction runs under a lock on the handle, and an SQLiteException from
		        	 // it is only logged, so the cursor below is still closed.
		        	 synchronized (database)
		     		{
		     			
		     			try {
		     				database.endTransaction();
		     			} catch (SQLiteException ex){
		     				LogUtil.logException("ShockingDealsDB", ex);
		     			}
		     			
		     		} 
		         } 
			}
			cursor.close();
			
			// releaseMemory asks SQLite to free what memory it can, as after each query here.
			SQLiteDatabase.releaseMemory();
		}
	}
	
	/**
	 * Returns at most 30 rows, newest first, or null rather than an empty array when the table is
	 * empty or no cursor comes back. The array is sized from getCount, which the LIMIT keeps at 30
	 * or fewer.
	 */
	public RecentView[] getRecentViews() {
		
		Cursor cursor = null;
		RecentView[] recentViews = null;
		
		String sOrderLimit = "30";
		String sOrderBy;
		// "strftime('%s', s.date)".
		sOrderBy = "strftime('%s', " +  recentViewDateColumn + ") desc";
		
		LogUtil.logDebug ("ShockingDealsDB", "getRecentView(), sOrderBy: " + sOrderBy);

		cursor = database.query(recentViewTable,
				new String[] { recentViewIdColumn, recentViewPidColumn, recentViewDateColumn },
				null, 
				null,
				null, 
				null, 
				sOrderBy, 
				sOrderLimit);

		int totalRecord = 0;
		
		if (cursor != null)
		{
			
			int idx = 0;

			totalRecord = cursor.getCount();
			if (totalRecord > 0)
			{
				
				recentViews = new RecentView [totalRecord];
				
				while (cursor.moveToNext())
				{
					// Columns are read by their position in the projection: _id, pid, date.
					recentViews[idx] = new RecentView (cursor.getLong(0), cursor.getString(1), cursor.getString(2));
					
					idx++;
					
					LogUtil.logDebug ("ShockingDealsDB", 
							"recentView " + idx + " = " + recentViews[idx - 1].toString());
				}
				
			}
			
			cursor.close();
			
			SQLiteDatabase.releaseMemory();
			
		}
		
		if ((recentViews == null)  || (recentViews.length < 1))
		{
			
			LogUtil.logInfo ("ShockingDealsDB", 
					"getRecentView(), total record: " + 0);
			
		} else {
			
			LogUtil.logDebug ("ShockingDealsDB", 
					"getRecentView(), total record: " + totalRecord);
			
		}
		
		return recentViews;
		
	}
	
	/**
	 * Same shape as getRecentViews: at most 30 words, newest first, and null when there are none.
	 */
	public SearchRecentWord[] getAllSearchRecentWords() {
		
		Cursor cursor = null;
		SearchRecentWord[] searchRecentWords = null;
		
		String sOrderLimit = "30";
		String sOrderBy;
		// "strftime('%s', s.date)".
		sOrderBy = "strftime('%s', " +  searchRecentDateColumn + ") desc";
		
		
		LogUtil.logDebug ("ShockingDealsDB", "getAllSearchRecentWord(), sOrderBy: " + sOrderBy);
		
		cursor = database.query(searchRecentTable,
				new String[] { searchRecentIdColumn, searchRecentTextColumn, searchRecentDateColumn },
				null, null,
				null, null, sOrderBy, sOrderLimit);
		
		int numRows = 0;
		
		if (cursor != null)
		{
			
			int idx = 0;

			numRows = cursor.getCount();
			if (numRows > 0)
			{
				
				searchRecentWords = new SearchRecentWord [numRows];
				
				while (cursor.moveToNext())
				{
					searchRecentWords[idx] = new SearchRecentWord(cursor.getLong(0), cursor.getString(1), cursor.getString(2));
					
					idx++;
					
					LogUtil.logDebug ("ShockingDealsDB", 
							"search recent word " + idx + " = " + searchRecentWords[idx - 1].toString());
				}
				
			}
			
			cursor.close();
			
			SQLiteDatabase.releaseMemory();
			
		}
		
		if ((searchRecentWords == null)  || (searchRecentWords.length < 1))
		{
			
			LogUtil.logInfo ("ShockingDealsDB", 
					"getAllSearchRecentWord(), total record: " + 0);
			
		} else {
			
			LogUtil.logDebug ("ShockingDealsDB", 
					"getAllSearchRecentWord(), total record: " + numRows);
			
		}
		
		return searchRecentWords;
	}
	
	/**
	 * Upserts the keyword with the current local time. A row counts as existing only when exactly
	 * one row has this text; its date is then refreshed in place and its _id kept. With two or
	 * more matches the lookup yields null and another row is inserted. Returns false when the
	 * update changes no row or when any exception is thrown.
	 */
	public boolean addOrUpdateSearchRecentWord (String keyword)
	{
		
		try {
						
			ContentValues newValue = new ContentValues();
			
			newValue.put(searchRecentTextColumn, keyword);
			
			// Calendar.MONTH counts from 0, hence the +1: a June date gives 5 + 1 = 6. The parts
			// are joined as year-month-day hour:minute:second, the layout strftime reads when
			// sorting.
			Calendar c = Calendar.getInstance();
			String s = 	c.get(Calendar.YEAR) + "-" + 
						DeviceUtil.padTwoDigits (c.get (Calendar.MONTH) + 1) + "-" + 
						DeviceUtil.padTwoDigits (c.get (Calendar.DAY_OF_MONTH)) + " " + 
						DeviceUtil.padTwoDigits (c.get (Calendar.HOUR_OF_DAY)) + ":" + 
						DeviceUtil.padTwoDigits (c.get (Calendar.MINUTE)) + ":" + 
						DeviceUtil.padTwoDigits (c.get (Calendar.SECOND));
			
			newValue.put(searchRecentDateColumn, s);
			
			SearchRecentWord existingRecord = getSingleSearchRecentWord2(keyword);
			
			if (null == existingRecord)
			{
				
				// The new row id is only logged; this branch returns true without checking it.
				long newID = database.insert(searchRecentTable, null, newValue);
				LogUtil.logDebug ("ShockingDealsDB", 
						"inserted new SearchRecentWord ID: " + newID);
				
				return true;
				
			} else {
				
				// Putting the same _id back leaves the key unchanged.
				newValue.put(searchRecentIdColumn, existingRecord.rowId);
				
				int rowsUpdated = database.update (searchRecentTable, newValue, 
						searchRecentIdColumn + " = ?", new String[]{ existingRecord.rowId + ""});
				
				if (rowsUpdated > 0)
				{
					// Only the local object changes, for the log line.
					existingRecord.searchDate = s;
					
					LogUtil.logDebug ("ShockingDealsDB", 
							"updateIfNotExistThenInsertNewSearchRecentWord(" + keyword + "), "
							+"UPDATE EXISTING RECORD: " + existingRecord.toString());
					
					return true;
					
				} else {
					
					return false;
					
				}
				
			}
			
		} catch (Exception ex) {
			
			LogUtil.logException("ShockingDealsDB", ex);
			return false;
			
		}
		
	}
	
	/**
	 * One recent-view row as read from a cursor: rowId is _id, pid is the product id, and viewDate
	 * is the stored date text.
	 */
	public class RecentView {
		public long rowId;
		public String pid;
		public String viewDate;
		
		public RecentView(long rowId, String pid, String viewDate)
		{
			this.rowId = rowId;
			this.pid = pid;
			this.viewDate = viewDate;
		}
		
		@Override
		public String toString()
		{
			return "[" + this.rowId + ", " + this.pid + ", " + this.viewDate + "]";
		}
	}
	/**
	 * One event notification row. rowId comes from reading the text _id column with getInt, and no
	 * toString is defined, so its log lines show the default Object form.
	 */
	public class EventNotiData {
		public int rowId;
		public String eventNotiDate;
		public String eventNotiNum;
		
		public EventNotiData(int rowId, String date, String num)
		{
			this.rowId = rowId;
			this.eventNotiDate = date;
			this.eventNotiNum = num;
		}
		
	}
	/**
	 * Counts all rows by running a full query and reading getCount; returns 0 when no cursor comes
	 * back.
	 */
	public int getEventNotiCount(){
		Cursor cursor = null;
		int totalRecord = 0;
		cursor = database.query("table_event_noti_ids",
				new String[] { "_id", "eventNotiDate","eventNotiNum"},
				null, null,
				null, null, null, null);

		if (cursor != null)
		{
			totalRecord = cursor.getCount();
			cursor.close();
			
			SQLiteDatabase.releaseMemory();
		}

		return totalRecord;
	}
	/**
	 * Returns every event row in query order with no sorting, or null when there are none.
	 */
	public EventNotiData[] getEventNotiData() {

		Cursor cursor = null;
		EventNotiData[] eventNotiDatas = null;


		cursor = database.query("table_event_noti_ids",
				new String[] { "_id", "eventNotiDate","eventNotiNum"},
				null, null,
				null, null, null, null);
		int totalRecord = 0;

		if (cursor != null)
		{

			int idx = 0;

			totalRecord = cursor.getCount();
			if (totalRecord > 0)
			{

				eventNotiDatas = new EventNotiData[totalRecord];

				while (cursor.moveToNext())
				{
					eventNotiDatas[idx] = new EventNotiData(cursor.getInt(0), cursor.getString(1), cursor.getString(2));

					idx++;

					LogUtil.logDebug("ShockingDealsDB",
							"EventNotiData " + idx + " = " + eventNotiDatas[idx - 1].toString());
				}

			}

			cursor.close();

			SQLiteDatabase.releaseMemory();

		}

		if ((eventNotiDatas == null)  || (eventNotiDatas.length < 1))
		{

			LogUtil.logInfo ("ShockingDealsDB",
					"getEventNotiData(), total record: " + 0);

		} else {

			LogUtil.logDebug ("ShockingDealsDB",
					"getEventNotiData(), total record: " + totalRecord);

		}

		return eventNotiDatas;
	}

	/**
	 * One wish-list row, built only by searchWishListProduct.
	 */
	public class WishListItem {
		public long rowId;
		public String pid;
		public String wishDate;
		
		public WishListItem(long rowId, String pid, String wishDate)
		{
			this.rowId = rowId;
			this.pid = pid;
			this.wishDate = wishDate;
		}
		
		@Override
		public String toString()
		{
			return "[" + this.rowId + ", " + this.pid + ", " + this.wishDate + "]";
		}
		
	}
	
	/**
	 * One recent-search row: rowId is _id, text is the keyword, and searchDate is the stored date
	 * text.
	 */
	public class SearchRecentWord {
		public long rowId;
		public String text;
		public String searchDate;
		
		public SearchRecentWord (long rowId, String text, String searchDate)
		{
			this.rowId = rowId;
			this.text = text;
			this.searchDate = searchDate;
		}
		
		@Override
		public String toString()
		{
			return "[" + this.rowId + ", " + this.text + ", " + this.searchDate + "]";
		}
		
	}
	
	/**
	 * Reuses an already open handle. Without mounted storage it uses the app's internal files
	 * directory;
	 * otherwise it uses the app's external files directory.
	 */
	private static boolean openDatabase()
	{
		if ((database != null) && (database.isOpen()))
		{
			LogUtil.logDebug("ShockingDealsDB", "isDatabaseFileExist() ... database exist and already open");
			return true;
		}
		
		if (false == Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			
			dbDirectory = context.getFilesDir().getAbsolutePath();
			LogUtil.logDebug("ShockingDealsDB", "isDatabaseExist(), NO sdcard, the private folder path: " + dbDirectory);
			
		} else {
			
			try {
				// getExternalFilesDir can return null; the NullPointerException this causes is
				// caught below, and the path is built by hand under the external storage root.
				dbDirectory = context.getExternalFilesDir(null).getAbsolutePath();
				LogUtil.logDebug("ShockingDealsDB", "isDatabaseExist(), has sdcard, the private folder path: " + dbDirectory);
				
			} catch (NullPointerException npex) {
				
				LogUtil.logException("ShockingDealsDB", npex);
				
				String packageName = context.getPackageName();
				
				File externalPath = Environment.getExternalStorageDirectory();
			    // Builds the app-specific external layout by hand: storage root, Android/data,
			    // package name, files.
			    dbDirectory = new File(externalPath.getAbsolutePath() + "/Android/data/" + packageName + "/files").getAbsolutePath();
				
			}
			
			LogUtil.logDebug("ShockingDealsDB", "isDatabaseExist(), has sdcard, the private folder path: " + dbDirectory);
			
		}
		
		String sDatabaseFilePath = dbDirectory + "/" + "shockingdeals.sqlite";
		
		// Rejects a missing or very short directory (3 characters or fewer) before touching the
		// file.
		if ((dbDirectory == null) || (dbDirectory.length() <= 3))
		{
			
			return false;
			
		} 

        File database = new File (sDatabaseFilePath);
        
        if (database.exists() && database.isFile ())
        {
        	
        	String sDatabaseFile = database.getAbsolutePath();
        	
        	try {
        		
        		// Opened read-write with NO_LOCALIZED_COLLATORS, so no locale collator is set up;
        		// any exception is logged and reported as false.
        		ShockingDealsDb.database = SQLiteDatabase.openDatabase(sDatabaseFile, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);      
        		
        		if (ShockingDealsDb.database != null)
            	{
            		
            		LogUtil.logDebug("ShockingDealsDB", "isDatabaseFileExist(), "
                			+ "success to open database file : " + sDatabaseFile);
            		
            		return true;
            		
            	} else {
            		
            		LogUtil.logInfo("ShockingDealsDB", "isDatabaseFileExist(), "
                			+ "open database failed : " + sDatabaseFile);
            		
            		return false;
            		
            	}
        		
        		
        	} catch (Exception thr) {
        			
        		LogUtil.logException("ShockingDealsDB", thr);
        		
        		return false;
        		
        	}
        	
        	
        } else {
        	
        	LogUtil.logDebug("ShockingDealsDB", "isDatabaseFileExist(), "
        			+ "database file is NOT exist, so create it : " + database);
        	
        	// When the file is missing, the bundled asset is copied in and then opened with the
        	// same flags. An exception from this open is not caught here and reaches getInstance.
        	if (copyDatabaseFromAssets())
        	{
        		ShockingDealsDb.database = SQLiteDatabase.openDatabase(
                		database.getAbsolutePath(),
                        null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        		
        		return true;
        		
        	} else {
        		
        		return false;
        		
        	}
	        
        }
	}
	
	/**
	 * Returns the instance without opening anything; it is null until getInstance has succeeded
	 * once.
	 */
	public static ShockingDealsDb peekInstance ()
	{
		return instance;
	}
	
	/**
	 * Returns the row only when exactly one row has this pid; zero or several matches give null.
	 */
	public WishListItem searchWishListProduct (String pid)
	{
		
		Cursor cursor = null;
		WishListItem matchedPID = null;
		
		cursor = database.query(wishlistTable,
				new String[] { wishlistIdColumn, wishlistPidColumn, wishlistDateColumn },
		
				wishlistPidColumn + "= ?",  // selections, A filter declaring which rows to return, formatted as an SQL WHERE clause (excluding the WHERE itself). Passing null will return all rows for the given table.
				new String[] { pid },
				
				// selectionArgs, You may include ?s in selection, which will be replaced by the values from selectionArgs, in order that they appear in the selection. The values will be bound as Strings.
				
				null, 
				null, 
				null);
		
		if (cursor != null)
		{
			if (cursor.getCount() == 1)
			{
				cursor.moveToNext();
				matchedPID = new WishListItem (cursor.getLong(0), cursor.getString(1),cursor.getString(2));
			}
			
			cursor.close();
			
			SQLiteDatabase.releaseMemory();
			
		}
		
		if (matchedPID != null)
		{
			LogUtil.logDebug ("ShockingDealsDB", 
					"searchWishList(" + pid + ") : " + matchedPID.toString());
			
			return matchedPID;
				
		} else {
			
			LogUtil.logInfo ("ShockingDealsDB", 
					"searchWishList(" + pid + ") : NOT FOUND");
			return null;
			
		}
		
		
	}
	
	/**
	 * Same exactly-one rule as searchWishListProduct; updateOrInsertRecentView and
	 * deleteRecentViewProduct2 decide their branch from it.
	 */
	public RecentView searchRecentViewProduct (String pid)
	{
		
		Cursor cursor = null;
		RecentView matchedPID = null;
		
		cursor = database.query(recentViewTable,
				new String[] { recentViewIdColumn, recentViewPidColumn, recentViewDateColumn },
		
				recentViewPidColumn + "= ?",  // selections, A filter declaring which rows to return, formatted as an SQL WHERE clause (excluding the WHERE itself). Passing null will return all rows for the given table.
				new String[] { pid },
				
				// selectionArgs, You may include ?s in selection, which will be replaced by the values from selectionArgs, in order that they appear in the selection. The values will be bound as Strings.
		
				null, 
				null, 
				null);
				
		if (cursor != null)
		{
			if (cursor.getCount() == 1)
			{
				cursor.moveToNext();
				matchedPID = new RecentView (cursor.getLong(0), cursor.getString(1),cursor.getString(2));
			}
			
			cursor.close();
			
			SQLiteDatabase.releaseMemory();
			
		}
		
		if (matchedPID != null)
		{
			LogUtil.logDebug ("ShockingDealsDB", 
					"searchRecentViewList(" + pid + ") : " + matchedPID.toString());
			
			return matchedPID;
				
		} else {
			
			LogUtil.logInfo ("ShockingDealsDB", 
					"searchRecentViewList(" + pid + ") : NOT FOUND");
			return null;
			
		}
		
		
	}

	/**
	 * A result comes back only for exactly one row with this text. addOrUpdateSearchRecentWord and
	 * deleteSearchRecentWord2 use it to choose between insert, update or delete.
	 */
	public SearchRecentWord getSingleSearchRecentWord2 (String text)
	{
		
		Cursor cursor = null;
		SearchRecentWord matchedWord = null;
		
		cursor = database.query(searchRecentTable,
				new String[] { searchRecentIdColumn, searchRecentTextColumn, searchRecentDateColumn },
		
				searchRecentTextColumn + "= ?",  // selections, A filter declaring which rows to return, formatted as an SQL WHERE clause (excluding the WHERE itself). Passing null will return all rows for the given table.
				new String[] { text },
				
				// selectionArgs, You may include ?s in selection, which will be replaced by the values from selectionArgs, in order that they appear in the selection. The values will be bound as Strings.
				
				null, 
				null, 
				null);
		
		if (cursor != null)
		{
			if (cursor.getCount() == 1)
			{
				cursor.moveToNext();
				matchedWord = new SearchRecentWord (cursor.getLong(0), cursor.getString(1), cursor.getString(2));
			}
			
			cursor.close();
			
			SQLiteDatabase.releaseMemory();
			
		}
		
		if (matchedWord != null)
		{
			LogUtil.logDebug ("ShockingDealsDB", 
					"getSingleSearchRecentWord(" + text + ") : " + matchedWord.toString());
			
			return matchedWord;
				
		} else {
			
			LogUtil.logInfo ("ShockingDealsDB", 
					"getSingleSearchRecentWord(" + text + ") : NOT FOUND");
			return null;
			
		}
		
	}
	
	/**
	 * Looks up an event row by its text _id; again only a single match counts.
	 */
	public EventNotiData searchEventNoti2 (String _id)
	{

		Cursor cursor = null;
		EventNotiData matchedEvent = null;

		cursor = database.query("table_event_noti_ids",
				new String[] { "_id", "eventNotiDate","eventNotiNum"},

				"_id= ?",
				new String[] { _id },
				null,
				null,
				null);

		if (cursor != null)
		{
			if (cursor.getCount() == 1)
			{
				cursor.moveToNext();
				matchedEvent = new EventNotiData (cursor.getInt(0), cursor.getString(1),cursor.getString(2));
			}

			cursor.close();

			SQLiteDatabase.releaseMemory();

		}

		if (matchedEvent != null)
		{
			LogUtil.logDebug("ShockingDealsDB",
					"searchEventNoti(" + _id + ") : " + matchedEvent.eventNotiDate);

			return matchedEvent;

		} else {

			LogUtil.logInfo ("ShockingDealsDB",
					"searchEventNoti(" + _id + ") : NOT FOUND");
			return null;

		}

	}
	
	/**
	 * Trims first, so the table holds at most 29 rows before this write. An existing single row
	 * for the pid gets its date refreshed, which moves it to the front of getRecentViews;
	 * otherwise a new row is inserted.
	 */
	public boolean updateOrInsertRecentView(String pid){
		trimOldRows(recentViewDateColumn, recentViewTable, recentViewPidColumn);
		ContentValues newValue = new ContentValues();
		
		newValue.put(recentViewPidColumn, pid);
		
		Calendar c = Calendar.getInstance();
		String recentViewDate = 	c.get(Calendar.YEAR) + "-" + 
							DeviceUtil.padTwoDigits (c.get (Calendar.MONTH) + 1) + "-" + 
							DeviceUtil.padTwoDigits (c.get (Calendar.DAY_OF_MONTH)) + " " + 
							DeviceUtil.padTwoDigits (c.get (Calendar.HOUR_OF_DAY)) + ":" + 
							DeviceUtil.padTwoDigits (c.get (Calendar.MINUTE)) + ":" + 
							DeviceUtil.padTwoDigits (c.get (Calendar.SECOND));

		newValue.put(recentViewDateColumn, recentViewDate);
		
		RecentView existingRecord = searchRecentViewProduct(pid);
		
		if (null == existingRecord)
		{
			
			long newID = database.insert(recentViewTable, null, newValue);
			LogUtil.logDebug ("ShockingDealsDB", 
					"inserted new RecentView ID: " + newID);
			
			return true;
			
		} else {
			
			newValue.put(recentViewIdColumn, existingRecord.rowId);
			
			int rowsUpdated = database.update (recentViewTable, newValue, 
					recentViewIdColumn + " = ?", new String[]{ existingRecord.rowId + ""});
			
			if (rowsUpdated > 0)
			{
				existingRecord.viewDate = recentViewDate;
				
				LogUtil.logDebug ("ShockingDealsDB", 
						"updateIfNotExistThenInsertNewRecentViewProduct(" + pid + "), "
						+ "UPDATE EXISTING RECORD: " + existingRecord.toString());
				
				return true;
				
			} else {
				
				return false;
				
			}
			
		}
	}

	/**
	 * Stores the caller's date and number as given. The update matches _id against the integer
	 * that searchEventNoti2 read back, turned into text: a stored "12" is read as 12 and matched
	 * as "12".
	 */
	public boolean updateOrInsertEventNoti(String _id, String date, String eventNotiNum){

		ContentValues newValue = new ContentValues();

		newValue.put("_id",_id);
		newValue.put("eventNotiDate", date);
		newValue.put("eventNotiNum", eventNotiNum);

		EventNotiData existingRecord = searchEventNoti2(_id);

		if (null == existingRecord)
		{

			database.insert("table_event_noti_ids", null, newValue);

			return true;

		} else {

			int rowsUpdated = database.update ("table_event_noti_ids", newValue,
					"_id = ?", new String[]{ existingRecord.rowId + ""});

			if (rowsUpdated > 0)
			{
				return true;

			} else {

				return false;

			}

		}
	}

	/**
	 * Works like updateOrInsertRecentView but on contents_likes, keyed by trcNo with the date in
	 * likeViewDate. When hasContentsLike is false a new row is inserted; otherwise every row with
	 * this trcNo gets the new date.
	 */
	public boolean updateOrInsertContentsLike(String trcNo){
		trimOldRows("likeViewDate", "contents_likes", "trcNo");
		ContentValues newValue = new ContentValues();
		
		newValue.put("trcNo", trcNo);
		
		Calendar c = Calendar.getInstance();
		String recentViewDate = 	c.get(Calendar.YEAR) + "-" + 
							DeviceUtil.padTwoDigits (c.get (Calendar.MONTH) + 1) + "-" + 
							DeviceUtil.padTwoDigits (c.get (Calendar.DAY_OF_MONTH)) + " " + 
							DeviceUtil.padTwoDigits (c.get (Calendar.HOUR_OF_DAY)) + ":" + 
							DeviceUtil.padTwoDigits (c.get (Calendar.MINUTE)) + ":" + 
							DeviceUtil.padTwoDigits (c.get (Calendar.SECOND));

		newValue.put("likeViewDate", recentViewDate);
		
		if (false == hasContentsLike(trcNo))
		{
			
			long newID = database.insert("contents_likes", null, newValue);
			LogUtil.logDebug ("ShockingDealsDB", 
					"inserted new RecentView ID: " + newID);
			
			return true;
			
		} else {
			
			int rowsUpdated = database.update ("contents_likes", newValue, 
					"trcNo = ?", new String[]{ trcNo + ""});
			
			if (rowsUpdated > 0)
			{
				return true;
				
			} else {
				
				return false;
				
			}
			
		}
	}
	
	/**
	 * Removes every row with this trcNo and returns false whatever was deleted.
	 */
	public boolean deleteContentsLike(String trcNo){
		database.delete("contents_likes", "trcNo= ?", new String[] { trcNo });
		
		return false;
	}
	
	/**
	 * True only for exactly one matching row; none or several give false.
	 */
	public boolean hasContentsLike(String trcNo){
		Cursor cursor = null;
		boolean has = false;
		cursor = database.query("contents_likes",
				new String[] { "trcNo", "likeViewDate" },
		
				"trcNo= ?",  // selections, A filter declaring which rows to return, formatted as an SQL WHERE clause (excluding the WHERE itself). Passing null will return all rows for the given table.
				new String[] { trcNo },
				
				// selectionArgs, You may include ?s in selection, which will be replaced by the values from selectionArgs, in order that they appear in the selection. The values will be bound as Strings.
		
				null, 
				null, 
				null);
				
		if (cursor != null)
		{
			if (cursor.getCount() == 1)
			{
				has = true;
			}
			
			cursor.close();
			SQLiteDatabase.releaseMemory();
			
		}
		
		return has;
	}
	
	/**
	 * Deletes only after searchRecentViewProduct finds exactly one row; the delete then removes
	 * every row with the pid. An SQLiteException is logged and gives false.
	 */
	public boolean deleteRecentViewProduct2(String pid){
		try {
			
			RecentView matchedProduct = searchRecentViewProduct (pid);
			
			if (matchedProduct != null)
			{
				
				/* delete(String table, String whereClause, String[] whereArgs)
					 the number of rows affected if a whereClause is passed in, 0 otherwise. 
					 To remove all rows and get a count pass "1" as the whereClause.
				*/
				
				int totalDeleted = database.delete(recentViewTable, recentViewPidColumn + "= ?", new String[] { pid } );
				
				LogUtil.logDebug("ShockingDealsDB", "deleteRecentViewProduct(" + pid + "), "
						+ "total deleted: " + totalDeleted);
				
				return true;
				
			} else {
				
				return false;
				
			}
			
		} catch (SQLiteException ex) {
			
			LogUtil.logException("ShockingDealsDB", ex);
			return false;
			
		}
		
	}
	
	/**
	 * Same check-then-delete as deleteRecentViewProduct2 but with no catch, so database exceptions
	 * reach the caller.
	 */
	public boolean deleteWishListProduct2(String pid){
			
			WishListItem matchedProduct = ShockingDealsDb.this.searchWishListProduct (pid);
			
			if (matchedProduct != null)
			{
				
				/*
				 
				 delete(String table, String whereClause, String[] whereArgs)
					 the number of rows affected if a whereClause is passed in, 0 otherwise. 
					 To remove all rows and get a count pass "1" as the whereClause.
					 
				 */
				
				int totalDeleted = database.delete(wishlistTable, wishlistPidColumn + "= ?", new String[] { pid });
				
				LogUtil.logDebug("ShockingDealsDB", "deleteWishListProduct(" + pid + "), "
						+ "total deleted: " + totalDeleted);
				
				return true;
				
			} else {
				
				return false;
				
			}
				
		
	}
	
	/**
	 * Deletes the search word after a single-match lookup and returns false when the lookup finds
	 * none or several.
	 */
	public boolean deleteSearchRecentWord2 (String text)
	{
		
		SearchRecentWord matchedWord = ShockingDealsDb.this.getSingleSearchRecentWord2(text);
		
		if (matchedWord != null)
		{
			
			/*
			 
			 delete(String table, String whereClause, String[] whereArgs)
				 the number of rows affected if a whereClause is passed in, 0 otherwise. 
				 To remove all rows and get a count pass "1" as the whereClause.
				 
			 */
			
			int totalDeleted = database.delete(searchRecentTable, searchRecentTextColumn + "= ?", new String[] { text });
			
			LogUtil.logDebug("ShockingDealsDB", "deleteSearchRecentWord(" + text + "), "
					+ "total deleted: " + totalDeleted);
			
			return true;
			
		} else {
			
			return false;
			
		}
		
	}

}
