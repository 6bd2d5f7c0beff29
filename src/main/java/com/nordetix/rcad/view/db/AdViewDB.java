/*
 * Keeps a SQLite table of ads per package name and ad type, with each ad's adinfo_id, ad_id and
 * save time as text, and uses it to suppress repeats within a time window. saveInstalledPack adds
 * a row when none exists yet or when the last matching row is older than the configured
 * refreshTimeLimit. isValid applies the same age test and returns the answer. queryAdinfoIds
 * returns the recent adinfo_ids of one type joined with '|'.
 */
package com.nordetix.rcad.view.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nordetix.rcad.config.GlobalConfiguration;
import com.nordetix.rcad.util.Logger;
import com.nordetix.rcad.view.bean.ViewBean;
import com.nordetix.rcad.view.constants.Constant;
import com.nordetix.rcad.view.manager.NordetixHandler;
import com.nordetix.rcad.view.util.Utils;

import java.util.Date;

/**
 * @category AdView 保存的数据库
 */
public class AdViewDB extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "adView_db"; // 数据库名字

	private static final int DATABASE_VERSION = 1; // 数据库版本

	private static final String TABLE_NAME = "popup_table"; // 数据库表名

	public static final String ID = "_id"; // 主键

	public static final String PACKAGE_NAME = "package_name"; // app的packageName

	public static final String ADINFO_ID = "adinfo_id";

	public static final String AD_ID = "ad_id";
	public static final String AD_TYPE = "ad_type";
	public static final String DATE = "save_time"; // 时间

	public AdViewDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public AdViewDB(Context context, String name,
			SQLiteDatabase.CursorFactory cursorFactory, int version) {
		super(context, DATABASE_NAME, cursorFactory, DATABASE_VERSION);
	}

	/**
	 * Every column except the autoincrement id and ad_type is NOT NULL, so a null package name, id
	 * or date makes SQLiteDatabase.insert add no row and return -1 instead of throwing.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建数据库sql语句
		// ID , PACKAGE_NAME ,ADINFO_ID ,AD_ID ,AD_TYPE DATE
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE " + TABLE_NAME
				+ " (" + ID + " INTEGER primary key autoincrement, "
				+ ADINFO_ID + " TEXT NOT NULL, " + AD_ID + " TEXT NOT NULL, "
				+ PACKAGE_NAME + " TEXT NOT NULL, " + AD_TYPE + " INTEGER, "
				+ DATE + " TEXT NOT NULL)");
		db.execSQL(sql.toString());
	}

	/**
	 * Drops the table and recreates it, so any version change discards every saved row.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// 如果存在 则删除该表
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		// 重新创建该表
		onCreate(db);

	}

	/**
	 * Opens a writable database for each call and closes it afterwards; callers here pass either
	 * Utils.getStringTime output or a value already stored, which the queries later read back
	 * through Utils.subTime.
	 */
	public void insert(String packageName, String adinfo_id,String ad_id, int adtype, String date) {

		Logger.d(Constant.RcAdTag, "数据保存 包名： " + packageName + " 类型： " + adtype
				+ " 时间：" + date, null);
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(PACKAGE_NAME, packageName);
		cv.put(ADINFO_ID, adinfo_id);
		cv.put(AD_ID, ad_id);
		cv.put(AD_TYPE, adtype);
		cv.put(DATE, date);
		db.insert(TABLE_NAME, null, cv);
		db.close();
	}

	/**
	 * Visits every row of the given ad type and keeps the adinfo_id of each row whose age from
	 * Utils.subTime is below time, joined with '|' in cursor order. Example: rows a (too old), b
	 * and c (recent) give "b|c"; no rows or no matches give an empty string, and duplicate ids are
	 * kept. handler must be non-null because its logging flag is read.
	 */
	public String queryAdinfoIds(NordetixHandler handler, int time, int type) {
		String adinfoIds = "";
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + AD_TYPE + "='"
				+ type + "'";

		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() != 0) {
			if (cursor.moveToFirst()) {
				String dateTimes = cursor
						.getString(cursor.getColumnIndex(DATE));

				/** 获取系统当前时间 **/
				Date nowDates = Utils.getTime();
				/** 计算当前时间与数据库保存的时间差 **/
				long subTimes = Utils.subTime(nowDates, dateTimes);
				/** 如果打开的时间小于存储的有效时间 则存储到adinfoId字符串中 **/
				if (subTimes < time) {
					String adinfo_id = cursor.getString(cursor
							.getColumnIndex(ADINFO_ID));
					if (adinfoIds.equals("")) {
						adinfoIds += adinfo_id;
					} else {
						adinfoIds += "|" + adinfo_id;
					}
				}

				while (cursor.moveToNext()) {
					String dateTime = cursor.getString(cursor
							.getColumnIndex(DATE));
					/** 获取系统当前时间 **/
					Date nowDate = Utils.getTime();
					/** 计算当前时间与数据库保存的时间差 **/
					long subTime = Utils.subTime(nowDate, dateTime);
					/** 如果打开的时间小于存储的有效时间 则存储到adinfoId字符串中 **/
					if (subTime < time) {
						String adinfo_id = cursor.getString(cursor
								.getColumnIndex(ADINFO_ID));
						if (adinfoIds.equals("")) {
							adinfoIds += adinfo_id;
						} else {
							adinfoIds += "|" + adinfo_id;
						}
					}
				}
			}
		}
		cursor.close();
		db.close();
		if (handler.getIsLogger()) {
			Logger.d(Constant.RcAdTag, "查询已点击过的广告 adinfo_Id : " + adinfoIds, null);
		}
		return adinfoIds;
	}

	/**
	 * 
	 * 存储已安装的包name
	 * 
	 * @param installed_packName
	 *            已安装的包名
	 * @param appPackName
	 *            APP包名
	 * @param type
	 *            广告类型
	 * @param date
	 *            打开该activity的时间
	 * @param viewBean
	 *            广告实体类
	 */

	public void saveInstalledPack(String installed_packName, String appPackName,
			int type, Date date, ViewBean viewBean) {

		// Records only when the installed package name ends with the app's package name; otherwise
		// nothing is read or written.
		boolean endsWith = installed_packName.endsWith(appPackName);
		try{
			if (endsWith) {
	
				SQLiteDatabase db = this.getReadableDatabase();
	
				String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + PACKAGE_NAME
						+ "=? AND " + AD_TYPE + "=?";
	
				Cursor cursor = db.rawQuery(sql, new String[] { installed_packName, String.valueOf(type) });
				if (cursor.getCount() == 0) {
					this.insert(installed_packName,viewBean.getAdinfo_id(),viewBean.getAd_id(), type,
							Utils.getStringTime(date));
				} else {
					// The last row in the cursor decides; refreshTimeLimit is scaled by 1000 to
					// milliseconds, so 3600 gives 3,600,000, and a new row is added once the
					// difference reaches that value.
					if (cursor.moveToLast()) {
	
						String time = cursor.getString(cursor
								.getColumnIndex(DATE));
						long subTime = Utils.subTime(date, time);
						cursor.close();
						db.close();
						int saveAdOutTime = GlobalConfiguration.NordetixAdConfig.refreshTimeLimit* 1000;
						Logger.d(Constant.RcAdTag, "当前时间与数据保存的时间差 "+subTime+"排重时间有效期为: "+saveAdOutTime+" 毫秒", null);
						if (subTime >= saveAdOutTime) {
							// 如果时间超过排重有效期则保存
							this.insert(installed_packName,viewBean.getAdinfo_id(),viewBean.getAd_id(), type,
									Utils.getStringTime(date));
						}
					}
				}
				cursor.close();
				db.close();
			}
		}catch (Exception e) {
			Logger.e(Constant.RcAdTag, "Error", e);
		}
		
	}

	/**
	 * 
	 * 判断广告是否已超过排重有效期
	 * 
	 * @param installed_packName
	 *            已安装的包名
	 * @param type
	 *            广告类型
	 * @param date
	 *            打开该activity的时间
	 * @param viewBean
	 *            广告实体类
	 */

	public boolean isValid(String installed_packName, int type,Date date,ViewBean viewBean) {

		// Returns true when no row exists for the package and type, or when the last matching row
		// is at least refreshTimeLimit seconds older than date; otherwise it returns false,
		// including after any exception. With refreshTimeLimit 60, a row saved 90 s earlier gives
		// true and one saved 30 s earlier gives false.
		String sql = "SELECT * FROM " + AdViewDB.TABLE_NAME + " WHERE " + AdViewDB.PACKAGE_NAME
				+ "=? AND " + AdViewDB.AD_TYPE + "=?";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { installed_packName, String.valueOf(type) });
			if (cursor.getCount() == 0) {
				return true;
			} else {
				if (cursor.moveToLast()) {
 
					String time = cursor.getString(cursor
							.getColumnIndex(AdViewDB.DATE));
					String adinfo_id = cursor.getString(cursor
							.getColumnIndex(AdViewDB.ADINFO_ID));
					long subTime = Utils.subTime(date, time);
					cursor.close();
					db.close();
					
					int saveAdOutTime = GlobalConfiguration.NordetixAdConfig.refreshTimeLimit* 1000;
					Logger.d(Constant.RcAdTag, "当前时间与数据保存的时间差 "+subTime+"排重时间有效期为: "+saveAdOutTime+" 毫秒", null);
					if (subTime >= saveAdOutTime) {
						// 如果时间大于配置文件设置 则为true 进行相应操作
						return true;	
					}else{
						// Within the window, an ad with a different adinfo_id is still stored, but
						// under the last row's saved time rather than date, so it stays in that
						// row's window.
						if(!viewBean.getAdinfo_id().equals(adinfo_id)){
					    	Logger.d(Constant.RcAdTag, "Adinfo_id为" + viewBean.getAdinfo_id()
									+ "被排重但是adinfo_id 不同 进行存储 ", null);
					      insert(installed_packName,viewBean.getAdinfo_id(),viewBean.getAd_id(), type,time);
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.e(Constant.RcAdTag, "Error", e);
		} finally {
			// Closes whatever is still open: the early true return leaves both open, while the
			// moveToLast path has already closed them.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return false;
	}

}
