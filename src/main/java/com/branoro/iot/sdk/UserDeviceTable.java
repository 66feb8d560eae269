/*
 * Stores UserDevice records in the local SQLite table user_device, one row per user and device
 * serial pair. Write methods open the database from DatabaseManager and run a single statement
 * inside a transaction. They return true only when a row was inserted, changed or deleted. Read
 * methods run a prepared SELECT and map each row to a UserDevice by column position. All data
 * access goes through static methods, while the instance overrides only give the table name and
 * its CREATE TABLE statement.
 */
package com.branoro.iot.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备表
 */
public class UserDeviceTable extends BaseDao<UserDevice> {

    @Override
    protected final String getTableName() {
        return "user_device";
    }

    @Override
    protected final String getCreateSql() {
        // This column order fixes the positions 0 to 4 that every reader uses with SELECT *. The
        // UNIQUE pair allows at most one row per user and device serial.
        return String.format("CREATE TABLE '%s'(%s)", getTableName(),
                "'user_id' TEXT NOT NULL,"
                        + "'device_sn' TEXT NOT NULL,"
                        + "'role_id' TEXT NOT NULL,"
                        + "'device_name' TEXT,"
                        + "'is_bind' BOOLEAN NOT NULL,"
                        + "UNIQUE ('user_id','device_sn')");
    }

    /**
     * The table name is repeated as a literal because these are static fields, so it must stay
     * equal to getTableName().
     */
    private static final String selectAllQuery = String.format("SELECT * FROM '%s'", "user_device");
    private static final String selectByUserIdQuery = String.format("SELECT * FROM '%s' WHERE user_id = ?", "user_device");
    private static final String selectByDeviceSnAndUserIdQuery = String.format("SELECT * FROM '%s' WHERE device_sn = ? AND user_id = ?", "user_device");

    /**
     * A duplicate user and serial pair, or a null in a NOT NULL column, makes insert return -1.
     * The method then returns false, and the transaction ends without being marked successful, so
     * it rolls back.
     */
    public static boolean insertUserDevice(UserDevice sr) {
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().dbHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("user_id", sr.userID);
            values.put("device_sn", sr.deviceSN);
            values.put("role_id", sr.roleID);
            values.put("device_name", sr.deviceName);
            // The flag is written as the text true or false, which the readers turn back into a
            // boolean with Boolean.parseBoolean.
            values.put("is_bind", sr.isBind ? "true" : "false");
            long result = sqLiteDatabase.insert("user_device", null, values);
            if (result <= 0) {
                return false;
            } else {
                sqLiteDatabase.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path, including the early return false, so the transaction is always
            // closed. It commits only if setTransactionSuccessful was reached.
            sqLiteDatabase.endTransaction();
        }
        return true;
    }

    /**
     * Finds the row by user id and serial and rewrites all of its columns. If no row matches,
     * update returns 0 and the method returns false, so a missing row is never created.
     */
    public static boolean updateUserDevice(UserDevice sr) {
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().dbHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("user_id", sr.userID);
            values.put("device_sn", sr.deviceSN);
            values.put("role_id", sr.roleID);
            values.put("device_name", sr.deviceName);
            values.put("is_bind", sr.isBind ? "true" : "false");

            int result = sqLiteDatabase.update("user_device", values,
                    "user_id = ? AND device_sn = ?",
                    new String[]{sr.userID, sr.deviceSN});
            if (result <= 0) {
                return false;
            } else {
                sqLiteDatabase.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            sqLiteDatabase.endTransaction();
        }
        return true;
    }

    /**
     * Deletes the row matching the user id and serial of the given object and ignores its other
     * fields. Returns false when no row matched or an exception was thrown.
     */
    public static boolean deleteUserDevice(UserDevice sr) {
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().dbHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            int result = sqLiteDatabase.delete("user_device", "user_id = ? AND device_sn = ?",
                    new String[]{sr.userID, sr.deviceSN});
            if (result <= 0) {
                return false;
            } else {
                sqLiteDatabase.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            sqLiteDatabase.endTransaction();
        }
        return true;
    }

    /**
     * Returns an empty list when the table is empty and never returns null. If reading fails
     * midway, the rows read so far are returned after the stack trace is printed.
     */
    public static List<UserDevice> findAllUserDevices() {
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().dbHelper.getReadableDatabase();
        List<UserDevice> userDeviceList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(selectAllQuery, null);
            while (cursor.moveToNext()) {
                UserDevice deviceSR = new UserDevice();
                // Positions follow the column order of getCreateSql: user_id, device_sn, role_id,
                // device_name, is_bind.
                deviceSR.userID = cursor.getString(0);
                deviceSR.deviceSN = cursor.getString(1);
                deviceSR.roleID = cursor.getString(2);
                deviceSR.deviceName = cursor.getString(3);
                // Only the stored text true, in any letter case, gives true; false, null or
                // anything else gives false.
                deviceSR.isBind = Boolean.parseBoolean(cursor.getString(4));
                userDeviceList.add(deviceSR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userDeviceList;
    }

    /**
     * Uses the same mapping as findAllUserDevices, limited to rows whose user_id equals the
     * argument. No match yields an empty list.
     */
    public static List<UserDevice> findUserDevicesByUserId(String userId) {
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().dbHelper.getReadableDatabase();
        List<UserDevice> userDeviceList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(selectByUserIdQuery, new String[]{userId});
            while (cursor.moveToNext()) {
                UserDevice deviceSR = new UserDevice();
                deviceSR.userID = cursor.getString(0);
                deviceSR.deviceSN = cursor.getString(1);
                deviceSR.roleID = cursor.getString(2);
                deviceSR.deviceName = cursor.getString(3);
                deviceSR.isBind = Boolean.parseBoolean(cursor.getString(4));
                userDeviceList.add(deviceSR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userDeviceList;
    }

    /**
     * Returns the single row for the serial and user pair, which the UNIQUE constraint keeps to at
     * most one. Returns null when no row exists or the query throws.
     */
    public static UserDevice findUserDevice(String deviceSn, String userId) {
        UserDevice deviceSR = null;
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // The serial number binds to device_sn, then the user id to user_id.
            cursor = sqLiteDatabase.rawQuery(selectByDeviceSnAndUserIdQuery, new String[]{deviceSn, userId});
            if (cursor.moveToNext()) {
                deviceSR = new UserDevice();
                deviceSR.userID = cursor.getString(0);
                deviceSR.deviceSN = cursor.getString(1);
                deviceSR.roleID = cursor.getString(2);
                deviceSR.deviceName = cursor.getString(3);
                deviceSR.isBind = Boolean.parseBoolean(cursor.getString(4));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return deviceSR;
    }
}
