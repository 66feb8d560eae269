/*
 * Keeps one process-wide SQLite setup. init registers nine table objects in daoMap under their
 * class names, then builds a version-4 open helper and opens the database at once. The helper's
 * create, upgrade and downgrade callbacks all walk daoMap and call recreateTable on each entry, so
 * the map must be filled before the helper first opens the file. The typed getters read from
 * daoMap and return null until init has set dbHelper.
 */
package com.branoro.iot.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Hashtable;
import java.util.Map;

/**
 * 管理SQLite的类
 */
public final class DatabaseManager {

    private static DatabaseManager instance = null;
    /**
     * Keys are class names, e.g. DeviceDao.class.getName(). A getter casts the value back, so each
     * key must map to an instance of that class.
     */
    public final Map<String, BaseDao> daoMap = new Hashtable<>();
    public volatile SQLiteOpenHelper dbHelper = null;

    private DatabaseManager() {
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    /**
     * Runs once. A later call, even with another dbName, keeps the first helper and database
     * because dbHelper is already set. It is synchronized so two threads cannot both build the map
     * and the helper.
     */
    public final synchronized void init(Context context, String dbName) {
        if (this.dbHelper == null) {
            DeviceDao deviceDao = new DeviceDao();
            DeviceTypeDao deviceTypeDao = new DeviceTypeDao();
            AccountDao accountDao = new AccountDao();
            UserTable userTable = new UserTable();
            UserDeviceTable userDeviceTable = new UserDeviceTable();
            UserFriendTable userFriendTable = new UserFriendTable();
            UserFamilyTable userFamilyTable = new UserFamilyTable();
            FamilyDao familyDao = new FamilyDao();
            FamilyDeviceDao familyDeviceDao = new FamilyDeviceDao();
            DatabaseManager.this.daoMap.put(DeviceDao.class.getName(), deviceDao);
            DatabaseManager.this.daoMap.put(DeviceTypeDao.class.getName(), deviceTypeDao);
            DatabaseManager.this.daoMap.put(AccountDao.class.getName(), accountDao);
            DatabaseManager.this.daoMap.put(UserTable.class.getName(), userTable);
            DatabaseManager.this.daoMap.put(UserDeviceTable.class.getName(), userDeviceTable);
            DatabaseManager.this.daoMap.put(UserFriendTable.class.getName(), userFriendTable);
            DatabaseManager.this.daoMap.put(UserFamilyTable.class.getName(), userFamilyTable);
            DatabaseManager.this.daoMap.put(FamilyDao.class.getName(), familyDao);
            DatabaseManager.this.daoMap.put(FamilyDeviceDao.class.getName(), familyDeviceDao);
            // The application context is kept rather than the caller's context, so the helper does
            // not hold on to a shorter-lived one.
            DatabaseManager.this.dbHelper = new DatabaseHelper(context.getApplicationContext(), dbName);
            // Opening here runs onCreate, onUpgrade or onDowngrade during init instead of on the
            // first query. That works only because daoMap was filled above.
            DatabaseManager.this.dbHelper.getReadableDatabase();
        }
    }

    public final DeviceDao getDeviceDao() {
        if (dbHelper != null) {
            return (DeviceDao) DatabaseManager.this.daoMap.get(DeviceDao.class.getName());
        }
        return null;
    }

    public final DeviceTypeDao getDeviceTypeDao() {
        if (dbHelper != null) {
            return (DeviceTypeDao) DatabaseManager.this.daoMap.get(DeviceTypeDao.class.getName());
        }
        return null;
    }

    public final UserTable getUserTable() {
        if (dbHelper != null) {
            return (UserTable) DatabaseManager.this.daoMap.get(UserTable.class.getName());
        }
        return null;
    }

    public final UserDeviceTable getUserDeviceTable() {
        if (dbHelper != null) {
            return (UserDeviceTable) DatabaseManager.this.daoMap.get(UserDeviceTable.class.getName());
        }
        return null;
    }

    final class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context, String dbName) {
            // Version 4 with no cursor factory. Changing this number in either direction leads to
            // onUpgrade or onDowngrade, which call recreateTable on every table rather than
            // migrating rows.
            super(context, dbName, null, 4);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            for (BaseDao baseDao : DatabaseManager.this.daoMap.values()) {
                baseDao.recreateTable(db);
            }
        }

        @Override
        public final void onOpen(SQLiteDatabase db) {
            Logger.info("Database open!");
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.info("Database Upgrade!");
            for (BaseDao baseDao : DatabaseManager.this.daoMap.values()) {
                baseDao.recreateTable(db);
            }
        }

        @Override
        public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.info("Database Downgrade!");
            for (BaseDao baseDao : DatabaseManager.this.daoMap.values()) {
                baseDao.recreateTable(db);
            }
        }
    }
}
