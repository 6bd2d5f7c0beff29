/*
 * Keeps ad data in a local SQLite database with three tables: popup ad payloads tagged by popup
 * type and creation time, one session record, and an SDK list per ad type. getInstance returns one
 * shared instance and builds the static AdDBHelper, which creates the tables the first time the
 * database is opened and drops and recreates them when the version changes. Every instance method
 * locks on the instance and opens the database through the helper. It then runs its statements and
 * catches SQLiteException, logging it only when debuggable is set. It closes the helper in a
 * finally block, so each call reopens the database.
 */
package com.nordetix.rcad.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nordetix.rcad.bean.SessionResult;
import com.nordetix.rcad.constants.AdType;

public class DBAdapter {
    /**
     * Controls every log call in this class, including the ones in the SQLiteException handlers;
     * when it is false those errors pass without any trace.
     */
    private static  boolean debuggable = false ;
	/**
	 * Set together with the instance in getInstance, so any method reached through that instance
	 * finds it non-null.
	 */
	private static AdDBHelper dbHelper;
	static final String KEY_SESSION_PRIMAARY = "_id";
	static final String KEY_SESSION_DATA = "data";
	static final String KEY_SESSION_CREATE = "create_at";
	static final String KEY_SESSION_EXPIRE = "expire";

	static final String KEY_POPUP_PRIMAARY = "_id";
	static final String KEY_POPUP_DATA = "data";
	static final String KEY_POPUP_CREATED_AT = "create_at";
	static final String DATABASE_TABLE_POPUP = "app_ad_popup";

	static final String DATABASE_TABLE_SESSION = "app_ad_session";

	/**
	 * Holds the popup type code: saveAd writes codes 1 to 3 as given and -1 for any other code.
	 */
	static final String KEY_POPUP_TYPE = "popup_type";
	static final String DATABASE_NAME = "nordetix_ad.db";

	static final String DATABASE_TABLE_DEFAULT_SDK = "app_ad_default_sdk";
	static final String KEY_DEFAULT_SDK_PRIMAARY = "_id";

	static final String KEY_DEFAULT_SDK_DATA = "data";

	static final String KEY_DEFAULT_SDK_TYPE = "type";

	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade, which drops all three tables and
	 * their data.
	 */
	static final int DATABASE_VERSION = 1;

	private static DBAdapter instance;

	private DBAdapter() {

	}

    /**
     * Only the first call builds the helper, using its context; later calls return the same
     * instance and ignore their argument. The method is synchronized on the class, so two
     * concurrent first calls cannot create two helpers.
     */
    public static synchronized DBAdapter getInstance(Context context){
        if (instance == null){
            instance =  new DBAdapter() ;
            dbHelper = new AdDBHelper(context) ;
        }
        return  instance ;
    }

    /**
     * Defines which popup codes are filtered and replaced by type. For example, 2 is valid, while
     * 0 or 4 fall to the untyped paths in getLatestAd and saveAd.
     */
    private boolean isValidPopupType(int value){
        return  value >= 1 && value <= 3 ;
    }

	/**
	 * Opens the file named by DATABASE_NAME at DATABASE_VERSION. SQLiteOpenHelper calls onCreate
	 * when the file has no schema yet and onUpgrade when the stored version is lower.
	 */
	private static class AdDBHelper extends SQLiteOpenHelper {
        public AdDBHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        public AdDBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            if (debuggable){

            	Log.d(getClass().getSimpleName(), getClass().getSimpleName() + " onCreate");
            }
            createTables(db);
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (debuggable){

            	Log.d(getClass().getSimpleName(), getClass().getSimpleName() + " onUpgrade");
            }
            // Drops the tables before recreating them, so an upgrade discards every stored ad,
            // session and SDK list instead of migrating it.
            dropTables(db);
            onCreate(db);
        }

