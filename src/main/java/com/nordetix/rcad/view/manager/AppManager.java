/*
 * Keeps a local SQLite list of promoted apps, fetched from a remote endpoint, and serves the
 * installed ones to callers. refreshPowerAppsIfNecessary runs a background task with two cases. If
 * the stored list is missing or more than ten days old, it posts a request, parses the reply,
 * marks each app installed or not through the package manager, and replaces the stored rows. If
 * the list is still fresh, it only re-checks install flags once they are more than two days old.
 * queryPowerApps reads the stored rows and drops those flagged as not installed. All database
 * access goes through the AppDb and AppSqliteHelper singletons.
 */
package com.nordetix.rcad.view.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

import com.nordetix.rcad.base.MetaHelper;
import com.nordetix.rcad.bean.ConfiguredSdkListWrapper;
import com.nordetix.rcad.bean.NordetixException;
import com.nordetix.rcad.config.GlobalConfiguration;
import com.nordetix.rcad.util.HttpUtil;
import com.nordetix.rcad.util.Logger;
import com.nordetix.rcad.view.AppUtil;
import com.nordetix.rcad.view.util.JsonUtil;
import com.nordetix.rcad.view.util.NordetixHttpUtil;
import com.nordetix.rcad.util.ThreadPoolHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppManager {
    private static AppManager INSTANCE;

    /**
     * Schema version passed to SQLiteOpenHelper; raising it makes onUpgrade drop and recreate the
     * table, losing all stored rows.
     */
    static final int DB_VERSION    = 1;
    static String    DATABASE_APPS = "apps.db";
    static String    TABLE_APPS    = "apps";
    static String    COLUMN_ID     = "_id";
    static String    COLUMN_PACKAGE_ID = "pkg_id";
    static String    COLUMN_PACKAGE_NAME = "pkg_name";
    static String    COLUMN_CREATE_AT    = "create_at";
    static String    COLUMN_INSTALLED    = "installed";
    static String    COLUMN_REFRESH_AT    = "refresh_at";
    static String    CREATE_TABLE_SQL;

    static {
        // Only _id is unique, so rows are never merged by package; each save adds new rows.
        // create_at and refresh_at hold epoch milliseconds and default to 0.
        CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_APPS + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_PACKAGE_ID + " INTEGER NOT NULL,"
                + COLUMN_PACKAGE_NAME + " TEXT NOT NULL,"
                + COLUMN_CREATE_AT + " INTEGER DEFAULT 0,"
                + COLUMN_REFRESH_AT + " INTEGER DEFAULT 0,"
                + COLUMN_INSTALLED + " INTEGER DEFAULT 0" + ")";
    }

    private Context context;

    /**
     * Lazily creates one shared manager; synchronized so concurrent first calls cannot build two
     * instances.
     */
    public static synchronized AppManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new AppManager(context);
        }
        return INSTANCE;
    }

    /**
     * Stores the application context rather than the caller's, so the long-lived singleton does
     * not keep a shorter-lived component alive.
     */
    private AppManager(Context context) {
        this.context = context.getApplicationContext();
    }

    private Context getContext() {
        return context;
    }

    /**
     * Returns null when the table is empty or the read fails. Otherwise it returns only the rows
     * whose stored flag says installed, which may be an empty list. The flag is as fresh as the
     * last save or refresh, not a live check.
     */
    public List<AppMode> queryPowerApps() {
        AppDb appDb = AppDb.getInstance(getContext());
        List<AppMode> apps = appDb.getApps();
        if (apps != null) {
            removeUninstalledApps(apps);
            return apps;
        }
        return null;
    }

    /**
     * App id used in the request; set only by refreshPowerAppsIfNecessary and read on the pool
     * thread. While null, requestPowerApps falls back to the locally configured id.
     */
    private Integer appId;

    /**
     * A null, zero or negative id leaves any earlier id in place. The call returns at once, and
     * all database and network work runs on the shared thread pool.
     */
    public void refreshPowerAppsIfNecessary(Integer appId) {
        if (appId != null && appId > 0) {
            this.appId = appId;
        }
        ThreadPoolHelper pool = ThreadPoolHelper.getInstance();
        pool.submit(new Runnable() {

            @Override
            public void run() {
                // False means no rows exist, the read failed, or the last save is more than ten
                // days old; any of these triggers a full refetch.
                boolean valid = checkAppsVilid();
                if (!valid) {
                    // A null list means the request failed or the reply was unusable. In that case
                    // the old rows are kept untouched.
                    List<AppMode> appList = requestPowerApps();
                    if (appList != null) {
                        checkInstallStatus(appList);
                        savePowerApps(appList);
                    }
                } else {
                    // Reached only while the list is fresh, so a refetch and an install-flag
                    // refresh never both run in one task.
                    boolean installstatusVilid = checkAppsInstallStatusVilid();
                    if (!installstatusVilid) {
                        refreshInstallStatus();
                    }
                }
            }

        });
    }

    /**
     * Filters by the stored flag only, with no package-manager lookup.
     */
    private void removeUninstalledApps(List<AppMode> apps) {
        final Iterator<AppMode> iterator = apps.iterator();
        while (iterator.hasNext()) {
            AppMode appMode = iterator.next();
            if (!appMode.isInstalled) {
                iterator.remove();
            }
        }
    }

    /**
     * Unlike removeUninstalledApps, asks the package manager directly and drops entries whose
     * package it cannot load.
     */
    private void removeUninstalledApps2(List<AppMode> apps) {
        final PackageManager pm = getContext().getPackageManager();
        final Iterator<AppMode> iterator = apps.iterator();
        while (iterator.hasNext()) {
            AppMode appMode = iterator.next();
            PackageInfo p = AppUtil.loadPackageInfo(pm, appMode.packageName);
            if (p == null) {
                iterator.remove();
            }
        }
    }

    /**
     * Overwrites every entry's isInstalled in place. The flag is true exactly when
     * AppUtil.loadPackageInfo returns non-null for the package name.
     */
    private void checkInstallStatus(List<AppMode> apps) {
        final PackageManager pm = getContext().getPackageManager();
        final Iterator<AppMode> iterator = apps.iterator();
        while (iterator.hasNext()) {
            AppMode appMode = iterator.next();
            PackageInfo p = AppUtil.loadPackageInfo(pm, appMode.packageName);
            if (p == null) {
                appMode.isInstalled = false;
            } else {
                appMode.isInstalled = true;
            }
        }
    }

    /**
     * Re-checks install state for the stored rows and writes the flags back with a new refresh_at.
     * A null list, meaning no rows or a read error, is skipped.
     */
    private void refreshInstallStatus() {
        AppDb appDb = AppDb.getInstance(getContext());
        List<AppMode> apps = appDb.getApps();
        if (apps != null) {
            checkInstallStatus(apps);
            Logger.d("RcAdSDK", "更新的apps列表", null);
            appDb.updateApps(apps);
        }
    }

    /**
     * Returns true when the list is still usable. Ten days is 864,000,000 ms. For example, a list
     * saved at time T is valid until T + 864,000,000, and the first check after that returns
     * false. A save time of -1 (no rows or read error) always returns false.
     */
    private boolean checkAppsVilid() {
        //10天
        final long EXPIRE_DURATION = 1000L * 60 * 60 * 24 * 10;

        AppDb appDb = AppDb.getInstance(getContext());
        long lastestSaveTime = appDb.getLastestSaveTime();
        boolean isAdsTiimOutRange = false;
        if (lastestSaveTime < 0) {
            Logger.d("RcAdSDK", "没有apps纪录,需要获取apps列表", null);
        } else {
            if (System.currentTimeMillis() > lastestSaveTime + EXPIRE_DURATION) {
                Logger.d("RcAdSDK", "有apps纪录,但是失效，需要获取apps列表", null);
            } else {
                Logger.d("RcAdSDK", "有apps纪录,没有失效，不需要获取apps列表", null);
                isAdsTiimOutRange = true;
            }
        }
        return isAdsTiimOutRange;
    }

    /**
     * Same test as checkAppsVilid, applied to refresh_at with a two-day window of 172,800,000 ms.
     */
    private boolean checkAppsInstallStatusVilid() {
        //2天
        final long EXPIRE_DURATION = 1000L * 60 * 60 * 24 * 2;

        AppDb appDb = AppDb.getInstance(getContext());
        long lastestRefreshTime = appDb.getLastestRefreshTime();
        boolean isAdsTiimOutRange = false;
        if (lastestRefreshTime < 0) {
            Logger.d("RcAdSDK", "没有apps纪录,需要获取apps列表", null);
        } else {
            if (System.currentTimeMillis() > lastestRefreshTime + EXPIRE_DURATION) {
                Logger.d("RcAdSDK", "有apps纪录,但是安装状态失效，需要获取apps列表", null);
            } else {
                Logger.d("RcAdSDK", "有apps纪录,安装状态没有失效，不需要获取apps列表", null);
                isAdsTiimOutRange = true;
            }
        }
        return isAdsTiimOutRange;
    }

    /**
     * Old rows are deleted only when the new list has entries, so an empty reply leaves the old
     * rows in place and saves nothing. Because the delete and the inserts are separate
     * transactions, a failed insert can leave the table empty.
     */
    private void savePowerApps(List<AppMode> appList) {
        AppDb appDb = AppDb.getInstance(getContext());
        if (appList != null && appList.size() > 0) {
            Logger.d("RcAdSDK", "清除旧的apps列表", null);
            appDb.cleanupAds();
        }
        Logger.d("RcAdSDK", "保存新的apps列表", null);
        appDb.saveApps(appList);
    }

    private List<AppMode> requestPowerApps() {
        String url =
                "http://ads.example/platform/getAppPage.do";
        // Copied into a local so the value cannot change between the null check and its use.
        Integer currentId = appId;
        if (currentId == null){
            // Called for its side effect of loading the asset config into GlobalConfiguration. The
            // returned wrapper is not used here, and a missing or malformed asset throws out of
            // the task.
            decodeLocalSdks();
            currentId = MetaHelper.getAppIdInt();
        }
        JSONObject param = JsonUtil.buildQuestAppsJson(currentId);
        String retString = requestApps(url, param);
        return parseAppList(retString);
    }
    /**
     * Builds the SDK list from the bundled asset default_sdk.txt and stores app_id, sdk_key and
     * sdk_version in GlobalConfiguration.AdConfig. Read and parse failures are rethrown as an
     * unchecked exception, so the method never returns null.
     */
    ConfiguredSdkListWrapper decodeLocalSdks() {
        ConfiguredSdkListWrapper configuredSdkListWrapper = null;
        /**
         * read file data
         */
        String data = null;
        try {
            data = HttpUtil.readString(context.getAssets().open("default_sdk.txt"));
        } catch (IOException e1) {
            throw new NordetixException("Can't read data from default_sdk.txt,please check config:"
                    + e1);
        }
        /**
         * parse local sdk list
         */
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.getJSONArray("sdk_list");
            int sdkLength = jsonArray.length();
            List<ConfiguredSdkListWrapper.ConfiguredSdk> list
                    = new ArrayList<ConfiguredSdkListWrapper.ConfiguredSdk>();
            for (int i = 0; i < sdkLength; i++) {
                ConfiguredSdkListWrapper.ConfiguredSdk sdkBean =
                        new ConfiguredSdkListWrapper.ConfiguredSdk();
                JSONObject o = jsonArray.getJSONObject(i);
                sdkBean.setSdkCode(o.getInt("sdk_code"));
                sdkBean.setSdkString(o.getString("sdk_name"));
                // sdk_key_names lists field names on the same entry, and each key is that field's
                // value. For example, names ["a","b"] give keys {o.a, o.b}; a missing field throws
                // JSONException.
                JSONArray keyNames = o.getJSONArray("sdk_key_names");
                int keyLength = keyNames.length();
                String[] keys = new String[keyLength];
                for (int index = 0; index < keyLength; index++) {
                    String keyName = keyNames.getString(index);
                    keys[index] = o.getString(keyName);
                }
                sdkBean.setSdkKeys(keys);
                list.add(sdkBean);
            }
            // The host code is stored on the wrapper even if no listed SDK has that code.
            int hostSdk = jsonObject.getInt("host_sdk");
            for (ConfiguredSdkListWrapper.ConfiguredSdk bean : list) {
                if (hostSdk == bean.getSdkCode()) {
                    break;
                }
            }
            int appId = jsonObject.getInt("app_id");
            String sdkKey = jsonObject.getString("sdk_key");
            String sdkVersion = jsonObject.getString("sdk_version");
            // Written to the shared static config, so every reader of GlobalConfiguration sees the
            // asset's values after this call.
            GlobalConfiguration.AdConfig.appId = appId;
            GlobalConfiguration.AdConfig.sdkKey = sdkKey;
            GlobalConfiguration.AdConfig.sdkVersion = sdkVersion;

            configuredSdkListWrapper = new ConfiguredSdkListWrapper();
            configuredSdkListWrapper.setHostSdkCode(hostSdk);
            configuredSdkListWrapper.setSdklist(list);
        } catch (JSONException e) {
            throw new NordetixException("Error data,please check config:" + e);
        }
        return configuredSdkListWrapper;
    }

    /**
     * Makes up to three posts and treats any non-null body as success. After each failure it
     * sleeps tryCount seconds: 1 s, 2 s, then 3 s. Three failures therefore cost six seconds of
     * sleep and return null.
     */
    private String requestApps(String url, JSONObject param) {
        int tryCount = 0;
        String responseBody = null;
        do {
            responseBody = NordetixHttpUtil.post(url, param, null);
            if (responseBody != null) {
                break;
            }
            tryCount++;

            // tryCount * 1000 is computed as an int and widened to long; at most 3000 here.
            long time = tryCount * 1000;
            SystemClock.sleep(time);
        } while (tryCount < 3);
        Logger.d("RcAdSDK", "Request Apps request body:" + param.toString(), null);
        Logger.d("RcAdSDK", "Request Apps response body:" + responseBody, null);
        return responseBody;
    }

    /**
     * Returns null for a null body, malformed JSON, a missing field, or any status other than 0. A
     * status of 0 with an empty "list" returns an empty list.
     */
    private List<AppMode> parseAppList(String data) {
        if (data == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(data);
            int status = obj.getInt("status");
            if (status == 0) {
                JSONArray appList = obj.getJSONArray("list");
                int length = appList.length();
                ArrayList<AppMode> list = new ArrayList<AppMode>(length);
                for (int i = 0; i < length; i++) {
                    JSONObject app = appList.getJSONObject(i);
                    AppMode appMode = parse(app);
                    list.add(appMode);
                }
                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Maps app_id to packageId and app_page to packageName. isInstalled starts false until
     * checkInstallStatus sets it.
     */
    private static AppMode parse(JSONObject obj) throws JSONException {
        int appId = obj.getInt("app_id");
        String packageName = obj.getString("app_page");
        return new AppMode(packageName, appId);
    }

    /**
     * Shared open helper for apps.db. The AppDb methods close it after each operation, and the
     * next getReadableDatabase or getWritableDatabase call reopens it.
     */
    static class AppSqliteHelper extends SQLiteOpenHelper {
        static AppSqliteHelper INSTANCE;

        public static synchronized AppSqliteHelper getInstance(Context context) {
            if (INSTANCE == null) {
                INSTANCE = new AppSqliteHelper(context);
            }
            return INSTANCE;
        }

        private AppSqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                int version) {
            super(context, name, factory, version);
        }

        private AppSqliteHelper(Context context) {
            super(context, DATABASE_APPS, null, DB_VERSION);
        }


        @Override
        public final void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        /**
         * Any version change discards the table instead of migrating it.
         */
        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropTables(db);
            onCreate(db);
        }

        private void createTables(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_SQL);
        }

        private void dropTables(SQLiteDatabase db) {
            final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_APPS + " ;";
            db.execSQL(DROP_TABLE);
        }
    }

    /**
     * Data access for the apps table. Each public method is synchronized on the single instance,
     * so reads and writes from the pool thread and callers never overlap. Most methods catch
     * SQLiteException, log it, and return -1, null or nothing.
     */
    static class AppDb {
        static AppDb INSTANCE;
        Context context;

        public static synchronized AppDb getInstance(Context context) {
            if (INSTANCE == null) {
                INSTANCE = new AppDb(context);
            }
            return INSTANCE;
        }

        private AppDb(Context context) {
            this.context = context;
        }

        private Context getContext() {
            return context;
        }

        Object getLock(){
            return AppDb.class;
        }

        /**
         * Deletes the apps stored at or before the given time.
         */
        public synchronized void cleanupAds(long time) {

            AppSqliteHelper helper = AppSqliteHelper.getInstance(context);
            try  {
                SQLiteDatabase db = helper.getWritableDatabase();
                db.delete(TABLE_APPS, COLUMN_CREATE_AT + " <= " + time, null);
            } catch (SQLiteException e) {
                Logger.e("RcAdSDK", "cleanupAds", e);
            } finally {
                helper.close();
            }
        }
        /**
         * Deletes every row, regardless of timestamps.
         */
        public synchronized void cleanupAds() {

            AppSqliteHelper helper = AppSqliteHelper.getInstance(context);
            try  {
                SQLiteDatabase db = helper.getWritableDatabase();
                db.delete(TABLE_APPS, null, null);
            } catch (SQLiteException e) {
                Logger.e("RcAdSDK", "cleanupAds", e);
            } finally {
                helper.close();
            }
        }

        /**
         * Reads create_at from whichever row the cursor returns first, with no ordering. That
         * works because saveApps gives all rows of one batch the same time. Returns -1 for an
         * empty table or a database error.
         */
        public synchronized long getLastestSaveTime() {
            AppSqliteHelper helper = AppSqliteHelper.getInstance(context);
            Cursor query = null;
            try  {
                SQLiteDatabase db = helper.getReadableDatabase();
                query = db.query(TABLE_APPS, new String[]{
                        COLUMN_CREATE_AT
                }, null, null, null, null, null);
                if (query.getCount()<=0){
                    return -1;
                }
                query.moveToFirst();
                return query.getLong(0);
            } catch (SQLiteException e) {
                Logger.e("RcAdSDK", "getLastestSaveTime", e);
            } finally {
                if (query != null && !query.isClosed()) {
                    query.close();
                }
                helper.close();
            }
            return -1;
        }
        /**
         * Same as getLastestSaveTime but for refresh_at, which updateApps sets to one value for
         * each row it touches.
         */
        public synchronized long getLastestRefreshTime() {
            AppSqliteHelper helper = AppSqliteHelper.getInstance(context);
            Cursor query = null;
            try  {
                SQLiteDatabase db = helper.getReadableDatabase();
                query = db.query(TABLE_APPS, new String[]{
                        COLUMN_REFRESH_AT
                }, null, null, null, null, null);
                if (query.getCount()<=0){
                    return -1;
                }
                query.moveToFirst();
                return query.getLong(0);
            } catch (SQLiteException e) {
                Logger.e("RcAdSDK", "getLastestRefreshTime", e);
            } finally {
                if (query != null && !query.isClosed()) {
                    query.close();
                }
                helper.close();
            }
            return -1;
        }

        /**
         * Inserts every app in one transaction with create_at and refresh_at set to the same
         * timestamp. A null list throws NullPointerException, which the SQLiteException handler
         * does not catch.
         */
        public synchronized void saveApps(List<AppMode> apps) {
            Logger.d("RcAdSDK", "saveAd", null);
            Cursor c = null;
            AppSqliteHelper helper = AppSqliteHelper.getInstance(context);
            try  {
                long now = System.currentTimeMillis();
                SQLiteDatabase db = helper.getWritableDatabase();
                db.beginTransaction();
                try {
                    ContentValues cv = new ContentValues();

                    // One ContentValues is reused; every key is overwritten on each pass, so no
                    // value leaks from the previous app.
                    for (int i = 0, size = apps.size(); i < size; i++) {
                        AppMode appMode = apps.get(i);
                        cv.put(COLUMN_PACKAGE_ID, appMode.packageId);
                        cv.put(COLUMN_PACKAGE_NAME, appMode.packageName);
                        cv.put(COLUMN_CREATE_AT, now);
                        cv.put(COLUMN_REFRESH_AT, now);
                        cv.put(COLUMN_INSTALLED, appMode.isInstalled ? 1 : 0);
                        // With no unique column other than _id, which is never set, replace always
                        // inserts a new row.
                        db.replace(TABLE_APPS, null, cv);
                    }
                    db.setTransactionSuccessful();

                } finally {
                    db.endTransaction();
                }
            } catch (SQLiteException e) {
                Logger.e(this.getClass().getSimpleName(), "saveApps", e);
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                helper.close();
            }
        }

        /**
         * Matches rows by package name, so every row with that name gets the same flag and refresh
         * time. A name with no stored row changes nothing.
         */
        public synchronized void updateApps(List<AppMode> apps) {
            Logger.d("RcAdSDK", "updateApps", null);
            Cursor c = null;
            AppSqliteHelper helper = AppSqliteHelper.getInstance(context);
            try  {
                long now = System.currentTimeMillis();
                SQLiteDatabase db = helper.getWritableDatabase();
                db.beginTransaction();
                try {
                    ContentValues cv = new ContentValues();

                    for (int i = 0, size = apps.size(); i < size; i++) {
                        AppMode appMode = apps.get(i);
                        cv.put(COLUMN_REFRESH_AT, now);
                        cv.put(COLUMN_INSTALLED, appMode.isInstalled ? 1 : 0);
                        db.update(TABLE_APPS,cv, COLUMN_PACKAGE_NAME+"=?", new String[]{appMode.packageName});
                    }
                    db.setTransactionSuccessful();

                } finally {
                    db.endTransaction();
                }
            } catch (SQLiteException e) {
                Logger.e(this.getClass().getSimpleName(), "saveApps", e);
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                helper.close();
            }
        }
        /**
         * Returns null for an empty table or a database error; otherwise returns one AppMode per
         * row in cursor order.
         */
        public synchronized List<AppMode> getApps() {
            Logger.d("RcAdSDK", "saveAd", null);
            Cursor c = null;
            AppSqliteHelper helper = AppSqliteHelper.getInstance(context);
            try  {
                SQLiteDatabase db = helper.getReadableDatabase();

                c = db.query(TABLE_APPS, new String[]{
                        COLUMN_PACKAGE_ID, COLUMN_PACKAGE_NAME,COLUMN_INSTALLED
                }, null, null, null, null, null);
                if (c.getCount() == 0) {
                    return null;
                }
                List<AppMode> apps = new ArrayList<AppMode>(c.getCount());

                while (c.moveToNext()) {
                    // Column 0 is pkg_id, the server's app id, not the row's _id.
                    int id = c.getInt(0);
                    String packageName = c.getString(1);
                    // The flag is stored as 1 or 0, so only 1 reads as installed.
                    boolean isInstalled = c.getInt(2) == 1;
                    apps.add(new AppMode(packageName, id, isInstalled));
                }
                return apps;
            } catch (SQLiteException e) {
                Logger.e(this.getClass().getSimpleName(), "saveApps", e);
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                helper.close();
            }
            return null;
        }
    }


    /**
     * Plain holder shared by parsing, the install check and the database layer. Its fields are
     * public and changed in place by checkInstallStatus.
     */
    static class AppMode {
        public AppMode(String packageName, int packageId, boolean isInstalled) {
            this.packageName = packageName;
            this.packageId = packageId;
            this.isInstalled = isInstalled;
        }

        /**
         * Leaves isInstalled at its default of false.
         */
        public AppMode(String packageName, int packageId) {
            this.packageName = packageName;
            this.packageId = packageId;

        }

        public String packageName;
        public int packageId;
        public boolean isInstalled;
    }
}
