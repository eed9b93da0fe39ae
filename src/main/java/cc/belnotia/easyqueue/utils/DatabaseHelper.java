/*
 * Stores the app's local data in one SQLite database with four tables: search terms, merchant
 * history, queue wait counts and queue feedback IDs. The static table-name constants serve both as
 * table names in the CREATE statements and as the values that insertDataforDB and queryDataforDB
 * compare against to pick which columns to map. Every public data method opens the database, runs
 * one statement and closes it again, so no connection is held between calls. History rows travel
 * as string maps whose "id" key carries the merchant ID, not the row ID.
 */
package cc.belnotia.easyqueue.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
* EasyQueue:DatabaseHelper.java
* 
* @Description :easy sql helper
*/
public class DatabaseHelper extends SQLiteOpenHelper{
	
	/**
	 * Not final, so a change made before a helper is built changes which database file that helper
	 * opens.
	 */
	public static String db_Name="EasyQueueSQLDB";
	/**
	 * Raising this runs onUpgrade on existing installs, which drops every table, so all stored
	 * history, search and queue rows are lost on each version bump.
	 */
	public static int VERSION=2;
	public static String SEARCH_DB="search";//搜索 bk 
	public static String HISTORY_DB="history";//搜索历史记录  id,total,lon,num,merchant_type,address,ave_consume,
	//merchant_name,add_time,lat,picture_path,score,food_type,open_queue_start,open_queue_end,
	//open_book_start,open_book_end,max_distance,
	public static String QUEUEFMEA_DB="queuefmea";//用餐反馈 id， queue_id
	public static String QUEUE_DB="queue";//排队数据 id ,queue_id,wait_count 
	
	
	public DatabaseHelper(Context context, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, db_Name, factory,version);
	}
	
	public DatabaseHelper(Context context,int version) {
		this(context,null,version);
		
	}
	
	public DatabaseHelper(Context context) {
		this(context,VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("dbHelpe-->" , "onCreate");
		// id is an INTEGER primary key, so SQLite fills it from the rowid when insertDataforDB
		// leaves it out; queryDataforDB sorts on it.
		String sql_search="create table "+SEARCH_DB+"(" +
							"id INTEGER primary key ," +
							"name varchar(30)" +
							")";
				db.execSQL(sql_search);		
				
		// Column positions matter: queryDataforDB reads index 1 (merchant_id) through 18
		// (max_distance) by number, so adding or reordering a column here shifts every mapped
		// value.
		String sql_history="create table "+HISTORY_DB+"(" +
				"id INTEGER primary key autoincrement," +
				"merchant_id varchar(50)," +
				"total varchar(50)," +
				"lon varchar(50)," +
				"num int," +
				"merchant_type varchar(50)," +
				"address varchar(200)," +				
				"ave_consume varchar(50)," +
				"merchant_name varchar(50)," +
				"add_time varchar(50)," +				
				"lat varchar(50)," +
				"picture_path varchar(100)," +
				"score varchar(50)," +
				"food_type varchar(50)," +
				"open_queue_start varchar(50)," +
				"open_queue_end varchar(50)," +
				"open_book_start varchar(50)," +
				"open_book_end varchar(50)," +
				"max_distance varchar(50)" +
				")";
		db.execSQL(sql_history);
		
		// queueWaitCount reads wait_count as column index 2, after id and queue_id, so this order
		// must hold.
		String sql_queue="create table "+QUEUE_DB+"(" +
				"id INTEGER primary key autoincrement," +
				"queue_id varchar(50)," +
				"wait_count int" +
				")";
		db.execSQL(sql_queue);
		
		String sql_queuefmea="create table "+QUEUEFMEA_DB+"(" +
				"id INTEGER primary key autoincrement," +
				"queue_id varchar(50)" +
				")";
		db.execSQL(sql_queuefmea);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Nothing is migrated: all four tables are dropped whatever oldVersion and newVersion are,
		// then rebuilt empty through onCreate.
		db.execSQL("DROP TABLE IF EXISTS "+SEARCH_DB);
		db.execSQL("DROP TABLE IF EXISTS "+HISTORY_DB);
		db.execSQL("DROP TABLE IF EXISTS "+QUEUEFMEA_DB);
		db.execSQL("DROP TABLE IF EXISTS "+QUEUE_DB);
		onCreate(db);
		
	}
	
	
	/**
	 * Builds the row only from the map keys listed for tablename; other keys are ignored and a
	 * missing key stores NULL. For history, map key "id" goes into merchant_id, e.g. {id=42,
	 * num=3, ...} becomes merchant_id '42' and num 3.
	 */
	public void insertDataforDB(String tablename,HashMap<String, String> map){
		
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		if(tablename.equals(HISTORY_DB)){
			values.put("merchant_id", map.get("id"));
			values.put("total", map.get("total"));
			values.put("lon", map.get("lon"));
			// parseInt throws NumberFormatException before anything is inserted if num is missing
			// or not a whole number: "3" works, "3.0" or null does not.
			values.put("num", Integer.parseInt(map.get("num")));
			values.put("merchant_type",map.get("merchant_type"));
			values.put("address", map.get("address"));
			values.put("ave_consume", map.get("ave_consume"));
			values.put("merchant_name", map.get("merchant_name"));
			values.put("add_time", map.get("add_time"));
			values.put("lat", map.get("lat"));
			values.put("picture_path", map.get("picture_path"));
			values.put("score", map.get("score"));
			values.put("food_type", map.get("food_type"));
			values.put("open_queue_start", map.get("open_queue_start"));
			values.put("open_queue_end", map.get("open_queue_end"));
			values.put("open_book_start", map.get("open_book_start"));
			values.put("open_book_end", map.get("open_book_end"));
			values.put("max_distance", map.get("max_distance"));
		}
		else if(tablename.equals(SEARCH_DB)){
			values.put("name", map.get("name"));
			
		}	
		else if(tablename.equals(QUEUE_DB)){
			values.put("queue_id", map.get("queue_id"));
			// Same rule as num: wait_count must parse as an int or the insert never runs.
			values.put("wait_count", Integer.parseInt(map.get("wait_count")));
			
		}
		else if(tablename.equals(QUEUEFMEA_DB)){
			values.put("queue_id", map.get("queue_id"));
			
		}
		// Nothing here rejects duplicates, so the same merchant_id or queue_id can be stored
		// twice; the *IsHave methods test for an existing row. An unrecognized tablename reaches
		// this line with empty values.
		db.insert(tablename, null, values);
		db.close();

	}
	/*
	 * 删除数据
	 */
	public boolean deleteforHistoryDB(String merchant_id){
		// Removes every history row with this merchant_id; the method returns true even when no
		// row matched.
		SQLiteDatabase db = this.getWritableDatabase();
        db.delete(HISTORY_DB, "merchant_id=?", new String[]{merchant_id});
        db.close();
		return true;
		
	}
	/**
	 * 查询数据库
	 * @param tablename
	 * @return
	 */
	public List<HashMap<String,String>> queryDataforDB(String tablename){
		List<HashMap<String,String>> list = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		// tablename is concatenated into the SQL, so it must be one of the table constants; rows
		// come back in descending id order, most recently inserted first.
		Cursor cursor = db.rawQuery("select * from "+tablename + " order by id desc",null);
		try{
			while(cursor.moveToNext()){
				//id, total, lon, num, merchant_type, address, ave_consume, merchant_name, add_time, lat, picture_path, score, food_type,
				//open_queue_start, open_queue_end, open_book_start, open_book_end, max_distance
				HashMap<String,String> map = new HashMap<String, String>();
				// Index 0 (row id) is skipped; index 1 is merchant_id but is stored under key
				// "id", the key insertDataforDB reads, so a map read here can be passed back to
				// insert unchanged.
				if(tablename.equals(HISTORY_DB)){
					map.put("id", cursor.getString(1));
					map.put("total", cursor.getString(2));
					map.put("lon", cursor.getString(3));
					map.put("num", cursor.getString(4));
					map.put("merchant_type", cursor.getString(5));
					map.put("address", cursor.getString(6));
					map.put("ave_consume", cursor.getString(7));
					map.put("merchant_name", cursor.getString(8));
					map.put("add_time", cursor.getString(9));
					map.put("lat", cursor.getString(10));
					map.put("picture_path", cursor.getString(11));	
					map.put("score", cursor.getString(12));
					map.put("food_type", cursor.getString(13));
					map.put("open_queue_start", cursor.getString(14));
					map.put("open_queue_end", cursor.getString(15));
					map.put("open_book_start", cursor.getString(16));
					map.put("open_book_end", cursor.getString(17));
					map.put("max_distance", cursor.getString(18));
				}
				else if(tablename.equals(SEARCH_DB)){
					map.put("name", cursor.getString(1));
				}	
				// For queue and queuefmea neither branch runs, so those tables yield one empty map
				// per row.
				list.add(map);
			}	
		}catch(Exception e){
			
		}

		// If reading throws, the catch above ends the loop and the rows gathered so far are
		// returned.
		cursor.close();
		db.close();
		return list;
			
	}
	//更新
	public void UpdataForQueue(int wait_count,String id){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("wait_count", wait_count);
		// Matches on queue_id, not the row id, so every row with that queue_id gets the new count;
		// no match changes nothing.
		db.update(QUEUE_DB, cv, "queue_id=?", new String[]{id});
		db.close();
		
		
		
	}
	
	/**
	 * 查询是不是有此数据 搜索
	 * @return
	 */
	public boolean searchIsHave(String searchname){
		String sql = "select * from "+SEARCH_DB+" where name=?";
		SQLiteDatabase db = this.getReadableDatabase();
		// String.valueOf turns a null argument into the text "null", so null searches for a row
		// whose name is that word instead of failing.
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(searchname)});
		// moveToFirst is true when at least one row matched, so the answer is presence only, not a
		// count.
		boolean ishave = cursor.moveToFirst();
		cursor.close();
		db.close();
		System.out.println("ishave--->"+ishave);
		return ishave;
	}
	/**
	 * 查询是不是有此历史 数据 搜索
	 * @return
	 */
	public boolean historyIsHave(String mearchatid){
		
		String sql = "select * from "+HISTORY_DB+" where merchant_id =?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(mearchatid)});
		boolean ishave = cursor.moveToFirst();
		cursor.close();
		db.close();
		return ishave;
	}
	/**
	 * 查询是不是有此ID
	 * @return
	 */
	public boolean queueIdIsHave(String dbname,String queueid){
		// dbname is concatenated into the SQL and must have a queue_id column, so only QUEUE_DB
		// and QUEUEFMEA_DB fit.
		String sql = "select * from "+dbname+" where queue_id=?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(queueid)});
		boolean ishave = cursor.moveToFirst();
		cursor.close();
		db.close();
		System.out.println("ishave--->"+ishave);
		return ishave;
	}
	/**
	 * 查询数据库中是否此队列号 wait_count
	 * @param queueid
	 * @return
	 */
	public int queueWaitCount(String queueid){
		String sql = "select * from "+QUEUE_DB+" where queue_id=?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(queueid)});
		// 0 is returned both for a missing queue_id and for a stored count of 0; queueIdIsHave
		// tells the two apart.
		int wait_count=0;
		try{
			if(cursor.moveToNext()){
				// Index 2 is wait_count; with duplicate queue_id rows only the first returned row
				// is read.
				wait_count = cursor.getInt(2);
			}
		}catch(Exception e){}
	
		cursor.close();
		db.close();
		System.out.println("wait_count--->"+wait_count);
		return wait_count;
	}
	
	

}