        /**
         * create tables
         *
         * @param db
         */
        private void createTables(SQLiteDatabase db) {
            // popup_type defaults to 1 in the schema, but saveAd always supplies a value.
            // create_at holds System.currentTimeMillis values, which getLatestAd sorts by and
            // cleanupAds(long) compares against.
            String CREATE_TABLE_POPUP = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_POPUP + "("
                    + KEY_POPUP_PRIMAARY + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + KEY_POPUP_DATA + " TEXT NOT NULL, "
                    + KEY_POPUP_TYPE + " INTEGER default 1, "
                    + KEY_POPUP_CREATED_AT + " INTEGER NOT NULL"
                    + ");";
            String CREATE_TABLE_SESSION = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_SESSION + "("
                    + KEY_SESSION_PRIMAARY + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + KEY_SESSION_DATA + " TEXT NOT NULL, "
                    + KEY_SESSION_EXPIRE + " INTEGER NOT NULL, "
                    + KEY_SESSION_CREATE + " INTEGER NOT NULL"
                    + ");";
            String CREATE_DEFAULT_SDK = "CREATE TABLE IF NOT EXISTS "
                    + DATABASE_TABLE_DEFAULT_SDK
                    + "("
                    + KEY_SESSION_PRIMAARY
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + KEY_DEFAULT_SDK_DATA
                    + " TEXT NOT NULL, "
                    + KEY_DEFAULT_SDK_TYPE + " INTEGER NOT NULL )" + ";";
            // IF NOT EXISTS makes running createTables again harmless when a table is already
            // present.
            db.execSQL(CREATE_TABLE_POPUP);
            db.execSQL(CREATE_TABLE_SESSION);
            db.execSQL(CREATE_DEFAULT_SDK);
        }

        /**
         * drop tables
         *
         * @param db
         */
        private void dropTables(SQLiteDatabase db) {
            String DROP_TABLE_POPUP = "DROP TABLE IF EXISTS "
                    + DATABASE_TABLE_POPUP + " ;";
            String DROP_TABLE_SESSION = "DROP TABLE IF EXISTS "
                    + DATABASE_TABLE_SESSION + " ;";
            String DROP_TABLE_DEFAULT_SDK = "DROP TABLE IF EXISTS "
                    + DATABASE_TABLE_DEFAULT_SDK + " ;";
            db.execSQL(DROP_TABLE_POPUP);
            db.execSQL(DROP_TABLE_SESSION);
            db.execSQL(DROP_TABLE_DEFAULT_SDK);
        }
    }
	
	public String getSdkList(AdType adType) {
        synchronized (this) {
            String result = null;
            Cursor cursor = null;
            try {

                // The type code is bound as text. Because the column has INTEGER affinity, SQLite
                // converts the argument before comparing, so "3" matches a stored 3.
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                String sql = "SELECT * FROM " + DATABASE_TABLE_DEFAULT_SDK
                        + " WHERE " + KEY_DEFAULT_SDK_TYPE + " = ?";
                cursor = db.rawQuery(sql,
                        new String[]{String.valueOf(adType.getCode())});
                // Reads only the first matching row; saveSdklist clears a type before inserting,
                // so normally there is one. Returns null when nothing is stored for the type or
                // the query throws.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor
                            .getColumnIndex(KEY_DEFAULT_SDK_DATA);
                    result = cursor.getString(columnIndex);
                }
            } catch (SQLiteException e) {
                if (debuggable){

                	Log.d(this.getClass().getSimpleName(), "getSdkList", e);
                }
            } finally {
                dbHelper.close();
                if (cursor != null) {
                    cursor.close();
                }
            }
            return result;
        }
    }

	public void saveSdklist(AdType adType, String data) {
        synchronized (this) {
            if (debuggable){

            	Logger.d(getClass().getSimpleName(), "saveSdklist", null);
            }
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                String selection = KEY_DEFAULT_SDK_TYPE + " = ?";
                // Deleting and then inserting keeps at most one row per type. The two steps are
                // not in a transaction, so if the insert fails the type is left with no row.
                db.delete(DATABASE_TABLE_DEFAULT_SDK, selection,
                        new String[]{adType.getCode() + ""});
                ContentValues args = new ContentValues();
                args.put(KEY_DEFAULT_SDK_DATA, data);
                args.put(KEY_DEFAULT_SDK_TYPE, adType.getCode());
                db.insert(DATABASE_TABLE_DEFAULT_SDK, null, args);
            } catch (SQLiteException e) {
                if (debuggable){

                	Log.d(this.getClass().getSimpleName(), "saveSdklist", e);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbHelper.close();
            }
        }
    }

	/**
	 *
	 * get last session saved
	 */

	public SessionResult getLastSession() {
		synchronized (this) {
			SessionResult result = null;
			Cursor cursor = null;
			try {

				// Reads the first row without any ordering; this works because saveSession clears
				// the table before inserting, leaving at most one row.
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				String sql = "SELECT * FROM " + DATABASE_TABLE_SESSION;
				cursor = db.rawQuery(sql, null);
				// result stays null when the table is empty, for example after cleanupSession, or
				// when the query throws.
				if (cursor.moveToFirst()) {
					result = new SessionResult();
					int columnIndex = cursor.getColumnIndex(KEY_SESSION_DATA);
					String sessionId = cursor.getString(columnIndex);
					columnIndex = cursor.getColumnIndex(KEY_SESSION_EXPIRE);
					long expreTime = cursor.getLong(columnIndex);
					columnIndex = cursor.getColumnIndex(KEY_SESSION_CREATE);
					long createTime = cursor.getLong(columnIndex);
					result.setSessionID(sessionId);
					result.setCreatedTime(createTime);
					result.setExpireTime(expreTime);
				}
			} catch (SQLiteException e) {
				if (debuggable){

					Log.d(getClass().getSimpleName(), "getLastSession", e);
				}
			} finally {
				dbHelper.close();
				if (cursor != null) {
					cursor.close();
				}
			}

			return result;
		}
	}

	/**
	 * 
	 * save sessionid to database
	 * 
	 * @param realtimeRespone
	 */

	public void saveSession(SessionResult realtimeRespone) {
        synchronized (this) {
            if (debuggable){

            	Logger.d(getClass().getSimpleName(), "saveSession", null);
            }
            Cursor cursor = null;
            try {
                // Deletes every session row before inserting, so the table holds only the newest
                // session and getLastSession's unordered read returns it.
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                //clear tables
                db.delete(DATABASE_TABLE_SESSION, null, null);
                ContentValues args = new ContentValues();
                // realtimeRespone must not be null: its getters are called directly, and the
                // resulting NullPointerException is not caught here.
                args.put(KEY_SESSION_DATA, realtimeRespone.getSessionID());
                args.put(KEY_SESSION_EXPIRE, realtimeRespone.getExpireTime());
                args.put(KEY_SESSION_CREATE, realtimeRespone.getCreatedTime());
                db.insert(DATABASE_TABLE_SESSION, null, args);
            } catch (SQLiteException e) {
                if (debuggable){

                	Log.d(this.getClass().getSimpleName(), "saveAd", e);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                dbHelper.close();
            }
        }
    }

	/**
	 * remove all sessions saved
	 * 
	 **/
	public void cleanupSession() {
		synchronized (this) {
			if (debuggable){

				Log.d(this.getClass().getSimpleName(), "cleanupSession");
			}
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				// After this call, getLastSession returns null until saveSession runs again.
				db.delete(DATABASE_TABLE_SESSION, null, null);
			} catch (SQLiteException e) {
				if (debuggable){

					Log.e(this.getClass().getSimpleName(), "cleanupAds", e);
				}
			} finally {
				dbHelper.close();
			}
		}
	}

	/**
	 * 
	 * function:get latest popup advertising data saved in database by typeCode
	 * @return data : ad data 
	 */
	public String getLatestAd(int typeCode) {
		synchronized (this) {
			String data = null;
			Cursor cursor = null;
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				String sql = "SELECT * FROM " + DATABASE_TABLE_POPUP;
                // Codes 1 to 3 add a type filter; any other code searches all rows.
                boolean isValidType = isValidPopupType(typeCode) ;

                // With typeCode 2 the query reads "... WHERE popup_type = ? ORDER BY create_at
                // DESC LIMIT 1" with argument "2". With typeCode 0 the WHERE is omitted, and the
                // newest ad of any type is returned, including rows stored with type -1.
                sql = sql + (isValidType?" WHERE "+KEY_POPUP_TYPE+" = ? ":" ") + " ORDER BY "
                        + KEY_POPUP_CREATED_AT + " DESC LIMIT 1";
				// The argument array must match the placeholders: it holds one value when a WHERE
				// clause is present and is null when there is none.
				cursor = db.rawQuery(sql, isValidType?new String[] { String.valueOf(typeCode)}:null);
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(KEY_POPUP_DATA);
					data = cursor.getString(columnIndex);
				}
			} catch (SQLiteException e) {
				if (debuggable){

					Log.d(this.getClass().getSimpleName(), "getLatestAd", e);
				}
			} finally {
				dbHelper.close();
				if (cursor != null) {
					cursor.close();
				}
			}

			return data;
		}
	}

	/**
	 * 
	 * function :save popup advertising data into sqlite database
	 * 
	 * @param data
	 * @return -1 if error happen
	 */
	public int saveAd(int typeCode, String data) {
		synchronized (this) {
			if (debuggable){

				Log.d(this.getClass().getSimpleName(), "saveAd");
			}
			// Stays -1 when a SQLiteException is thrown anywhere, including in beginTransaction or
			// in the count query.
			int result = -1;
			Cursor cursor = null;
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				// start transaction
				db.beginTransaction();
				try {
	                // clear previous ads cache of the same popup type
	                if (isValidPopupType(typeCode)) {
	                    String selection = KEY_POPUP_TYPE + " = ?";
	                    db.delete(DATABASE_TABLE_POPUP, selection, new String[]{typeCode + ""});
	                }
	                ContentValues args = new ContentValues();
					args.put(KEY_POPUP_DATA, data);
	                // Out-of-range codes are stored as -1 and are never deleted by type, so such
	                // rows build up until one of the cleanupAds methods removes them.
	                args.put(KEY_POPUP_TYPE, isValidPopupType(typeCode)?typeCode:-1);
					args.put(KEY_POPUP_CREATED_AT, System.currentTimeMillis());
					db.insert(DATABASE_TABLE_POPUP, null, args);
					// Counts rows across all types, not just the one saved. For example, with
					// types 1 and 3 stored, saving a new type 1 replaces the old type 1 row and
					// returns 2.
					cursor = db.rawQuery("SELECT COUNT(*) FROM "
							+ DATABASE_TABLE_POPUP + ";", null);
					cursor.moveToFirst();
					result = cursor.getInt(0);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			} catch (SQLiteException e) {
				if (debuggable){

					Log.d(this.getClass().getSimpleName(), "saveAd", e);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				dbHelper.close();
			}
			return result;
		}
	}

	/**
	 * function :delete advertisings whose id is not greater than lastId
	 */
	public void cleanupAds(String lastId) {
		synchronized (this) {
			if (debuggable){

				Log.d(this.getClass().getSimpleName(), "cleanupAds last Id "
						+ lastId);
			}
			// CAST turns the text id into an integer, so "5" removes ids 1 to 5. Compared as text,
			// "10" would instead sort below "5".
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				// an unbound parameter is NULL, so a null lastId deletes nothing
				db.delete(DATABASE_TABLE_POPUP, KEY_POPUP_PRIMAARY + " <= CAST(? AS INTEGER)",
						lastId == null ? null : new String[]{lastId});
			} catch (SQLiteException e) {
				if (debuggable){

					Log.e(this.getClass().getSimpleName(), "cleanupAds", e);
				}
			} finally {
				dbHelper.close();
			}
		}
	}

	/**
	 * function:delete advertisings created at or before the given time
	 *
	 * @param time
	 *            unit milliseconds
	 */
	public void cleanupAds(long time) {
        synchronized (this) {
            if (debuggable){

            	Log.d(this.getClass().getSimpleName(), "cleanupAds time " + time);
            }
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // time is a long joined into the clause, so the clause only ever holds a number.
                // For example, System.currentTimeMillis() - 86400000 removes ads saved a day or
                // more ago, since create_at holds saveAd's millisecond timestamps.
                db.delete(DATABASE_TABLE_POPUP, KEY_POPUP_CREATED_AT + " <= " + time,
                        null);
            } catch (SQLiteException e) {
                if (debuggable){

                    Log.e(this.getClass().getSimpleName(), "cleanupAds", e);
                }
            } finally {
                dbHelper.close();
            }
        }
    }
}
